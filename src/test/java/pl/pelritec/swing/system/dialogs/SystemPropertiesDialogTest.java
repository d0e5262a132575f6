/*
 * Checks the dialog's tab layout and its copy-to-clipboard text. With an empty library map only
 * the Java properties tab exists; one library adds a libraries tab in front. Copying writes both
 * tables as "key = value" lines, and the library line also shows its check status in parentheses.
 */
package pl.pelritec.swing.system.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Path;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.pelritec.swing.system.DllVersion;

class SystemPropertiesDialogTest {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/system/Bundle");

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    @Test
    void librariesTabComesFirstOnlyWithLibrariesAndCopyTakesBothTables() throws Exception {
        String javaTab = bundle.getString("SystemPropertiesDialog.javaPropertiesScrollPane.TabConstraints.tabTitle");
        JTabbedPane tabs = find(new SystemPropertiesDialog(null, false, Collections.<String, DllVersion> emptyMap()), JTabbedPane.class);
        assertEquals(1, tabs.getTabCount());
        assertEquals(javaTab, tabs.getTitleAt(0));

        String module = SystemTableModelsTest.module(dir, "modul.dll", "3.1.0.7");
        final SystemPropertiesDialog dialog = new SystemPropertiesDialog(null, false, Collections.singletonMap(module, new DllVersion("3.0.0.0")));
        tabs = find(dialog, JTabbedPane.class);
        assertEquals(2, tabs.getTabCount());
        assertEquals(bundle.getString("SystemPropertiesDialog.librariesScrollPane.TabConstraints.tabTitle"), tabs.getTitleAt(0));
        assertEquals(javaTab, tabs.getTitleAt(1));

        SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
        click(dialog, bundle.getString("SystemPropertiesDialog.copyToClipboardButton.text"));
        // The system clipboard needs a display; in a headless JVM getSystemClipboard throws
        // HeadlessException.
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied.contains(module + " = 3.1.0.7 (" + bundle.getString("ModelPrepare.libraryModel.requiredOk") + ")\n"), copied);
        // The Java section opens with its tab title and a colon, and its values follow the live
        // system properties, checked through java.version.
        assertTrue(copied.contains(javaTab + ":\n") && copied.contains("java.version = " + System.getProperty("java.version") + "\n"), copied);
    }
}
