package pl.pelritec.swing.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Prosty filtr plików wykluczjący tylko podane na wejściu plików.
 * 
 */

public class ExcludeExtensionsFileFilter extends ExtensionFileFilter implements FileFilter {


    // rozszrzenia dla danego typu pliku
    private String[] extensions;
    // opis filtra
    private String description;
    // czy opis ma zawierać rozszerzenia plików
    private boolean extensionsInDescription;


    /**
     * 
     * 
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param description
     *            - opis filtra
     * @param extensionsToExclude
     *            - wykluczane rozszerzenia plików
     */
    public ExcludeExtensionsFileFilter(String description, String... extensionsToExclude) {
        this(description, true, extensionsToExclude);
    }

    /**
     * 
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param description
     *            - opis filtra
     * @param showExtensions
     *            - true jeżeli ppokazać ekstensje plików
     * @param extensionsToExclude
     *            - wykluczane rozszerzenia plików
     */
    public ExcludeExtensionsFileFilter(String description, boolean showExtensions, String... extensionsToExclude) {
        // The superclass keeps its own private copy of the list. This class keeps a second one
        // because its accept, getExtensions and describeExtensions read only the field below.
        super(description, showExtensions, extensionsToExclude);
        // Cloning stops the dot prefixing from writing into the caller's array, which the
        // subclasses pass as shared static constants. A null array or a null element throws
        // NullPointerException.
        setExtensions(extensionsToExclude.clone());
        setDescription(description);
        setExtensionsInDescription(showExtensions);
    }

    /**
     * 
     * Metoda ustawiająca rozszerzenia. W przypadku podania rozszerzenia bez
     * kropki, rozszerzenie jest uzupełniane kropką z przodu (w celu wygodnego
     * rozpoznawania rozszerzeń)
     * 
     * @param extensions
     *            rozszrzenia dla danego typu plików
     */
    private void setExtensions(String[] extensions) {
        for (int i = 0; i < extensions.length; i++) {
            // Adding a dot makes a match cover the whole suffix: ".pdf" matches "a.pdf" but not
            // "apdf".
            if (!extensions[i].startsWith(".")) {
                extensions[i] = "." + extensions[i];
            }
        }
        this.extensions = extensions;
    }

    /**
     * 
     * Metoda ustawiająca opis filtra
     * 
     * @param description
     *            opis filtra (tekst)
     */
    private void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * Metoda akceptująca wskazane pliki i katalogi.
     * 
     * @param f
     *            - plik który ma być zaakceptowany
     * @return - true jeżeli plik ma być zaakceptowany przez filtr
     */
    public boolean accept(File f) {
        // Directories are never excluded, so a file chooser can still navigate.
        if (f.isDirectory()) {
            return true;
        }

        // Both sides are lower-cased, so "A.PDF" is excluded by "pdf". An empty list excludes
        // nothing.
        String fileName = f.getName().toLowerCase();
        for (String extension : extensions) {
            if (fileName.endsWith(extension.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    public String getDescription() {
        if (extensionsInDescription) {
            // Description "Files" with {"pdf", "txt"} gives "Files (*.pdf, *.txt)".
            return description + " " + describeExtensions();
        } else {
            return description;
        }
    }

    /**
     * Lets a combo box or list show the filter by its description.
     */
    public String toString() {
        return getDescription();
    }

    /**
     * 
     * Metoda zwracająca rozszrzenia dla filtrów
     * 
     * @return - tabela stringów z rozszrzeniami
     */
    public String[] getExtensions() {
        // Returns a new array without the leading dots, so callers cannot change the stored list.
        String[] exts = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].startsWith(".")) {
                exts[i] = extensions[i].substring(1);
            } else {
                exts[i] = extensions[i];
            }
        }
        return exts;
    }

    /**
     * 
     * Metoda ustawiająca czy opis ma zawierać rozszerzenia
     * 
     * @param extensionsInDescription
     */
    public void setExtensionsInDescription(boolean extensionsInDescription) {
        this.extensionsInDescription = extensionsInDescription;
    }

    /**
     * 
     * Metoda sprawdzająca czy opis ma zawierać rozszerzenia plików
     * 
     * @return - true jezeli opis ma zawierac rozszerzenia plikow
     */
    public boolean isExtensionsInDescription() {
        return this.extensionsInDescription;
    }

    /**
     * Metoda zwracająca tekstowy opis rozszerzeń pliku zawierający rodzaj
     * rozszerzeń oraz separatory
     * 
     * @return - tekstowy opis rozszerzeń pliku
     */
    private String describeExtensions() {
        StringBuilder sb = new StringBuilder();
        if (extensions.length > 0) {
            sb.append("(");
            for (int i = 0; i < extensions.length; i++) {
                String ext = extensions[i];
                sb.append("*");
                sb.append(ext);
                if (i < extensions.length - 1) {
                    sb.append(", ");
                }
            }
            sb.append(")");

        }

        return sb.toString();
    }
}
