package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki dokumentów tekstowych.
 * 
 */

public class TextDocFileFilter extends ExtensionFileFilter {

	/**
	 * Zasoby tekstowe
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

	/**
	 * Tablica z rozszerzeniami plików
	 */
	private final static String[] EXTENSIONS = { "txt", "doc", "docx", "odt", "sxw" };

	/**
	 * 
	 * Konstruktor domyślny. Filtr plików dokumentów tekstowych z dopisaniem
	 * rozszerzeń do opisu
	 */
	public TextDocFileFilter() {
		// "doc" and "docx" are separate entries because ".doc" does not match the end of "a.docx".
		super(bundle.getString("TextDocFileFilter.description"), true, EXTENSIONS);
	}

	/**
	 * 
	 * Konstruktor inicjalizujący filtr plików
	 * 
	 * @param descriptions
	 *            - opis filtra
	 */
	public TextDocFileFilter(String descriptions) {
		// When extensions are shown the description lists them in array order: "(*.txt, *.doc,
		// *.docx, *.odt, *.sxw)".
		super(descriptions, true, EXTENSIONS);
	}

	/**
	 * 
	 * Konstruktor inicjalizujący filtr plików
	 * 
	 * @param descriptions
	 *            - opis filtra
	 * @param showExtensions
	 *            - true jeżeli ppokazać ekstensje plików
	 */
	public TextDocFileFilter(String descriptions, boolean showExtensions) {
		super(descriptions, showExtensions, EXTENSIONS);
	}

}
