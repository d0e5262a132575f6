/*
 * Drives each message dialog of the DialogHelper singleton from a table of cases. Each call runs
 * on a background thread because the dialog is modal and blocks until it is closed. The test waits
 * for the dialog, then checks its title, its label texts and whether a stack-trace text area names
 * this test class. It then clicks OK and waits for the call to return, and windows still open are
 * disposed after the test.
 */
package pl.pelritec.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.awt.Dialog;
import java.awt.Window;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DialogHelperMessagesTest {

    /**
     * Expected titles and labels come from this bundle rather than literals, so the assertions
     * hold whatever language the bundle supplies.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    @Test
    void messageDialogsShowTheirTextsAndReturnOnceClosed() throws Exception {
        // The helper is given a new frame through initialize before getInstance is used, the same
        // order every test in this package follows.
        DialogHelper.initialize(new JFrame());
        final DialogHelper helper = DialogHelper.getInstance();
        String error = bundle.getString("Dialogs.errorDialog.title");
        String fault = bundle.getString("FaultDialogs.title");
        // wywołanie, tytuł, oczekiwana etykieta, czy jest stos wywołań
        Object[][] cases = {
            { (Runnable) () -> helper.showErrorDialog("Brak pliku"), error, "Brak pliku", false },
            { (Runnable) () -> helper.showErrorDialog(new IOException("Dysk pe\u0142ny")), fault, "Dysk pe\u0142ny", true },
            { (Runnable) () -> helper.showErrorDialog(new IllegalStateException()), fault, "java.lang.IllegalStateException", true },
            { (Runnable) () -> helper.showErrorDialog("Nie uda\u0142o si\u0119", new IOException("x")), fault, "Nie uda\u0142o si\u0119", true },
            { (Runnable) () -> helper.showInformationDialog("Gotowe"), bundle.getString("Dialogs.informationDialog.title"), "Gotowe", false },
            { (Runnable) helper::showOperationCanceledDialog, bundle.getString("Dialogs.operationCanceledDialog.title"),
                bundle.getString("Dialogs.operationCanceledDialog.messageLabel"), false },
        };
        for (Object[] c : cases) {
            final Runnable call = (Runnable) c[0];
            Future<Object> shown = async(() -> {
                call.run();
                return null;
            });
            // Polls up to 15 seconds for any showing Dialog, so each case must close its own
            // dialog before the next case starts waiting.
            Window w = waitForWindow(ofType(Dialog.class));
            assertEquals(c[1], ((Dialog) w).getTitle());
            StringBuilder labels = new StringBuilder();
            for (JLabel label : findAll(w, JLabel.class)) {
                labels.append(label.getText()).append('\n');
            }
            // Every label is followed by a newline, so this needs a label that ends with the
            // expected text; "Brak pliku" would not match a label reading "Brak pliku X".
            assertTrue(labels.toString().contains(c[2] + "\n"), labels.toString());
            JTextArea trace = find(w, JTextArea.class);
            // Exceptions built inside the lambdas carry stack frames named after this test class,
            // so the expected flag is true exactly for the cases that pass a Throwable and the
            // dialog shows its trace.
            assertEquals(c[3], trace != null && trace.getText().contains(getClass().getName()));
            // While the dialog is open the modal call must still be blocked; a finished future
            // here would mean the method returned without waiting for the user.
            assertFalse(shown.isDone());
            click(w, UIManager.getString("OptionPane.okButtonText", w.getLocale()));
            // Waits at most 20 seconds, so a call that does not return after OK fails the case
            // instead of stalling the loop.
            result(shown);
        }
    }
}
