package pl.pelritec.procertum.dialogs;

import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import pl.pelritec.procertum.dialogs.panel.SignaturePanel;

/**
 * Okno (ramka) podglądu podpisu.
 */
public class SignatureFrame extends JFrame {

    /** Panel podglądu podpisu */
    private final SignaturePanel signaturePanel;

    /**
     * Odczytuje cały strumień podpisu (wywołujący zamyka go zaraz potem).
     *
     * @param signature strumień pliku podpisu
     * @throws IllegalArgumentException gdy format podpisu nie jest obsługiwany
     */
    public SignatureFrame(InputStream signature) {
        // The stream is read to the end here. An unsupported format throws before the frame is set
        // up.
        signaturePanel = new SignaturePanel(signature);
        setTitle(ResourceBundle.getBundle("pl/pelritec/swing/Bundle").getString("SignatureDialog.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setContentPane(signaturePanel);
        pack();
    }

    public void setVerifyIntegrityButtonVisible(boolean visible) {
        signaturePanel.setVerifyIntegrityButtonVisible(visible);
    }

    /**
     * Read only when verification runs. It may be absolute or relative.
     */
    public void setSignedDocumentFileName(String fileName) {
        signaturePanel.setSignedDocumentFileName(fileName);
    }

    /**
     * Used only when the signed document file name is relative.
     */
    public void setSignedDocumentsDir(File dir) {
        signaturePanel.setSignedDocumentsDir(dir);
    }
}
