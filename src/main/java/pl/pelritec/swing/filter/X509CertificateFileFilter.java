package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki certyfikatów X.509.
 * 
 */

public class X509CertificateFileFilter extends ExtensionFileFilter {

    /**
     * zasoby tekstowe
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * tablica z rozszerzeniami plików
     */
    private final static String[] EXTENSIONS = { "cer", "crt" };

    /**
     * Konstruktor domyślny. Filtr plików certyfikatów z dopisaniem rozszerzeń do
     * opisu
     */
    public X509CertificateFileFilter() {
        // Only the .cer and .crt suffixes are accepted. The description reads " (*.cer, *.crt)"
        // after the bundle text.
        super(bundle.getString("X509CertificateFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików certyfikatów
     * 
     * @param descriptions
     *            - opis filtra
     */
    public X509CertificateFileFilter(String descriptions) {
        // The static array is cloned before the dots are added, so it keeps its bare values.
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików certyfikatów
     * 
     * @param descriptions
     *            - opis filtra
     * @param showExtensions
     *            - true jeżeli ppokazać ekstensje plików
     */
    public X509CertificateFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
