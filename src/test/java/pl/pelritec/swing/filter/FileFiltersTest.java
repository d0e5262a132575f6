/*
 * Checks that the signature filter and its twin split plain files into complementary halves by
 * extension, ignoring case, that both accept directories, and that each description appends its
 * own extension list.
 */
package pl.pelritec.swing.filter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileFiltersTest {

    @TempDir
    File dir;

    @Test
    void signatureFilterAndItsTwinSplitFilesByExtension() {
        SignsFileFilter signatures = new SignsFileFilter();
        AcceptAllExceptSignaturesFileFilter others = new AcceptAllExceptSignaturesFileFilter();
        for (String name : new String[] { "a.xades", "b.SIG", "c.P7s" }) {
            assertTrue(signatures.accept(new File(name)), name);
            assertFalse(others.accept(new File(name)), name);
        }
        // "sig" has no extension and "e.xades.txt" ends in .txt, so neither counts as a signature.
        for (String name : new String[] { "d.pdf", "sig", "e.xades.txt" }) {
            assertFalse(signatures.accept(new File(name)), name);
            assertTrue(others.accept(new File(name)), name);
        }
        assertTrue(signatures.accept(dir));
        assertTrue(others.accept(dir));
        ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
        assertEquals(bundle.getString("SignsFileFilter.description") + " (*.xades, *.sig, *.p7s)", signatures.getDescription());
        assertEquals(bundle.getString("AcceptAllExceptSiganturesFileFilter.description") + " (*.sig, *.p7s, *.xades)",
                others.getDescription());
    }
}
