package es.uvigo.esei.dgss.teama.microstories.service;

import es.uvigo.esei.dgss.teama.microstories.entities.Story;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Servicio de acceso a las historias almacenadas en la base de datos.
 */
@Stateless
public class StoryEJB {
    @PersistenceContext
    private EntityManager em;

    /**
     * Returns every story with no limit, and ties on the same date come back in no defined order.
     */
    public List<Story> listRecents() {
        // Todas las historias, de la más reciente a la más antigua
        return em.createQuery("SELECT s FROM Story s ORDER BY s.publicationDate DESC", Story.class)
                .getResultList();
    }

    /**
     * The text must not be null. Empty text becomes "%%" and matches every story with a title or
     * content.
     */
    public List<Story> searchByText(String text) {
        // Historias cuyo título o contenido contienen el texto, sin distinguir mayúsculas
        return em.createQuery("SELECT s FROM Story s WHERE LOWER(s.title) LIKE :text"
                + " OR LOWER(s.content) LIKE :text ORDER BY s.publicationDate DESC", Story.class)
                .setParameter("text", "%" + text.toLowerCase() + "%")
                .getResultList();
    }

    /**
     * Returns null when no story has this id.
     */
    public Story getStory(Long id) {
        return em.find(Story.class, id);
    }
}
