package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki XML.
 * 
 */

public class XmlFileFilter extends ExtensionFileFilter {

    /**
     * zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * tablica z rozszerzeniami plików
     */
    private final static String[] EXTENSIONS = { "xml" };

    /**
     * Konstruktor domyślny. Filtr plików XML z dopisaniem rozszerzeń do
     * opisu
     */
    public XmlFileFilter() {
        // The default description ends with " (*.xml)". A missing bundle key throws
        // MissingResourceException.
        super(bundle.getString("XmlFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików XML
     * 
     * @param descriptions
     *            - opis filtra
     */
    public XmlFileFilter(String descriptions) {
        // "xml" is stored as ".xml", so "DATA.XML" passes but "dataxml" does not.
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików XML
     * 
     * @param descriptions
     *            - opis filtra
     * @param showExtensions
     *            - true jeżeli ppokazać ekstensje plików
     */
    public XmlFileFilter(String descriptions, boolean showExtensions) {
        // With showExtensions false only the given description is shown.
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
