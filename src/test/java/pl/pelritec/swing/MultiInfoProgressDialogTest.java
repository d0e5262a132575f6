/*
 * Shows a MultiInfoProgressDialog with an empty worker, with startProgress blocking on a
 * background thread. One nextStep must move the bar to 1 and show the file name. Two
 * window-closing events must each ask the stop question: No leaves the worker uncancelled, Yes
 * requests cancellation, and the dialog stays open both times. stopProgress then closes the dialog
 * and lets startProgress return.
 */
package pl.pelritec.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.awt.Frame;
import java.awt.Window;
import java.util.ResourceBundle;
import java.util.concurrent.Future;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import pl.pelritec.util.WindowUtils;

class MultiInfoProgressDialogTest {

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    @Test
    void stepsMoveTheBarAndClosingAsksBeforeCancelling() throws Exception {
        final MultiInfoProgressDialog dialog = new MultiInfoProgressDialog((Frame) null, true, 0, 4, false, false);
        // The worker's work does nothing; the test only observes its cancel-request flag.
        CancellableWorker<Object, Object> worker = new CancellableWorker<Object, Object>() {
            @Override
            protected Object doInBackground() {
                return null;
            }
        };
        dialog.setWorker(worker);
        Future<Object> progress = async(() -> {
            dialog.startProgress("Dodawanie pliku:");
            return null;
        });
        waitForWindow(ofType(MultiInfoProgressDialog.class));

        dialog.nextStep("umowa.pdf");
        assertEquals(1, find(dialog, JProgressBar.class).getValue());
        assertTrue(allText(dialog).contains("umowa.pdf"));

        String question = ResourceBundle.getBundle("pl/pelritec/swing/Bundle").getString("MultiInfoProgressPanel.stopProcessQuestion.message");
        for (String answer : new String[] { "OptionPane.noButtonText", "OptionPane.yesButtonText" }) {
            // invokeLater rather than invokeAndWait, because the closing handler shows a modal
            // question that would keep invokeAndWait blocked until it is answered.
            SwingUtilities.invokeLater(() -> WindowUtils.fireWindowClosingEvent(dialog));
            Window asked = waitForWindow(containing(question));
            // While the question is open, no cancellation may have been requested yet, not even in
            // the Yes round.
            assertFalse(worker.isCancelRequested());
            click(asked, UIManager.getString(answer, asked.getLocale()));
            // odpowiedź wraca do obsługi zamykania po zakończeniu kliknięcia
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(dialog.isShowing());
        }
        // Only the second answer, Yes, may set the flag.
        assertTrue(worker.isCancelRequested());

        dialog.stopProgress();
        result(progress);
        assertFalse(dialog.isShowing());
    }
}
