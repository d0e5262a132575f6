package pl.pelritec.swing.filter;

import java.util.ResourceBundle;

/**
 * Filtr akceptujący pliki arkuszy kalkulacyjnych.
 * 
 */

public class SpreadSheetFileFilter extends ExtensionFileFilter {

	/**
	 * Zasoby tekstowe
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

	/**
	 * Tablica z rozszerzeniami plików
	 */
	private final static String[] EXTENSIONS = { "ods", "sxc", "xls", "xlsx", "xlw" };

	/**
	 * 
	 * Konstruktor domyślny. Filtr plików arkuszy kalkulacyjnych z dopisaniem
	 * rozszerzeń do opisu
	 */
	public SpreadSheetFileFilter() {
		// "xls" and "xlsx" are both needed since ".xls" does not match the end of "a.xlsx".
		super(bundle.getString("SpreadSheetFileFilter.description"), true, EXTENSIONS);
	}

	/**
	 * 
	 * Konstruktor inicjalizujący filtr plików
	 * 
	 * @param descriptions
	 *            - opis filtra
	 */
	public SpreadSheetFileFilter(String descriptions) {
		// Matching ignores case, so upper-case names such as "BUDGET.XLS" are accepted.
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
	public SpreadSheetFileFilter(String descriptions, boolean showExtensions) {
		super(descriptions, showExtensions, EXTENSIONS);
	}

}
