package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki szyfrogram.
 * 
 */
public class CryptogramFileFilter extends ExtensionFileFilter {

    /**
     * zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    // rozszerzenia
    private final static String[] EXTENSIONS = pl.pelritec.procertum.util.EncryptionFormats.getCryptogramFileExtenstions();

    /**
     * Konstruktor domyślny. Filtr plików szyfrogramu z dopisaniem
     * rozszerzeń do opisu
     */
    public CryptogramFileFilter() {
        // Only cryptogram extensions are accepted; envelope files need CipherFileFilter. A missing
        // key makes getString throw MissingResourceException.
        super(bundle.getString("CryptogramFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param descriptions
     *            - opis filtra
     */
    public CryptogramFileFilter(String descriptions) {
        // Passing true appends the extensions in brackets to the given description, each written
        // as "*." plus the extension.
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
    public CryptogramFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
