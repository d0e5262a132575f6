/*
 * Checks the directory-selection dialogs of DialogHelper. For each variant it opens the dialog on
 * a background thread, checks which filter the combo box preselects, and checks that the tree
 * starts at the last used directory. It then picks the first filter on the event thread, sets the
 * subdirectories box, selects a new temporary directory and approves. The returned
 * FileSearchOptions must carry that directory, flag and filter, and the last used directory must
 * follow the choice. A final cancelled dialog must return null and leave it unchanged.
 */
package pl.pelritec.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import pl.pelritec.swing.filter.AcceptAllExceptCipherFileFilter;
import pl.pelritec.swing.filter.AcceptAllExceptSignaturesFileFilter;
import pl.pelritec.swing.filter.AcceptAllExceptTimestampFileFilter;
import pl.pelritec.swing.filter.CipherFileFilter;
import pl.pelritec.swing.filter.SignsFileFilter;

class JDirectoryChooserTest {

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    @Test
    void directoryDialogsPreselectLastFilterAndAnswerTheChosenOptions() throws Exception {
        DialogHelper.initialize(new JFrame());
        final DialogHelper helper = DialogHelper.getInstance();
        File start = Files.createTempDirectory("start").toFile();
        // Every case expects this start directory to be preselected, so it is restored after each
        // approval, which moves the last used directory to the chosen one.
        helper.setLastUsedDir(start.getPath());
        // wywołanie, klasa filtra wybranego na starcie
        Object[][] cases = {
            { (Callable<FileSearchOptions>) helper::showSelectDirectoryDialog, AcceptAllExceptSignaturesFileFilter.class },
            { (Callable<FileSearchOptions>) () -> helper.showSelectDirectoryToVerifyDialog(true, true, true), SignsFileFilter.class },
            { (Callable<FileSearchOptions>) () -> helper.showSelectDirectoryToEncryptDialog(true, true, true), AcceptAllExceptCipherFileFilter.class },
            { (Callable<FileSearchOptions>) () -> helper.showSelectDirectoryToDecryptDialog(true, true, true), CipherFileFilter.class },
            { (Callable<FileSearchOptions>) () -> helper.showSelectDirectoryToTimestampDialog(true, true, true), AcceptAllExceptTimestampFileFilter.class },
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Future<FileSearchOptions> answer = async((Callable<FileSearchOptions>) c[0]);
            // This JDirectoryChooser is the package's own window class; the l2fprod component with
            // the same simple name sits inside it and is referred to by its full name.
            Window w = waitForWindow(ofType(JDirectoryChooser.class));
            // The first combo box and the first check box found depth-first are taken as the
            // filter list and the subdirectories option.
            final JComboBox<?> combo = find(w, JComboBox.class);
            final JCheckBox subdirectories = find(w, JCheckBox.class);
            final com.l2fprod.common.swing.JDirectoryChooser tree = find(w, com.l2fprod.common.swing.JDirectoryChooser.class);
            // On failure the message shows which filter was actually preselected.
            assertTrue(((Class<?>) c[1]).isInstance(combo.getSelectedItem()), String.valueOf(combo.getSelectedItem()));
            // ostatnio użyty katalog jest zaznaczony w drzewie
            assertEquals(start, tree.getSelectedFile());
            final File chosen = Files.createTempDirectory("chosen").toFile();
            // All four changes run in one event-thread task, so the approval sees the new filter,
            // flag and selection together.
            SwingUtilities.invokeAndWait(() -> {
                combo.setSelectedIndex(0);
                // Reference comparison: only the first case leaves subdirectories unticked and
                // every other case ticks it, so both values of the flag reach the assertions.
                subdirectories.setSelected(c[0] != cases[0][0]);
                tree.setSelectedFile(chosen);
                tree.approveSelection();
            });
            FileSearchOptions options = result(answer);
            assertEquals(chosen, options.getDirectory());
            assertEquals(subdirectories.isSelected(), options.isSearchSubdirectories());
            // assertSame requires the very filter object held by the combo, not an equal copy.
            assertSame(combo.getItemAt(0), options.getFileFilter());
            assertEquals(chosen.getPath(), helper.getLastUsedDir());
            helper.setLastUsedDir(start.getPath());
        }

        // The plain dialog is opened once more to test cancelling.
        Future<FileSearchOptions> cancelled = async(helper::showSelectDirectoryDialog);
        final com.l2fprod.common.swing.JDirectoryChooser tree = find(waitForWindow(ofType(JDirectoryChooser.class)),
                com.l2fprod.common.swing.JDirectoryChooser.class);
        SwingUtilities.invokeAndWait(tree::cancelSelection);
        assertNull(result(cancelled));
        // Cancelling must not move the last used directory away from start.
        assertEquals(start.getPath(), helper.getLastUsedDir());
    }
}
