package es.uvigo.esei.dgss.teama.microstories.entities;

/**
 * Temáticas de una historia, con el nombre que se muestra al lector.
 */
public enum Theme {
    ADVENTURES("Adventures"),
    CHILDRENS("Childrens"),
    HISTORY("History"),
    HORROR("Horror"),
    ROMANCE("Romance"),
    SCIENCEFICTION("Science fiction"),
    THRILLER("Thriller");

    /**
     * Display label only; the stored value is the constant name, e.g. SCIENCEFICTION, not "Science
     * fiction".
     */
    private final String name;

    Theme(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
