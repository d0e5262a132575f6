package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

import org.apache.commons.lang.ArrayUtils;

/**
 * Filtr akceptujący pliki XAdES i ETSI
 *
 *
 */
public class SignsFileFilter extends ExtensionFileFilter {

    /**
     * zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    // rozszerzenia
    private final static String[] EXTENSIONS =
            (String[]) ArrayUtils.addAll(pl.pelritec.procertum.util.SignatureFormats.XADES_SIG_EXTS,
                    pl.pelritec.procertum.util.SignatureFormats.ETSI_SIG_EXTS);

    /**
     * Konstruktor domyślny inicjalizujący filtr plików
     */
    public SignsFileFilter() {
        // XAdES extensions are joined before ETSI ones, the reverse of the signature exclusion
        // filter, so the two descriptions list them in different orders.
        super(bundle.getString("SignsFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     */
    public SignsFileFilter(String descriptions) {
        // ArrayUtils.addAll creates a new array, so the shared SignatureFormats arrays stay
        // separate.
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     * @param showExtensions - true jeżeli ppokazać ekstensje plików
     */
    public SignsFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
