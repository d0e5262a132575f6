/*
 * Verifies LanguageSupport.install against every key in SwingBundle. For an English locale each
 * UIManager value must stay as it was, and for Polish each key must hold the bundle's string. A
 * JFileChooser opened afterwards must then show the translated buttons and mnemonic. The previous
 * UIManager values are saved first and put back after the test, so later tests see the defaults.
 */
package pl.pelritec.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.awt.Window;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Future;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class LanguageSupportTest {

    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/SwingBundle");
    /**
     * Holds the UIManager values from before install, including null for keys that had none, so
     * close can restore them.
     */
    private final Map<String, Object> before = new HashMap<String, Object>();

    @AfterEach
    void close() throws Exception {
        disposeAll();
        for (Map.Entry<String, Object> e : before.entrySet()) {
            UIManager.put(e.getKey(), e.getValue());
        }
    }

    @Test
    void installsPolishTextsOnlyForNonEnglishLocale() throws Exception {
        for (String key : bundle.keySet()) {
            before.put(key, UIManager.get(key));
        }
        LanguageSupport.install(Locale.ENGLISH);
        for (String key : bundle.keySet()) {
            assertEquals(before.get(key), UIManager.get(key), key);
        }

        LanguageSupport.install(new Locale("pl"));
        for (String key : bundle.keySet()) {
            assertEquals(bundle.getString(key), UIManager.get(key), key);
            if (key.endsWith("Mnemonic")) {
                // Mnemonic values are stored as decimal key codes; for a letter the code is its
                // upper-case character, so the Text value with the same prefix, upper-cased, must
                // contain it.
                char letter = (char) Integer.parseInt(bundle.getString(key));
                String text = bundle.getString(key.replace("Mnemonic", "Text"));
                assertTrue(text.toUpperCase().indexOf(letter) >= 0, key);
            }
        }

        final JFileChooser chooser = new JFileChooser();
        // A null parent makes the chooser dialog ownerless.
        Future<Integer> answer = async(() -> chooser.showOpenDialog(null));
        String open = bundle.getString("FileChooser.openButtonText");
        // The chooser window is found by the translated file-name label, which proves the
        // installed texts reach a live dialog.
        Window w = waitForWindow(containing(bundle.getString("FileChooser.fileNameLabelText")));
        assertTrue(button(w, open) != null);
        // The cast assumes the current look and feel uses a Basic file-chooser delegate.
        assertEquals(Integer.parseInt(bundle.getString("FileChooser.openButtonMnemonic")),
                ((BasicFileChooserUI) chooser.getUI()).getApproveButtonMnemonic(chooser));
        click(w, bundle.getString("FileChooser.cancelButtonText"));
        // Pressing the translated Cancel button must make showOpenDialog return CANCEL_OPTION.
        assertEquals(JFileChooser.CANCEL_OPTION, (int) result(answer));
    }
}
