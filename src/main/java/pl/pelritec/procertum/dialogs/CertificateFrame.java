/*
 * Shows the same certificate preview as the dialog variant, but in a standalone top-level frame
 * with no owner; it reuses the dialog's title key and is disposed when closed.
 */
package pl.pelritec.procertum.dialogs;

import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import pl.pelritec.procertum.dialogs.panel.PreviewPanel;

/**
 * Okno (ramka) podglądu certyfikatu.
 */
public class CertificateFrame extends JFrame {

    public CertificateFrame(X509Certificate certificate) {
        PreviewPanel certificatePanel = new PreviewPanel();
        certificatePanel.addCertificate(certificate);
        setTitle(ResourceBundle.getBundle("pl/pelritec/swing/Bundle").getString("CertificateDialog.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setContentPane(certificatePanel);
        // pack must follow setContentPane so the frame is sized to the panel.
        pack();
    }
}
