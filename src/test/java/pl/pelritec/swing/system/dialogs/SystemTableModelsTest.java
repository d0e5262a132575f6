/*
 * Checks the library table built from module paths mapped to required versions, plus DllVersion
 * ordering and error messages. The model reads the first line of each module file as its version;
 * each row holds the path, the version or an error, and a status against the required version.
 */
package pl.pelritec.swing.system.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.pelritec.swing.system.DllVersion;

class SystemTableModelsTest {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/system/Bundle");

    @TempDir
    Path dir;

    /** Zapisuje moduł zastępczy: plik, którego pierwszy wiersz to wersja. */
    static String module(Path dir, String name, String firstLine) throws Exception {
        // The returned path string is used both as the map key and as the expected first column.
        return Files.write(dir.resolve(name), (firstLine + "\nopis\n").getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Test
    void libraryModelChecksEachModuleAgainstItsRequiredVersionInPolishOrder() throws Exception {
        Map<String, DllVersion> libraries = new HashMap<String, DllVersion>();
        String atRequired = module(dir, "alfa.dll", "1.2.3.4");
        String below = module(dir, "Beta.dll", "2.5.0.0");
        String malformed = module(dir, "zeta.dll", "1.2.3");
        libraries.put(atRequired, new DllVersion("1.2.3.4"));
        libraries.put(below, new DllVersion("2.10.0.0"));
        libraries.put(malformed, new DllVersion("1.0.0.0"));
        // No file exists behind this path: four entries go in and only three rows are expected.
        libraries.put(dir.resolve("brak.dll").toString(), new DllVersion("1.0.0.0"));

        TableModel model = SystemTableModels.libraryModel(libraries);

        String[][] expected = {
            { atRequired, "1.2.3.4", bundle.getString("ModelPrepare.libraryModel.requiredOk") },
            { below, "2.5.0.0", bundle.getString("ModelPrepare.libraryModel.requiredError") + " 2.10.0.0" },
            { malformed, bundle.getString("ModelPrepare.libraryModel.error") + ": " + bundle.getString("DLLVersion.errorMessage.errorCode") + " 1813", "" },
        };
        assertEquals(expected.length, model.getRowCount());
        for (int row = 0; row < expected.length; row++) {
            for (int column = 0; column < 3; column++) {
                assertEquals(expected[row][column], model.getValueAt(row, column));
            }
        }

        // każda z czterech części rozstrzyga porównanie, gdy poprzednie są równe
        DllVersion version = new DllVersion("1.2.3.4");
        for (String higher : Arrays.asList("2.0.0.0", "1.3.0.0", "1.2.4.0", "1.2.3.5")) {
            assertTrue(version.compareTo(new DllVersion(higher)) < 0);
            assertTrue(new DllVersion(higher).compareTo(version) > 0);
        }
        assertEquals(0, version.compareTo(new DllVersion("1.2.3.4")));
        assertNull(version.getErrorMessage());
        // A fresh version has no message; after setError(2) the fileNotFound text is expected.
        version.setError(2);
        assertEquals(bundle.getString("DLLVersion.errorMessage.fileNotFound"), version.getErrorMessage());
    }
}
