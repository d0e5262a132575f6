/*
 * Builds the two read-only table models that the system-properties dialog shows. One reads each
 * library's actual version through DllVersionReader and rates it against a required version; the
 * other lists the JVM's system properties. Each call returns a fresh snapshot with column headers
 * from the shared bundle, and nothing is kept between calls.
 */
package pl.pelritec.swing.system.dialogs;

import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang.SystemUtils;
import org.slf4j.LoggerFactory;

import pl.pelritec.swing.system.DllVersion;
import pl.pelritec.swing.system.DllVersionReader;

public class SystemTableModels {

	private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/system/Bundle");
	private final static org.slf4j.Logger log = LoggerFactory.getLogger(SystemTableModels.class);

	public static DefaultTableModel libraryModel(Map<String, DllVersion> libraries) {
		
		// Collation rules that place each Polish letter with a diacritic after its base letter,
		// and each lowercase letter before its uppercase form, so library names sort in Polish
		// alphabetical order.
		String regulyPLAZ="<a<\u0105<A<\u0104<b<B<c<\u0107<C<\u0106<d<D<e<\u0119<E<\u0118<f<F<g<G<h<H<i<I<j<J<k<K<l<\u0142<L<\u0141<m<M<n<\u0144<N<\u0143<o<\u00f3<O<\u00d3<p<P<q<Q<r<R<s<\u015b<S<\u015a<t<T<u<U<v<V<w<W<x<X<y<Y<z<\u017a<\u017c<Z<\u0179<\u017b";
		
		RuleBasedCollator rbc=null;
		try {
			rbc=new  RuleBasedCollator(regulyPLAZ) ;
		} catch (ParseException ignored) {
		}
		


		// sortowanie alfabetyczne bibliotek
		TreeMap<String, DllVersion> sortedLibraries = new TreeMap<String, DllVersion>(rbc);
		sortedLibraries.putAll(libraries);

		// model tabeli
		DefaultTableModel libraryModel = new DefaultTableModel() {
			// Every cell is read-only.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		libraryModel.addColumn(bundle.getString("ModelPrepare.libraryModel.library"));
		libraryModel.addColumn(bundle.getString("ModelPrepare.libraryModel.version"));
		libraryModel.addColumn(bundle.getString("ModelPrepare.libraryModel.compability"));

		DllVersion dllVersion;
		DllVersion requiredVersion = null;
		String errorText;

		// sprawdzanie wersji wszystkich bibliotek dostarczonych metodzie
		for (Object libraryName : sortedLibraries.keySet().toArray()) {
			dllVersion = DllVersionReader.getVersion(libraryName.toString());

			if (dllVersion.isOk()) {
				requiredVersion = sortedLibraries.get(libraryName);

				// porównaj wersję dll do wersji wymaganej
				if (dllVersion.compareTo(requiredVersion) < 0) {
					log.debug("Znaleziono bibliotekę " + libraryName + " o numerze wersji " + dllVersion.getFullVersion() + ", gdzie wymagana wersja to " + requiredVersion.getFullVersion());
					libraryModel.addRow(new String[] { libraryName.toString(), dllVersion.getFullVersion(), bundle.getString("ModelPrepare.libraryModel.requiredError") + " " + requiredVersion.getFullVersion() });
				} else {
					log.debug("Znaleziono bibliotekę " + libraryName + " o numerze wersji " + dllVersion.getFullVersion());
					libraryModel.addRow(new String[] { libraryName.toString(), dllVersion.getFullVersion(), bundle.getString("ModelPrepare.libraryModel.requiredOk") });
				}
			} else if (dllVersion.getError() == 2 /* ERROR_FILE_NOT_FOUND */ || (SystemUtils.IS_OS_WINDOWS_XP && dllVersion.getError() == 1812 /* ERROR_RESOURCE_TYPE_NOT_FOUND */)) {
				log.debug("Biblioteka " + libraryName + " nie została odnaleziona w systemie");
			} else {
				log.error("Błąd podczas pobierania numeru wersji biblioteki " + libraryName + ": " + dllVersion.getErrorMessage());
				errorText = bundle.getString("ModelPrepare.libraryModel.error") + ": " + dllVersion.getErrorMessage();
				libraryModel.addRow(new String[] { libraryName.toString(), errorText, "" });
			}
		}
		return libraryModel;
	}

	public static DefaultTableModel propertiesModel() {
		// model tabeli
		DefaultTableModel propertiesModel = new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		Properties systemProperties = System.getProperties();
		String[] propertyNames = systemProperties.keySet().toArray(new String[1]);

		// Sortowanie nazw
		Arrays.sort(propertyNames, String.CASE_INSENSITIVE_ORDER);

		propertiesModel.addColumn(bundle.getString("ModelPrepare.propertiesModel.name"));
		propertiesModel.addColumn(bundle.getString("ModelPrepare.propertiesModel.value"));

		log.debug("Wczytywanie Java Properties");
		Object value;
		for (String propertyName : propertyNames) {
			value = systemProperties.get(propertyName);
			propertiesModel.addRow(new Object[] { propertyName, value });
			// The check avoids building the concatenated message when debug logging is off.
			if (log.isDebugEnabled())
				log.debug(" " + propertyName + ": " + value);
		}
		return propertiesModel;
	}
}
