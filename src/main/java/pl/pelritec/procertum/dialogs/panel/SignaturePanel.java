/*
 * Reads an entire signature file into memory, detects its format, and lists its signatures in a
 * tree above the inherited properties table. Selecting a tree entry refills the table with that
 * signature's certificate and signing time. The verify button passes the stored bytes, format and
 * signature list to SignatureVerifier, together with a document path built from the configured
 * file name and directory, then shows either the report or a fault dialog. The setters only store
 * values that are read when the button is pressed, so they can be called at any time before that.
 */
package pl.pelritec.procertum.dialogs.panel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.commons.swing.fault.FaultDialogs;
import pl.pelritec.procertum.SignatureInfo;
import pl.pelritec.procertum.dialogs.SignatureVerifier;
import pl.pelritec.procertum.etsi.EtsiSignatureReaderFactory;
import pl.pelritec.procertum.exception.WrappedException;
import pl.pelritec.procertum.pdf.PdfSignatureReaderFactory;
import pl.pelritec.procertum.util.SignatureFormats;
import pl.pelritec.procertum.util.SignatureFormats.SignatureFormat;
import pl.pelritec.procertum.xades.UniXAdESFactory;
import pl.pelritec.swing.table.SignatureVerificationReport;

/**
 * Panel podglądu podpisu (XAdES, ETSI wraz ze znacznikiem czasu RFC 3161, PDF): drzewo podpisów,
 * właściwości zaznaczonego podpisu i przycisk weryfikacji integralności.
 */
public class SignaturePanel extends PreviewPanel {

    private static final Logger log = LoggerFactory.getLogger(SignaturePanel.class);

    /** Zawartość pliku podpisu */
    private final byte[] signature;
    /** Format podpisu */
    private final SignatureFormat format;
    /** Podpisy odczytane z pliku */
    private final List<SignatureInfo> signatures;
    /** Drzewo podpisów */
    private SignatureTreePanel treePanel;
    /** Przycisk weryfikacji integralności */
    private final JButton verifyIntegrityButton = new JButton(bundle.getString("SignaturePanel.verifyIntegrityButton.text"));
    /** Nazwa podpisanego dokumentu */
    private String signedDocumentFileName = "";
    /** Katalog, względem którego liczona jest względna nazwa podpisanego dokumentu */
    private File signedDocumentsDir;

    /**
     * Odczytuje cały strumień podpisu i podpisy w nim zawarte.
     *
     * @param in strumień pliku podpisu
     * @throws IllegalArgumentException gdy format podpisu nie jest obsługiwany
     */
    public SignaturePanel(InputStream in) {
        try {
            // The stream is read in full so the same bytes can be parsed here and again later by
            // the verifier; the stream is not closed here.
            signature = IOUtils.toByteArray(in);
        } catch (IOException ex) {
            // Wrapping the checked IOException lets the constructor declare no checked exceptions.
            throw new WrappedException(ex);
        }
        format = SignatureFormats.getSignatureFormat(signature);
        // Each supported format gets a fresh stream over the same bytes; any other format is
        // rejected before any component is added.
        switch (format) {
            case PDF:
                signatures = PdfSignatureReaderFactory.getInstance().getSignatures(new ByteArrayInputStream(signature));
                break;
            case XADES:
                signatures = UniXAdESFactory.getInstance().getSignatures(new ByteArrayInputStream(signature));
                break;
            case ETSI:
                signatures = EtsiSignatureReaderFactory.getInstance().getSignatures(new ByteArrayInputStream(signature));
                break;
            default:
                throw new IllegalArgumentException("Nieobsługiwany format podpisu");
        }
        log.debug("Podgląd podpisu " + format + ": " + signatures);

        // The listener reads the treePanel field each time an event fires, not at the moment the
        // lambda is created.
        treePanel = new SignatureTreePanel(signatures, e -> showSignature(treePanel.getSelectedSignature()));
        treePanel.setPreferredSize(new Dimension(650, 150));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Row 0 of the inherited GridBagLayout sits above the table in row 1; both have weighty
        // 1.0, so they share any extra height.
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        add(treePanel, gridBagConstraints);

        verifyIntegrityButton.addActionListener(e -> onVerifyIntegrity());
        // addButton places the button before the close button.
        addButton(verifyIntegrityButton);
        // Because the listener is attached first, this selection fills the table for the first
        // signature straight away.
        treePanel.selectFirstSignature();
    }

    public void setVerifyIntegrityButtonVisible(boolean visible) {
        verifyIntegrityButton.setVisible(visible);
    }

    public void setSignedDocumentFileName(String fileName) {
        signedDocumentFileName = fileName;
    }

    public void setSignedDocumentsDir(File dir) {
        signedDocumentsDir = dir;
    }

    /** Wyświetla właściwości podpisu: certyfikat podpisującego i czas złożenia podpisu. */
    private void showSignature(SignatureInfo signatureInfo) {
        // The table is cleared before the null check, so a null selection leaves it empty.
        clearProperties();
        if (signatureInfo == null) {
            return;
        }
        if (signatureInfo.getCertificate() != null) {
            addCertificate(signatureInfo.getCertificate());
        }
        if (signatureInfo.getSigningTime() != null) {
            addProperty("SignaturePanel.signingTime.text", formatDate(signatureInfo.getSigningTime()));
        }
    }

    /** Weryfikuje integralność podpisów i wyświetla raport. */
    private void onVerifyIntegrity() {
        // A relative name is resolved against signedDocumentsDir when one is set, otherwise
        // against the working directory; for example, "a.pdf" with directory /data gives
        // /data/a.pdf.
        File document = new File(signedDocumentFileName);
        if (!document.isAbsolute() && signedDocumentsDir != null) {
            document = new File(signedDocumentsDir, signedDocumentFileName);
        }
        // Any failure, including parse errors inside the verifier, is logged and shown in a fault
        // dialog instead of escaping the button handler.
        try {
            String report = new SignatureVerificationReport(SignatureVerifier.verify(format, signature, signatures, document)).toString();
            // The report text is trimmed so the message box has no leading or trailing blank
            // lines.
            JOptionPane.showMessageDialog(this, report.trim(), bundle.getString("SignaturePanel.verificationReport.title"),
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            log.error("Błąd weryfikacji integralności podpisu", ex);
            FaultDialogs.showFault(this, ex);
        }
    }
}
