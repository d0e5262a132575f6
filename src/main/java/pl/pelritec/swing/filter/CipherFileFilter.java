package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki koperty
 * 
 */

public class CipherFileFilter extends ExtensionFileFilter {

    /**
     * zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    // rozszerzenia
    private final static String[] EXTENSIONS = pl.pelritec.procertum.util.EncryptionFormats.getEnvelopeFileExtenstions();

    /**
     * Konstruktor domyślny inicjalizujący filtr plików dla rozszerzeń koperty
     */
    public CipherFileFilter() {
        // Accepts only envelope extensions, not cryptogram ones. CryptogramFileFilter covers
        // those, and AcceptAllExceptCipherFileFilter excludes both.
        super(bundle.getString("CipherFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param descriptions
     *            - opis filtra
     */
    public CipherFileFilter(String descriptions) {
        // The base constructor clones the shared EXTENSIONS array before adding dots, so
        // constructing filters never alters it.
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param descriptions
     *            - opis filtra
     * @param showExtensions
     *            - true jeżeli ppokazać ekstensje plików
     */
    public CipherFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
