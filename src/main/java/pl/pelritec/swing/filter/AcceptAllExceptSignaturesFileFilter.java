package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

import org.apache.commons.lang.ArrayUtils;

/**
 * Filtr akceptujący pliki o dowolnych rozszerzeniach oprócz podpisu.
 *
 *
 */
public class AcceptAllExceptSignaturesFileFilter extends ExcludeExtensionsFileFilter {

    /**
     * A missing bundle fails class initialisation, so all three constructors fail, not only the
     * default one.
     */
    private final static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    // ekstensje
    private final static String[] EXTENSIONS = (String[]) ArrayUtils.addAll(pl.pelritec.procertum.util.SignatureFormats.ETSI_SIG_EXTS, pl.pelritec.procertum.util.SignatureFormats.XADES_SIG_EXTS);

    /**
     * Konstruktor domyślny
     */
    public AcceptAllExceptSignaturesFileFilter() {
        // The key must match the bundle entry exactly, or getString throws
        // MissingResourceException. ETSI extensions are described before XAdES ones.
        super(bundle.getString("AcceptAllExceptSiganturesFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     */
    public AcceptAllExceptSignaturesFileFilter(String descriptions) {
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     * @param showExtensions - true jeżeli ppokazać ekstensje plików
     */
    public AcceptAllExceptSignaturesFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
