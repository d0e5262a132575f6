package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki RTF.
 * 
 */

public class RtfFileFilter extends ExtensionFileFilter {

    /** zasoby tekstowe */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * tablica z rozszerzeniami RTF
     */
    private final static String[] EXTENSIONS = { "rtf" };

    /**
     * Konstruktor domyślny. Filtr plików RTF z dopisaniem rozszerzeń do opisu
     */
    public RtfFileFilter() {
        // The default description ends with " (*.rtf)". A missing bundle key throws
        // MissingResourceException in this constructor only.
        super(bundle.getString("RtfFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików RTF
     * 
     * @param descriptions
     *            - opis filtra
     */
    public RtfFileFilter(String descriptions) {
        // Matching is case-insensitive, so "NOTE.RTF" is accepted.
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików RTF
     * 
     * @param descriptions
     *            - opis filtra
     * @param showExtensions
     *            - true jeżeli ppokazać ekstensje plików
     */
    public RtfFileFilter(String descriptions, boolean showExtensions) {
        // With showExtensions false the given description is shown unchanged.
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
