/*
 * Tests DialogHelper's file choosers by opening each one through async, finding the JFileChooser
 * in the open windows and acting on it on the event thread. For each single-file chooser it checks
 * that cancelling answers null and approving answers the chosen file, and that the chooser starts
 * in the expected directory with the expected filter. It also checks whether a choice moves the
 * last-used directory, covers selecting several files, and checks a chooser limited to one file
 * name. Two separate temporary directories make a change of the last-used directory visible.
 */
package pl.pelritec.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import pl.pelritec.swing.filter.AcceptAllExceptSignaturesFileFilter;
import pl.pelritec.swing.filter.CryptogramFileFilter;
import pl.pelritec.swing.filter.PdfFileFilter;

class DialogHelperFileChoosersTest {

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    /** Czeka na okno wyboru pliku, wykonuje na nim akcję na wątku zdarzeń i zwraca odpowiedź. */
    private static <T> T choose(Callable<T> call, Consumer<JFileChooser> action) throws Exception {
        // The call is started before the chooser is looked for; the action runs on the event
        // thread and the call's answer is read afterwards.
        Future<T> answer = async(call);
        final JFileChooser chooser = find(waitForWindow(w -> find(w, JFileChooser.class) != null), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> action.accept(chooser));
        return result(answer);
    }

    @Test
    void choosersAnswerTheChosenFileAndFollowItsDirectory() throws Exception {
        DialogHelper.initialize(new JFrame());
        final DialogHelper helper = DialogHelper.getInstance();
        final File start = Files.createTempDirectory("start").toFile();
        final File dir = Files.createTempDirectory("pliki").toFile();
        final File a = new File(dir, "a.txt");
        final File cert = new File(dir, "CERT.CER");
        FileUtils.touch(a);
        FileUtils.touch(cert);
        // wywołanie, katalog startowy, czy wybór zmienia ostatnio używany katalog, filtr wybrany
        // na starcie (ostatni z tablicy filtrów)
        Object[][] cases = {
            { (Callable<Object>) helper::showSelectFileDialog, start, true, AcceptAllExceptSignaturesFileFilter.class },
            { (Callable<Object>) helper::showSelectCryptogramFileDialog, start, true, CryptogramFileFilter.class },
            { (Callable<Object>) () -> helper.showSelectSignedFileDialog(a), dir, false, AcceptAllExceptSignaturesFileFilter.class },
            { (Callable<Object>) () -> helper.showSaveAsDialog(new PdfFileFilter()), start, true, PdfFileFilter.class },
        };
        for (final Object[] c : cases) {
            // Reset before each case, so the start directory and the final check do not depend on
            // the case before.
            helper.setLastUsedDir(start.getPath());
            @SuppressWarnings("unchecked")
            Callable<Object> call = (Callable<Object>) c[0];
            // Cancelling must answer null.
            assertNull(choose(call, JFileChooser::cancelSelection));
            assertEquals(a, choose(call, chooser -> {
                assertEquals(c[1], chooser.getCurrentDirectory());
                assertEquals(c[3], chooser.getFileFilter().getClass());
                chooser.setSelectedFile(a);
                chooser.approveSelection();
            }));
            // Choosing a.txt moves the last-used directory to its folder, except for the
            // signed-file chooser, which starts in the folder of the given file and leaves the
            // last-used directory at start.
            assertEquals(((Boolean) c[2] ? dir : start).getPath(), helper.getLastUsedDir());
        }

        helper.setLastUsedDir(start.getPath());
        assertNull(choose(helper::showSelectFilesDialog, JFileChooser::cancelSelection));
        // Several files come back in the order they were selected, and the last-used directory
        // follows them.
        assertArrayEquals(new File[] { a, cert }, choose(helper::showSelectFilesDialog, chooser -> {
            chooser.setSelectedFiles(new File[] { a, cert });
            chooser.approveSelection();
        }));
        assertEquals(dir.getPath(), helper.getLastUsedDir());

        // okno z nazwą pliku pokazuje tylko pliki o tej nazwie
        assertEquals(cert, choose(() -> helper.showSelectFileDialog("cert.cer"), chooser -> {
            // Only one filter is offered; it accepts CERT.CER for the name "cert.cer", so names
            // are matched without regard to case, and it rejects a.txt.
            assertEquals(1, chooser.getChoosableFileFilters().length);
            assertTrue(chooser.accept(cert));
            assertFalse(chooser.accept(a));
            // kolumna typu pokazuje systemowy opis typu pliku, nie jego nazwę
            assertEquals(chooser.getFileSystemView().getSystemTypeDescription(cert), chooser.getFileView().getTypeDescription(cert));
            chooser.setSelectedFile(cert);
            chooser.approveSelection();
        }));
    }
}
