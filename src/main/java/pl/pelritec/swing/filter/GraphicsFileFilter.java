package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki graficzne.
 * 
 */


public class GraphicsFileFilter extends ExtensionFileFilter {

    /**
     * Zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * Tablica z rozszerzeniami plików
     */
    private final static String[] EXTENSIONS = { "bmp","odg", "jpeg","jpg", "png", "gif","tif","tiff" };

    /**
     * 
     * Konstruktor domyślny. Filtr plików wyłącznie graficznych z dopisaniem
     * rozszerzeń do opisu
     */
    public GraphicsFileFilter() {
        // "jpeg" and "jpg", and "tif" and "tiff", are all listed because matching needs the whole
        // dotted suffix: ".jpg" does not match "a.jpeg".
        super(bundle.getString("GraphicsFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * 
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param descriptions
     *            - opis filtra
     */
    public GraphicsFileFilter(String descriptions) {
        // The array order is the order in which extensions appear in the description.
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
    public GraphicsFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
