package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki o dowolnych rozszerzeniach.
 * 
 */
public class AcceptAllFileFilter extends ExcludeExtensionsFileFilter {

    /*
     * zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * Tablica z rozszerzeniami plików
     */
    public static final String[] EXTENSIONS = new String[0];

    /**
     * 
     * Konstruktor domyślny. Filtr wszystkich plików z dopisaniem
     * rozszerzeń do opisu
     */
    public AcceptAllFileFilter() {
        // With no exclusions every file is accepted. The extension part of the description is
        // empty, which leaves one trailing space.
        super(bundle.getString("AcceptAllFileFilter.acceptAllFileFilterText"), true, EXTENSIONS);
    }

    /**
     * 
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param descriptions
     *            - opis filtra
     */
    public AcceptAllFileFilter(String descriptions) {
        // EXTENSIONS can be public because an empty array has nothing to modify.
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * 
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param descriptions
     *            - opis filtra
     * @param showExtensions
     *            - true jeżeli ppokazać ekstensje plików
     */
    public AcceptAllFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
