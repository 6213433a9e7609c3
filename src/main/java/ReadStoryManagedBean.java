/*
 * Backs a single-story detail view. doFindById reads the storyIdParam request parameter, loads
 * that story through StoryEJB and copies its author, content, genre, date, themes and title into
 * this bean's fields, which the getters then expose or format for the page. redirectBack uses the
 * actualURL request parameter to pick the page to return to. Because the bean is session scoped,
 * these fields keep the last loaded story until the next doFindById call.
 */
import es.uvigo.esei.dgss.teama.microstories.entities.Genre;
import es.uvigo.esei.dgss.teama.microstories.entities.Story;
import es.uvigo.esei.dgss.teama.microstories.entities.Theme;
import es.uvigo.esei.dgss.teama.microstories.service.StoryEJB;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.enterprise.context.SessionScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named("ReadStoryManagedBean")
@SessionScoped
public class ReadStoryManagedBean implements Serializable {
    private Story result;
    //Formato de la fecha de la publicación
    private final String PUBLICATION_DATE_FORMAT = "dd/MM/yyyy";
    
    @Inject
    StoryEJB storyService;

    /**
     * These fields mirror the properties of the story last loaded by doFindById and stay unset
     * until it runs.
     */
    private String title;
    private String author;
    private Date publicationDate;
    private Genre genre;
    private Theme themeA;
    private Theme themeB;

    private String content;
    private String path;

    public String getPath()
    {
        return path;
    }

    public Story getResult() {
        return result;
    }

    public void setResult(Story result) {
        this.result = result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }
    
    /**
     * Builds a new formatter on each call, so a date of 5 March 2021 gives "05/03/2021".
     * publicationDate must be non-null, which holds once a story has been loaded.
     */
    public String getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PUBLICATION_DATE_FORMAT);
        return dateFormat.format(getPublicationDate());
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public Genre getGenre() {
        return genre;
    }

    public void setGenre(Genre genre) {
        this.genre = genre;
    }

    public Theme getThemeA() {
        return themeA;
    }
    
    public String getThemeAString() {
        return themeA.getName();
    }

    public void setThemeA(Theme themeA) {
        this.themeA = themeA;
    }

    public Theme getThemeB() {
        return themeB;
    }

    public void setThemeB(Theme themeB) {
        this.themeB = themeB;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * With two themes, themeB's name comes first, joined by a single space. themeA must be set in
     * both cases.
     */
    public String getThemes() {
        if (getThemeB() == null) {
            return getThemeA().getName();
        } else {
            return getThemeB().getName() + " " + getThemeA().getName();
        }
        
    }

    public String getGenreName() {
        return getGenre().getName();
    }

    public String redirectBack() {
        String previousURLString = FacesContext.getCurrentInstance().
                    getExternalContext().getRequestParameterMap().get("actualURL");
        // Quitamos la parte de la dirección anterior a la página; la raíz es la página de bienvenida
        String previousPage = previousURLString.substring(previousURLString.lastIndexOf('/') + 1);
        return previousPage.isEmpty() ? "index" : previousPage;
    }

    public void doFindById() {

        String idStory = FacesContext.getCurrentInstance().
                    getExternalContext().getRequestParameterMap().get("storyIdParam");

        // Long.parseLong throws NumberFormatException when storyIdParam is absent or not a number,
        // so the request must carry a numeric id.
        Story storyById = storyService.getStory(Long.parseLong(idStory));

        setAuthor(storyById.getAuthor());
        setContent(storyById.getContent());
        setGenre(storyById.getGenre());
        setPublicationDate(storyById.getPublicationDate());
        setThemeA(storyById.getThemeA());
        setThemeB(storyById.getThemeB());
        setTitle(storyById.getTitle());
    }

}
