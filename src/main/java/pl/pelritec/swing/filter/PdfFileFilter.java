package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki PDF.
 * 
 */

public class PdfFileFilter extends ExtensionFileFilter {

    /** zasoby tekstowe */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * tablica z rozszerzeniami PDF
     */
    private final static String[] EXTENSIONS = {"pdf" };

    /**
     * Konstruktor domyślny. Filtr plików PDF z dopisaniem rozszerzeń do opisu
     */
    public PdfFileFilter() {
        // With showExtensions true the description gets " (*.pdf)" appended. The bundle key must
        // exist, or getString throws MissingResourceException.
        super(bundle.getString("PdfFileFilter.description"),true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików PDF
     * 
     * @param descriptions
     *            - opis filtra
     */
    public PdfFileFilter(String descriptions) {
        // "pdf" is stored as ".pdf", so "Report.PDF" is accepted but a file named "pdf" without a
        // dot is not.
        super(descriptions,true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików PDF
     * 
     * @param descriptions
     *            - opis filtra
     * @param showExtensions
     *            - true jeżeli ppokazać ekstensje plików
     */
    public PdfFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions,showExtensions, EXTENSIONS);
    }

}
