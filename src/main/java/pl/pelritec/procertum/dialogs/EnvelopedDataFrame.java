package pl.pelritec.procertum.dialogs;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import pl.pelritec.procertum.dialogs.panel.EnvelopedDataPanel;

/**
 * Okno (ramka) podglądu koperty.
 */
public class EnvelopedDataFrame extends JFrame {

    /** Panel podglądu koperty */
    private final EnvelopedDataPanel envelopedDataPanel = new EnvelopedDataPanel();

    /**
     * Ownerless variant of EnvelopedDataDialog using the same title key.
     */
    public EnvelopedDataFrame() {
        setTitle(ResourceBundle.getBundle("pl/pelritec/swing/Bundle").getString("EnvelopedDataDialog.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setContentPane(envelopedDataPanel);
        pack();
    }

    /**
     * @param file plik koperty (CMS EnvelopedData)
     * @throws Exception gdy plik nie jest kopertą
     */
    public void setEncryptedData(File file) throws Exception {
        // Each call appends rows to the panel. Earlier rows stay.
        envelopedDataPanel.setEncryptedData(file);
    }
}
