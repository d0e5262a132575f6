package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki ETSI
 *
 *
 */
public class EtsiSignFileFilter extends ExtensionFileFilter {

    /**
     * zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    // rozszerzenia
    private final static String[] EXTENSIONS = pl.pelritec.procertum.util.SignatureFormats.ETSI_SIG_EXTS;

    /**
     * Konstruktor domyślny inicjalizujący filtr plików dla rozszerzeń podpisu ETSI
     */
    public EtsiSignFileFilter() {
        // Uses the same ETSI_SIG_EXTS array that the signature exclusion filter rejects, so the
        // two filters never both accept a non-directory file.
        super(bundle.getString("EtsiSignFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     */
    public EtsiSignFileFilter(String descriptions) {
        // Matching ignores case, so upper-case file names are accepted too.
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     * @param showExtensions - true jeżeli ppokazać ekstensje plików
     */
    public EtsiSignFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
