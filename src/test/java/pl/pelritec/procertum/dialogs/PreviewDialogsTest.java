/*
 * Tests the preview windows that DialogHelper opens: the signature frame with integrity checks of
 * detached XAdES and CAdES signatures, the signature and time-stamp dialogs, the certificate
 * dialog and frame, and the envelope dialog. Each test builds its inputs in a temporary directory,
 * opens a window, waits for it by type or by text it contains, and checks the text it shows.
 * Expected strings are read from the same bundle the windows use, so a changed bundle text does
 * not break the tests. A new JFrame owner is set before each test, and every window is disposed
 * after it.
 */
package pl.pelritec.procertum.dialogs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.awt.Window;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.pelritec.swing.DialogHelper;
import pl.pelritec.swing.SignatureFixtures;
import pl.pelritec.swing.SignatureFixtures.Signer;

class PreviewDialogsTest {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
    /**
     * Used both to click the verification button and to assert that dialogs without it have no
     * such button.
     */
    private static final String VERIFY = bundle.getString("SignaturePanel.verifyIntegrityButton.text");

    @TempDir
    File dir;

    @BeforeEach
    void init() {
        DialogHelper.initialize(new JFrame());
    }

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    @Test
    void signatureFrameVerifiesDetachedSignaturesAgainstTheirDocument() throws Exception {
        Signer signer = SignatureFixtures.signer("Jan Kowalski");
        // The same checks run for both detached formats; the extension is part of the document
        // name, so each pass writes and later deletes its own document.
        for (String extension : new String[] { "xades", "sig" }) {
            File document = new File(dir, "umowa " + extension + ".txt");
            FileUtils.writeStringToFile(document, "Umowa", UTF_8);
            File signature = extension.equals("xades") ? SignatureFixtures.xadesDetached(document, signer)
                    : SignatureFixtures.cadesDetached(document, signer);
            // Unlike the dialog calls in the other tests, the frame is opened directly rather than
            // through async.
            DialogHelper.getInstance().showPreviewSignatureFrame(signature.getPath());
            Window frame = waitForWindow(ofType(SignatureFrame.class));
            assertTrue(allText(frame).contains("Jan Kowalski"), extension);
            // The same frame is verified three times, against the valid, the changed and the
            // deleted document, and each report is expected to differ, so the check must read the
            // document at click time, not when the frame opens.
            assertTrue(verify(frame).contains(bundle.getString("pozytywnie zweryfikowany")), extension);
            FileUtils.writeStringToFile(document, "Umowa zmieniona", UTF_8);
            assertTrue(verify(frame).contains(bundle.getString("SignatureVerifier.integrityBroken")), extension);
            document.delete();
            // The missing-document report is expected to hold the message, one space and the full
            // document path.
            assertTrue(verify(frame).contains(bundle.getString("SignatureVerifier.documentNotFound") + " " + document.getPath()), extension);
            // Closed before the next extension, so that no earlier frame is left open when the
            // next frame is opened.
            click(frame, bundle.getString("PreviewPanel.closeButton.text"));
        }
    }

    /** Klika weryfikację integralności i zwraca tekst raportu. */
    private static String verify(Window frame) throws Exception {
        // The click is started through async, so the test can find and read the report window
        // while the click is still pending; its result is collected only after the report is
        // disposed.
        Future<Object> click = async(() -> {
            click(frame, VERIFY);
            return null;
        });
        Window report = waitForWindow(containing(bundle.getString("SignaturePanel.verificationReport.title")));
        String text = allText(report);
        dispose(report);
        result(click);
        return text;
    }

    @Test
    void signatureDialogsShowPdfAndTimeStampAndReportMissingFile() throws Exception {
        Signer signer = SignatureFixtures.signer("Anna Nowak");
        File pdf = SignatureFixtures.signedPdf(new File(dir, "a.pdf"), signer);
        File token = SignatureFixtures.timeStampToken(new File(dir, "a.tst"), new byte[] { 1 }, SignatureFixtures.timeStampingSigner("TSA Test"));
        String missing = new File(dir, "brak.sig").getPath();
        DialogHelper helper = DialogHelper.getInstance();
        // Each case holds the call that opens the dialog, the text that identifies its window,
        // and, as its last element, the text the dialog must show; in the two-element cases one
        // string serves for both, while the missing file expects the error message to find the
        // window and the path inside it.
        Object[][] cases = {
            { (Callable<Object>) () -> { helper.showPreviewSignatureDialog(pdf.getPath()); return null; }, "Anna Nowak" },
            { (Callable<Object>) () -> { helper.showPreviewTimestampDialog(token); return null; }, "TSA Test" },
            { (Callable<Object>) () -> { helper.showPreviewSignatureDialog(missing); return null; },
                    bundle.getString("Dialogs.previewSignDialog.errorMessage"), missing },
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Future<Object> shown = async((Callable<Object>) c[0]);
            Window dialog = waitForWindow(containing((String) c[1]));
            assertTrue(allText(dialog).contains((String) c[c.length - 1]));
            // None of these dialogs may offer the integrity verification button.
            assertNull(button(dialog, VERIFY));
            dispose(dialog);
            result(shown);
        }
    }

