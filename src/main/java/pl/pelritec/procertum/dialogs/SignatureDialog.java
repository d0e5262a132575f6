package pl.pelritec.procertum.dialogs;

import java.awt.Window;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import pl.pelritec.procertum.dialogs.panel.SignaturePanel;

/**
 * Okno podglądu podpisu.
 */
public class SignatureDialog extends JDialog {

    /** Panel podglądu podpisu */
    private final SignaturePanel signaturePanel;

    /**
     * Odczytuje cały strumień podpisu (wywołujący zamyka go zaraz potem).
     *
     * @param owner okno nadrzędne
     * @param signature strumień pliku podpisu
     * @throws IllegalArgumentException gdy format podpisu nie jest obsługiwany
     */
    public SignatureDialog(Window owner, InputStream signature) {
        super(owner);
        // The stream is read to the end here. An unsupported format throws before the window gets
        // any content.
        signaturePanel = new SignaturePanel(signature);
        setTitle(ResourceBundle.getBundle("pl/pelritec/swing/Bundle").getString("SignatureDialog.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setContentPane(signaturePanel);
        pack();
    }

    /**
     * Takes effect at once, since the button is already in the panel.
     */
    public void setVerifyIntegrityButtonVisible(boolean visible) {
        signaturePanel.setVerifyIntegrityButtonVisible(visible);
    }

    /**
     * Read only when verification runs. This class has no signed documents directory, so a
     * relative name resolves against the working directory.
     */
    public void setSignedDocumentFileName(String fileName) {
        signaturePanel.setSignedDocumentFileName(fileName);
    }
}
