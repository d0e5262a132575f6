package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

import org.apache.commons.lang.ArrayUtils;

/**
 * Filtr akceptujący pliki o dowolnych rozszerzeniach oprócz plików szyfrogram i koperta
 *
 *
 */

public class AcceptAllExceptCipherFileFilter extends ExcludeExtensionsFileFilter {

    /**
     * A missing bundle fails class initialisation, so every constructor fails, not only the
     * default one.
     */
    private final static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    // ekstensje
    private final static String[] EXTENSIONS = (String[]) ArrayUtils.addAll(
            pl.pelritec.procertum.util.EncryptionFormats.getEnvelopeFileExtenstions(),
            pl.pelritec.procertum.util.EncryptionFormats.getCryptogramFileExtenstions());

    /**
     * Konstruktor domyślny
     */
    public AcceptAllExceptCipherFileFilter() {
        // Envelope extensions are listed before cryptogram ones, so they come first in the
        // description. Only this constructor reads the bundle key.
        super(bundle.getString("AcceptAllExceptCipherFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     */
    public AcceptAllExceptCipherFileFilter(String descriptions) {
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     * @param showExtensions - true jeżeli ppokazać ekstensje plików
     */
    public AcceptAllExceptCipherFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