    @Test
    void certificateDialogAndFrameShowCertificateFields() throws Exception {
        // Self-signed certificate: subject and issuer are the same name, the serial number is
        // 0xABCDEF, and the critical key usage sets digitalSignature and nonRepudiation.
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        X500Name name = new X500Name("CN=Ewa Test, C=PL");
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(0xABCDEF), new Date(0), new Date(4102444800000L), name, keys.getPublic())
                .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(keys.getPrivate())));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expected key-usage field takes the first two comma-separated names, joined by ", ",
        // for the two bits set above.
        String[] usages = bundle.getString("PreviewPanel.keyUsageNames.text").split(",");
        String subject = certificate.getSubjectX500Principal().toString();
        // Newlines are turned into tabs below, so a field spanning several lines, such as the
        // subject followed by the issuer label and the same subject, still matches; the serial
        // 0xABCDEF is expected as the hex text ABCDEF, and the tabs around EC match it as a whole
        // cell.
        String[] expected = { subject + "\t\t" + bundle.getString("PreviewPanel.issuer.text") + "\t" + subject, "ABCDEF", format.format(new Date(0)),
            format.format(new Date(4102444800000L)), "\tEC\t", usages[0] + ", " + usages[1] + "\t" };
        // Dialog and frame must show the same fields.
        for (boolean frame : new boolean[] { false, true }) {
            Future<Object> shown = async(() -> {
                if (frame) {
                    DialogHelper.getInstance().showPreviewCertificateFrame(certificate);
                } else {
                    DialogHelper.getInstance().showPreviewCertificateDialog(certificate);
                }
                return null;
            });
            Window window = waitForWindow(ofType(frame ? CertificateFrame.class : CertificateDialog.class));
            String text = allText(window).replace("\n", "\t");
            for (String field : expected) {
                assertTrue(text.contains(field), field + " in " + text);
            }
            click(window, bundle.getString("PreviewPanel.closeButton.text"));
            result(shown);
        }
    }

    @Test
    void envelopeDialogListsRecipientsAndReportsPlainFile() throws Exception {
        Signer first = SignatureFixtures.signer("Odbiorca A");
        Signer second = SignatureFixtures.signer("Odbiorca B");
        // Envelope addressed to two recipients; the dialog must name its content algorithm and
        // list each recipient by issuer and serial number in uppercase hex.
        File envelope = SignatureFixtures.envelope(new File(dir, "a.env"), new byte[] { 1 }, first.certificate, second.certificate);
        Future<Object> shown = async(() -> {
            DialogHelper.getInstance().showPreviewEnvelopeDialog(envelope);
            return null;
        });
        String text = allText(waitForWindow(ofType(EnvelopedDataDialog.class)));
        assertTrue(text.contains("AES-128/CBC"), text);
        for (Signer recipient : new Signer[] { first, second }) {
            assertTrue(text.contains(recipient.certificate.getIssuerX500Principal().toString()), text);
            assertTrue(text.contains(recipient.certificate.getSerialNumber().toString(16).toUpperCase()), text);
        }
        // Closing every window lets the dialog call return before its result is collected.
        disposeAll();
        result(shown);

        File plain = new File(dir, "a.txt");
        FileUtils.writeStringToFile(plain, "tekst", UTF_8);
        shown = async(() -> {
            DialogHelper.getInstance().showPreviewEnvelopeDialog(plain);
            return null;
        });
        // A plain text file is not an envelope, so a fault window with the bundle's title is
        // expected instead of the envelope dialog.
        dispose(waitForWindow(containing(bundle.getString("FaultDialogs.title"))));
        result(shown);
    }

    /**
     * Runs the disposal on the event thread and waits for it to finish.
     */
    private static void dispose(Window window) throws Exception {
        SwingUtilities.invokeAndWait(window::dispose);
    }
}
