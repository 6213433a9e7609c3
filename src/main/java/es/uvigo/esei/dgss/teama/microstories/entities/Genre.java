package es.uvigo.esei.dgss.teama.microstories.entities;

/**
 * Géneros de una historia, con el nombre que se muestra al lector.
 */
public enum Genre {
    /**
     * Stories store the constant name, not this label; renaming a constant breaks reading stored
     * rows.
     */
    STORY("Story"),
    POETRY("Poetry"),
    NANOSTORY("Nanostory");

    private final String name;

    Genre(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
