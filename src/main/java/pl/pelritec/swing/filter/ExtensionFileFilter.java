package pl.pelritec.swing.filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Prosty filtr plików
 * 
 */

public class ExtensionFileFilter extends FileFilter implements java.io.FileFilter {

    /**
     * rozszrzenia dla danego typu pliku
     */
    private String[] extensions;
    /**
     * opis filtra
     */
    private String description;
    /**
     * czy opis ma zawierać rozszerzenia plików
     */
    private boolean extensionsInDescription;

    /**
     * 
     * 
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param description opis filtra
     * @param extensions rozszrzenia dla danego typu plików
     */
    public ExtensionFileFilter(String description, String... extensions) {
        this(description, true, extensions);
    }
    
    /**
     * 
     * Konstruktor inicjalizujący filtr plików
     * 
     * @param description  opis filtra
     * @param showExtensions  czy pokazać ekstensje plików
     * @param extensions rozszrzenia dla danego typu plików
     */
    public ExtensionFileFilter(String description, boolean showExtensions, String... extensions) {
        // Implements both the Swing and java.io FileFilter, so one instance serves JFileChooser
        // and File.listFiles. The clone keeps dot prefixing out of the caller's array. A null
        // array or element throws NullPointerException.
        setExtensions(extensions.clone());
        setDescription(description);
        setExtensionsInDescription(showExtensions);
    }

    /**
     * 
     * Metoda ustawiająca rozszerzenia. W przypadku podania rozszerzenia bez
     * kropki, rozszerzenie jest uzupełniane kropką z przodu (w celu wygodnego
     * rozpoznawania rozszerzeń)
     * 
     * @param extensions rozszrzenia dla danego typu plików
     */
    private void setExtensions(String[] extensions) {
        for (int i = 0; i < extensions.length; i++) {
            // Prefixing a dot makes a match cover the whole suffix: "jpg" becomes ".jpg", which
            // matches "a.jpg" but neither "ajpg" nor "a.jpeg".
            if (!extensions[i].startsWith("."))
                extensions[i] = "." + extensions[i];
        }
        this.extensions = extensions;
    }

    /**
     * 
     * Metoda ustawiająca opis filtra
     * 
     * @param description opis filtra (tekst)
     */
    private void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * Metoda akceptująca wskazane pliki i katalogi.
     * 
     * @param f - plik który ma być zaakceptowany
     * @return - true jeżeli plik ma być zaakceptowany przez filtr
     */
    public boolean accept(File f) {
        // Directories always pass, whatever the extension list, so the chooser can open them.
        if (f.isDirectory()) {
            return true;
        }

        // Matching is case-insensitive: "SCAN.PDF" passes for "pdf". An empty list rejects every
        // file.
        String fileName = f.getName().toLowerCase();

        for (String extension : extensions) {
            if (fileName.endsWith(extension.toLowerCase()))
                return true;
        }

        return false;
    }

    /**
     * Shown by JFileChooser. With {"cer", "crt"} and "Certificates" the text is "Certificates
     * (*.cer, *.crt)".
     */
    public String getDescription() {
        if (extensionsInDescription)
            return description + " " + describeExtensions();
        else
            return description;
    }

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
        // Copies without the leading dot, so ".pdf" is returned as "pdf" and the stored array
        // stays unchanged.
        String[] exts = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].startsWith("."))
                exts[i] = extensions[i].substring(1);
            else
                exts[i] = extensions[i];
        }
        return exts;
    }

    /**
     * 
     * Metoda ustawiająca czy opis ma zawierać rozszerzenia
     * 
     * @param flag czy pokazać ekstensje plików w opisie
     */
    public void setExtensionsInDescription(boolean flag) {
        // Read on each getDescription call, so changing it later alters the text shown.
        extensionsInDescription = flag;
    }

    /**
     * 
     * Metoda sprawdzająca czy opis ma zawierać rozszerzenia plików
     * 
     * @return - true jezeli opis ma zawierac rozszerzenia plikow
     */
    public boolean isExtensionsInDescription() {
        return extensionsInDescription;
    }

    /**
     * Metoda zwracająca tekstowy opis rozszerzeń pliku zawierający rodzaj
     * rozszerzeń oraz separatory
     * 
     * @return - tekstowy opis rozszerzeń pliku
     */
    private String describeExtensions() {
        StringBuilder sb = new StringBuilder();
        // An empty list yields an empty string, not "()".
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
