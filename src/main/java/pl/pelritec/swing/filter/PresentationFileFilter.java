package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki prezentacyjne.
 * 
 */


public class PresentationFileFilter extends ExtensionFileFilter {

    /**
     * Zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * Tablica z rozszerzeniami plików
     */
    private final static String[] EXTENSIONS = { "odp", "sxi","ppt","pptx","pps" };

    /**
     * 
     * Konstruktor domyślny. Filtr plików prezentacyjnych z dopisaniem
     * rozszerzeń do opisu
     */
    public PresentationFileFilter() {
        // "ppt" and "pptx" are separate entries because ".ppt" does not match the end of "a.pptx".
        super(bundle.getString("PresentationFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * 
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param descriptions
     *            - opis filtra
     */
    public PresentationFileFilter(String descriptions) {
        // Directories are accepted regardless, so a chooser using this filter can still browse
        // folders.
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
    public PresentationFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
