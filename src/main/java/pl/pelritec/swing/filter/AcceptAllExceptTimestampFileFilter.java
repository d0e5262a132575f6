package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

import pl.pelritec.procertum.util.TimestampFormats;

/**
 * Filtr akceptujący pliki o dowolnych rozszerzeniach oprócz plików znacznika
 *
 *
 */
public class AcceptAllExceptTimestampFileFilter extends ExcludeExtensionsFileFilter {

    /**
     * Loaded at class initialisation, so a missing bundle makes every constructor unusable.
     */
    private final static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    // ekstensje
    private final static String[] EXTENSIONS = TimestampFormats.TIMESTAMP_FILE_EXTS;

    /**
     * Konstruktor domyślny
     */
    public AcceptAllExceptTimestampFileFilter() {
        // EXTENSIONS is the shared TimestampFormats array itself. The base constructor clones it
        // before adding dots, so the shared array is left unchanged.
        super(bundle.getString("AcceptAllExceptTimestampFileFilter.description"), true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     */
    public AcceptAllExceptTimestampFileFilter(String descriptions) {
        super(descriptions, true, EXTENSIONS);
    }

    /**
     * Konstruktor inicjalizujący filtr plików
     * @param descriptions - opis filtra
     * @param showExtensions - true jeżeli ppokazać ekstensje plików
     */
    public AcceptAllExceptTimestampFileFilter(String descriptions, boolean showExtensions) {
        super(descriptions, showExtensions, EXTENSIONS);
    }

}
