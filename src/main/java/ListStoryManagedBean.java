import es.uvigo.esei.dgss.teama.microstories.entities.Story;
import es.uvigo.esei.dgss.teama.microstories.entities.Theme;
import es.uvigo.esei.dgss.teama.microstories.service.StoryEJB;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

/**
 * Session scoped, so the story list, search text and page numbers persist across one user's
 * requests until a new search or a reset replaces them.
 */
@Named("listStoryManagedBean")
@SessionScoped
public class ListStoryManagedBean implements Serializable{
    /**
     * Clase de tipo managedBean para conectar los datos de la capa de modelo y
     * los datos de la capa de vista. Contiene la lógica necesaria para obtener
     * las historias recuperadas desde la base de datos para después ser
     * procesadas para mostrar los datos obtenidos en las vistas.
     *
     */
    private static final long serialVersionUID = 1L;

    //Máximo de historias por página
    private final int MAX_STORIES_PAGE = 9;
    //Máximo de caracteres a mostrar en la descripción
    private final int MAX_LENGHT_DESCRIPTION = 115;
    //Formato de la fecha de la publicación
    private final String PUBLICATION_DATE_FORMAT = "dd/MM/yyyy";
    
    //Contenido de la base de datos
    private List<Story> storyList;
    //Cadenas de texto para la busqueda
    private String searchText;
    //Índice de la página actual
    private int actualIndex;
    //Número total de páginas
    private int numPages;

    @Inject
    private StoryEJB storyService;
    @Inject
    HttpServletRequest httpServletRequest;

    /**
     * On a fresh instance searchText is null and actualIndex is 0, so the first branches apply:
     * recent stories are loaded and page 1 is selected.
     */
    @PostConstruct
    public void init() {
        /* Método de inicilización del bean. Inicializamos el listado de 
        aguerdo a si hay búsqueda o no.
         */
        if (searchText != null) {
            this.storyList = storyService.searchByText(searchText);
        } else {
            this.storyList = storyService.listRecents();
        }
        //Definimos el índice de página
        if (actualIndex == 0) {
            this.actualIndex = 1;
        } else {
            String selectedPage = FacesContext.getCurrentInstance().
                    getExternalContext().getRequestParameterMap().
                    get("selectedPage");
            this.actualIndex = Integer.parseInt(selectedPage);
        }
    }

    /**
     * Clears the search so later listings show recent stories again. An IOException from the
     * redirect is only printed, not rethrown.
     */
    public void resetIndex() {
        this.searchText = null;
        this.storyList = storyService.listRecents();
        try {
            FacesContext.getCurrentInstance().getExternalContext().
                    redirect("index.xhtml");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public List<Story> getStoryList() {
        return storyList;
    }

    public String getSearchText() {
        return this.searchText;
    }

    /**
     * Every set runs a new search and recomputes numPages, so the page count always matches the
     * latest search text.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
        this.storyList = storyService.searchByText(searchText);
        // Definimos el número de página a través de dos operaciones aritmeticas
        int numStories = this.storyList.size();
        // Ceiling division into pages of 9: 18 stories give 2 pages, 20 give 3, and an empty
        // result gives 0.
        if (numStories % MAX_STORIES_PAGE == 0) {
            this.numPages = numStories / MAX_STORIES_PAGE;
        } else {
            this.numPages = (numStories / MAX_STORIES_PAGE) + 1;
        }
    }

    public void setStoryList(List<Story> storyList) {
        this.storyList = storyList;
    }
    
    public String getStoryCount() {
        return Integer.toString(this.storyList.size());
    }
    
    /**
     * Null and empty text both count as no search. The result is the text "true" or "false", not a
     * boolean.
     */
    public String isEmptySearch() {
        // Indica si no hay texto de búsqueda
        if (this.searchText == null || this.searchText.isEmpty()) {
            return "true";
        } else {
            return "false";
        }
    }

    public int getActualIndex() {
        return actualIndex;
    }

    public void setActualIndex(int actualIndex) {
        this.actualIndex = actualIndex;
    }

    public int getNumPages() {
        return numPages;
    }

    public void setNumPages(int numPages) {
        this.numPages = numPages;
    }

    /**
     * Page numbers 1 to numPages, for example [1, 2, 3] for 3 pages; empty when numPages is 0.
     */
    public List<Integer> getNumPagesAsList() {
        return IntStream.rangeClosed(1,this.numPages).boxed().collect(Collectors.toList());
    }

    public String isActualPage(int page) {
        if (page == this.actualIndex) {
            return "true";
        }
        return "false";
    }

    /**
     * The page is read from the selectedPage request parameter on every call, with 1 as the
     * default. It is stored in actualIndex, which isActualPage compares against.
     */
    public List<Story> getStoryGroup() {
        String selectedPage = FacesContext.getCurrentInstance().
                getExternalContext().getRequestParameterMap().
                get("selectedPage");
        if (selectedPage == null) {
            this.actualIndex = 1;
        } else {
            this.actualIndex = Integer.parseInt(selectedPage);
        }
        // Page 3 of 20 stories gives indices 18 to 27, clamped to 20, so 2 stories. The returned
        // list is a view of storyList, not a copy.
        int startIndex = (this.actualIndex - 1) * MAX_STORIES_PAGE;
        int endIndex = this.actualIndex * MAX_STORIES_PAGE;
        if (endIndex > this.storyList.size()) {
            endIndex = this.storyList.size();
        }
        return this.storyList.subList(startIndex, endIndex);
    }

    /**
     * themeA is required and themeB may be null, giving "A and B" or just "A".
     */
    public String formatThemes(Theme themeA, Theme themeB) {
        //Controlamos la posibilidad de haber una o dos temáticas
        String toret = themeA.getName();
        if (themeB != null) {
            toret = toret + " and " + themeB.getName();
        }
        return toret;
    }

    public String formatPublicationDate(Date publicationDate) {
        // A new formatter is created per call because SimpleDateFormat keeps internal state and is
        // not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat(PUBLICATION_DATE_FORMAT);
        return dateFormat.format(publicationDate);
    }

    public String formatContent(String content) {
        //Si es más largo al máximo de caracteres truncamos el texto.
        if (content.length() < MAX_LENGHT_DESCRIPTION) {
            return content;
        } else {
            return content.substring(0, MAX_LENGHT_DESCRIPTION - 1) + "...";
        }
    }

    public String getThemeImage(Theme themeA) {
        // Obtenemos la URL de la imagen en función de la temática
        String image;
        // Any Theme constant not listed falls back to the generic cover image. A null theme throws
        // NullPointerException at the switch.
        switch (themeA) {
            case ADVENTURES:
                image = "genre_adventures";
                break;
            case CHILDRENS:
                image = "genre_childrens";
                break;
            case HISTORY:
                image = "genre_history";
                break;
            case HORROR:
                image = "genre_horror";
                break;
            case ROMANCE:
                image = "genre_romance";
                break;
            case SCIENCEFICTION:
                image = "genre_science_fiction";
                break;
            case THRILLER:
                image = "genre_thriller";
                break;
            default:
                // Si no existe una imagen asociada asignamos otra genérica
                image = "cover";
                break;
        }
        return "/resources/images/" + image + ".jpg";
    }

    public String getActualURL() {
        // Devuelve la URI de la petición actual
        return httpServletRequest.getRequestURI();
    }
}
