/*
 * JPA entity for a published story, mapped by field access because @Id sits on a field, and
 * exposed read-only through getters. publicationDate keeps only the calendar date. The enum fields
 * are stored by constant name, so reordering the Genre or Theme constants does not change what is
 * stored.
 */
package es.uvigo.esei.dgss.teama.microstories.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entidad de una historia publicada. La temática B es opcional.
 */
@Entity
public class Story implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private Long id;
    private String title;
    private String author;
    /**
     * The content column holds up to 1000 characters, so longer texts do not fit.
     */
    @Column(length = 1000)
    private String content;
    @Temporal(TemporalType.DATE)
    private Date publicationDate;
    @Enumerated(EnumType.STRING)
    private Genre genre;
    @Enumerated(EnumType.STRING)
    private Theme themeA;
    @Enumerated(EnumType.STRING)
    private Theme themeB;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    public Genre getGenre() {
        return genre;
    }

    public Theme getThemeA() {
        return themeA;
    }

    public Theme getThemeB() {
        return themeB;
    }
}
