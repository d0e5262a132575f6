/*
 * Builds a modeless dialog, owned by the given frame, that shows one certificate's properties in a
 * preview panel; the title comes from the shared message bundle, and closing the dialog disposes
 * it.
 */
package pl.pelritec.procertum.dialogs;

import java.awt.Frame;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import pl.pelritec.procertum.dialogs.panel.PreviewPanel;

/**
 * Okno podglądu certyfikatu.
 */
public class CertificateDialog extends JDialog {

    public CertificateDialog(Frame owner, X509Certificate certificate) {
        super(owner);
        PreviewPanel certificatePanel = new PreviewPanel();
        // The certificate must be non-null, since addCertificate reads its fields directly.
        certificatePanel.addCertificate(certificate);
        setTitle(ResourceBundle.getBundle("pl/pelritec/swing/Bundle").getString("CertificateDialog.title"));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setContentPane(certificatePanel);
        // pack sizes the window from the panel's preferred size, so it must run after the content
        // pane is set.
        pack();
    }
}
