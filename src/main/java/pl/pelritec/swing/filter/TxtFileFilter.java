package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki tekstowe.
 * 
 */

public class TxtFileFilter extends ExtensionFileFilter {

    /**
     * zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * tablica z rozszerzeniami plików
     */
    private final static String[] EXTENSIONS = { "txt" };

    /**
     * Konstruktor domyślny. Filtr plików tekstowych z dopisaniem rozszerzeń do
     * opisu
     */
    public TxtFileFilter() {
        // The default description gets " (*.txt)" appended. getString throws
        // MissingResourceException if the key is absent.
        super(bundle.getString("TxtFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików tekstowych
     * 
     * @param descriptions opis filtra
     */
    public TxtFileFilter(String descriptions) {
        // "txt" becomes ".txt", so "notes.TXT" passes but "readme" with no extension does not.
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików tekstowych
     * 
     * @param descriptions opis filtra
     * @param showExtensions  czy pokazać ekstensje plików
     */
    public TxtFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
