package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki XAdES
 *
 *
 */

public class XadesSignFileFilter extends ExtensionFileFilter {

    /**
     * zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    // rozszerzenia
    private final static String[] EXTENSIONS = pl.pelritec.procertum.util.SignatureFormats.XADES_SIG_EXTS;

    /**
     * Konstruktor domyślny inicjalizujący filtr plików dla rozszerzeń podpisu XAdES
     */
    public XadesSignFileFilter() {
        // Shares XADES_SIG_EXTS with SignsFileFilter and the signature exclusion filter.
        // Constructors clone it before adding dots, so the shared array is never altered.
        super(bundle.getString("XadesSignFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     */
    public XadesSignFileFilter(String descriptions) {
        // Matching ignores case and needs the whole dotted suffix.
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     * @param showExtensions - true jeżeli ppokazać ekstensje plików
     */
    public XadesSignFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
