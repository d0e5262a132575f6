/*
 * Builds a temporary folder with an enveloping XAdES signature, an attached CAdES signature by the
 * same signer and a plain text file. It then opens the single-file and multi-file signature
 * dialogs on a background thread. Selecting the text file must show the format error. A signature
 * that is at once replaced by the text file must not overwrite that view later. Selecting the
 * signature must show its kind and signer, with the kind field changed only on the event thread.
 * Approving must return the chosen file or files and keep the last used directory.
 */
package pl.pelritec.swing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SelectSignDialogTest {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    /** Zaznacza pliki na wątku zdarzeń i, gdy approve, zatwierdza wybór. */
    private static void select(final JFileChooser chooser, final boolean approve, final File... files) throws Exception {
        // Selection and approval run in one event-thread task, so the approval acts on exactly
        // these files.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFiles(files);
            if (approve) {
                chooser.approveSelection();
            }
        });
    }

    @Test
    void selectedSignatureShowsItsKindAndSignerAndApproveAnswersTheFiles() throws Exception {
        DialogHelper.initialize(new JFrame());
        final DialogHelper helper = DialogHelper.getInstance();
        File dir = Files.createTempDirectory("podpisy").toFile();
        helper.setLastUsedDir(dir.getPath());
        SignatureFixtures.Signer signer = SignatureFixtures.signer("Jan Kowalski");
        // The signed content and its file name are embedded in the signature.
        File xades = SignatureFixtures.xadesEnveloping(new File(dir, "umowa.xades"), "tre\u015b\u0107".getBytes("UTF-8"), "umowa.txt", signer);
        // One byte of content is enough for an attached CAdES signature.
        File cades = SignatureFixtures.cadesAttached(new File(dir, "umowa.sig"), new byte[] { 1 }, signer);
        final File text = new File(dir, "notatka.txt");
        FileUtils.writeStringToFile(text, "bez podpisu", "UTF-8");
        final String error = bundle.getString("SelectSignPanel.incorrectSignFormatLabel.text");
        // wywołanie, podpis, oczekiwany rodzaj podpisu
        Object[][] cases = {
            { (Callable<Object>) helper::showSelectSignFileDialog, xades, bundle.getString("SelectSignPanel.xadesInternal") },
            { (Callable<Object>) helper::showSelectSignFilesDialog, cades, bundle.getString("SelectSignPanel.etsiInternal") },
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Future<Object> answer = async((Callable<Object>) c[0]);
            final Window dialog = waitForWindow(ofType(SelectSignDialog.class));
            final JFileChooser chooser = find(dialog, JFileChooser.class);
            // The signature-kind field is taken to be the first non-editable text field; get
            // throws if there is none.
            final JTextField signType = findAll(dialog, JTextField.class).stream().filter(f -> !f.isEditable()).findFirst().get();
            // A one-element array, because the anonymous listener cannot assign a captured local
            // variable.
            final boolean[] offEventThread = { false };
            signType.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    // The OR keeps the flag true once any text change has happened off the event
                    // thread.
                    offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
                }

                public void removeUpdate(DocumentEvent e) {
                    // Removing text is checked like inserting; changedUpdate reports attribute
                    // changes only, so it is ignored.
                    insertUpdate(e);
                }

                public void changedUpdate(DocumentEvent e) {
                }
            });
            // The error label must be showing, not just present in the tree.
            final Condition errorShown = w -> findAll(w, JLabel.class).stream().anyMatch(l -> error.equals(l.getText()) && l.isShowing());
            select(chooser, false, text);
            waitForWindow(errorShown);
            // podpis, a zaraz potem inny plik: analiza podpisu nie nadpisuje widoku nowego wyboru
            SwingUtilities.invokeAndWait(() -> {
                chooser.setSelectedFiles(new File[] { (File) c[1] });
                chooser.setSelectedFiles(new File[] { text });
            });
            // The pause gives any late result of the replaced selection time to arrive before the
            // view is checked.
            Thread.sleep(1500);
            assertTrue(errorShown.test(dialog));
            assertEquals("", signType.getText());
            select(chooser, false, (File) c[1]);
            // The trailing newline requires a line that ends with the expected kind; the signer's
            // name comes from the certificate's CN.
            waitForWindow(w -> allText(w).contains(c[2] + "\n") && allText(w).contains("Jan Kowalski"));
            assertFalse(offEventThread[0]);
            if (c[1] == xades) {
                select(chooser, true, xades);
                assertEquals(xades, result(answer));
            } else {
                // The multi-file dialog must return both files as an array in the order they were
                // selected.
                select(chooser, true, cades, xades);
                assertArrayEquals(new File[] { cades, xades }, (File[]) result(answer));
            }
            // The last used directory must be the folder of the chosen files.
            assertEquals(dir.getPath(), helper.getLastUsedDir());
        }
    }
}
