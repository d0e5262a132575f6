/*
 * Exercises the override prompts of DialogHelper: signature (through two overloads), time stamp,
 * envelope and file. For each prompt, every button must answer its ONCE mode, or its ALL mode when
 * the apply-to-all box is ticked. Cancel, and for most prompts closing the window, must answer
 * CANCEL. When confirmation is requested, cancelling the confirmation must turn an override into
 * CANCEL. Each prompt goes through answer, which runs it on a background thread and clicks on the
 * event thread.
 */
package pl.pelritec.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import pl.pelritec.swing.SignatureOptions.OverrideMode;

class OverrideFileDialogTest {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * One shape for method references and the six-argument lambda: the file, the apply-to-all flag
     * passed to the prompt, and whether to confirm.
     */
    private interface Prompt {
        OverrideMode show(File file, boolean applyToAll, boolean confirm);
    }

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    /** Pokazuje okno, zaznacza (lub nie) "zastosuj do wszystkich" i klika przycisk; null zamyka okno. */
    private static OverrideMode answer(Callable<OverrideMode> call, boolean applyToAll, String button) throws Exception {
        Future<OverrideMode> answer = async(call);
        // The prompt window is recognised by having a check box, the apply-to-all option.
        final Window w = waitForWindow(window -> find(window, JCheckBox.class) != null);
        if (applyToAll) {
            final JCheckBox box = find(w, JCheckBox.class);
            // doClick toggles the box, so this marks it only if it starts unticked.
            SwingUtilities.invokeAndWait(box::doClick);
        }
        if (button == null) {
            // Dispatching WINDOW_CLOSING, rather than disposing, runs the dialog's own close
            // handling, as if the user closed the window.
            SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        } else {
            click(w, button);
        }
        return result(answer);
    }

    @Test
    void eachButtonAnswersItsModeOnceOrForAll() throws Exception {
        DialogHelper.initialize(new JFrame());
        final DialogHelper helper = DialogHelper.getInstance();
        final File file = new File("umowa.pdf.sig");
        Object[] signatureButtons = {
            bundle.getString("OverrideSignatureDialog.addButton.text"), OverrideMode.ADD_TO_EXISTING_SIGNATURE_ONCE, OverrideMode.ADD_TO_EXISTING_SIGNATURE_ALL,
            bundle.getString("OverrideSignatureDialog.counterSignButton.text"), OverrideMode.COUNTER_SIGNATURE_ONCE, OverrideMode.COUNTER_SIGNATURE_ALL };
        // okno, człon kluczy potwierdzenia, własne przyciski okna z trybami ONCE i ALL
        Object[][] prompts = {
            { (Prompt) helper::showOverrideSignatureDialog, "Signature", signatureButtons },
            { (Prompt) (f, all, confirm) -> helper.showOverrideSignatureDialog(f, true, true, true, all, confirm), "Signature", signatureButtons },
            { (Prompt) helper::showOverrideTimeStampDialog, "TimeStamp", new Object[0] },
            { (Prompt) helper::showOverrideEnvelopeDialog, "Envelope", new Object[0] },
            { (Prompt) helper::showOverrideFileDialog, "File", new Object[0] },
        };
        for (Object[] p : prompts) {
            final Prompt prompt = (Prompt) p[0];
            // Only the time-stamp prompt has its own key prefix; the signature, envelope and file
            // prompts all read OverrideFileDialog keys.
            String keys = "TimeStamp".equals(p[1]) ? "OverrideTimeStampDialog." : "OverrideFileDialog.";
            String override = bundle.getString(keys + "overrideButton.text");
            // Buttons are listed in triples of label, ONCE mode and ALL mode; the signature
            // prompts append two more triples.
            List<Object> buttons = new ArrayList<Object>(Arrays.asList(override, OverrideMode.OVERRIDE_ONCE, OverrideMode.OVERRIDE_ALL,
                    bundle.getString(keys + "skipButton.text"), OverrideMode.SKIP_ONCE, OverrideMode.SKIP_ALL));
            buttons.addAll(Arrays.asList((Object[]) p[2]));
            // Steps one triple at a time; the signature prompts have 12 entries, so 4 buttons are
            // each tried with the box unticked and ticked, giving 8 answers.
            for (int i = 0; i < buttons.size(); i += 3) {
                for (int all = 0; all < 2; all++) {
                    // With all = 0 this expects entry i + 1, the ONCE mode; with all = 1, entry i
                    // + 2, the ALL mode.
                    assertEquals(buttons.get(i + 1 + all), answer(() -> prompt.show(file, true, false), all == 1, (String) buttons.get(i)));
                }
            }
            // Cancel answers CANCEL even with apply-to-all ticked.
            assertEquals(OverrideMode.CANCEL, answer(() -> prompt.show(file, true, false), true, bundle.getString(keys + "cancelButton.text")));
            // The window-closing check is skipped for the time-stamp prompt.
            if (!"TimeStamp".equals(p[1])) {
                assertEquals(OverrideMode.CANCEL, answer(() -> prompt.show(file, true, false), false, null));
            }
            // anulowanie potwierdzenia zamienia nadpisanie (ONCE i ALL) w CANCEL
            final String cancelLabel = bundle.getString("Dialogs.showConfirmOverride" + p[1] + "Dialog.cancelLabel");
            for (int all = 0; all < 2; all++) {
                // The watcher starts before the prompt, because clicking override opens the
                // confirmation inside the click and keeps it blocked until the watcher presses
                // cancel.
                Future<Window> confirmation = async(() -> onWindow(w -> find(w, JOptionPane.class) != null, w -> click(w, cancelLabel)));
                assertEquals(OverrideMode.CANCEL, answer(() -> prompt.show(file, true, true), all == 1, override));
                // Makes sure the watcher found and cancelled the confirmation before the next
                // round.
                result(confirmation);
            }
        }
    }
}
