/*
 * Builds real signed files in a temporary directory with the SignatureFixtures helpers and checks
 * how SignatureFile classifies them: format, where the signed data lives, which file and name it
 * maps to, status and signer. It also covers exporting embedded content, a detached signature
 * whose document is gone, lookup through an escaped reference, rejection of non-signatures, and
 * how VerificationResult reports and combines its outcome flags.
 */
package pl.pelritec.swing.signature;

import static org.junit.jupiter.api.Assertions.*;
import static pl.pelritec.procertum.util.SignatureFormats.SignatureFormat.*;
import static pl.pelritec.procertum.util.SignatureFormats.XadesContentType.*;
import static pl.pelritec.swing.SignatureFixtures.*;

import java.io.File;
import java.util.ResourceBundle;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.pelritec.procertum.SignatureInfo;
import pl.pelritec.procertum.util.cert.CertificateUtils;

public class SignatureFileTest {

    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
    /**
     * The same bytes are written and compared back, so the default charset used by getBytes does
     * not affect the checks.
     */
    private final byte[] data = "Treść umowy".getBytes();
    @TempDir
    File dir;

    @Test
    void readsEveryKindOfSignature() throws Exception {
        Signer signer = signer("Jan Kowalski");
        // The spaces make detached signatures refer to this file in percent-escaped form, as the
        // second test confirms.
        File doc = new File(dir, "umowa nr 1.pdf");
        FileUtils.writeByteArrayToFile(doc, data);
        File enveloped = xadesEnveloped(new File(dir, "faktura.xml"), signer);
        File enveloping = xadesEnveloping(new File(dir, "a.xades"), data, "dane.txt", signer);
        File attached = cadesAttached(new File(dir, "raport.txt.p7s"), data, signer);
        File pdf = signedPdf(new File(dir, "pismo.pdf"), signer);
        // plik podpisu, format, położenie danych, podpisany plik, nazwa podpisanego dokumentu
        Object[][] kinds = { { enveloped, XADES, ENVELOPED, enveloped, "faktura.xml" },
                { enveloping, XADES, ENVELOPING, null, "dane.txt" },
                { xadesDetached(doc, signer), XADES, DETACHED, doc, "umowa nr 1.pdf" },
                { attached, ETSI, IMPLICIT, null, "raport.txt" },
                { cadesDetached(doc, signer), ETSI, EXPLICIT, doc, "umowa nr 1.pdf" },
                { pdf, PDF, IMPLICIT, pdf, "pismo.pdf" } };
        // Rows with embedded data (enveloping XAdES, attached CAdES) have no signed file.
        // Enveloped XAdES and PDF map to the signature file itself, and detached ones to the
        // document beside them. Every row expects the to-verify status.
        for (Object[] kind : kinds) {
            SignatureFile file = new SignatureFile((File) kind[0]);
            String at = file.getName();
            assertEquals(kind[1], file.getSignatureType(), at);
            assertEquals(kind[2], file.getSignatureContentType(), at);
            assertEquals(kind[3], file.getSignedDocumentFile(), at);
            assertEquals(kind[4], file.getSignedDocumentFileName(), at);
            assertEquals(bundle.getString("FileToVerify.toVerify"), file.getStatus(), at);
            SignatureInfo info = file.getSignatureInfos().get(0);
            assertEquals("Jan Kowalski", CertificateUtils.getSubjectFriendlyName(info.getCertificate()), at);
            assertNotNull(info.getSigningTime(), at);
        }

        // Both formats hold the data inside the signature. Each pass writes it to the same out
        // path, overwriting the last, and the exported file becomes the signed document.
        for (File signature : new File[] { enveloping, attached }) {
            File out = new File(dir, "eksport");
            SignatureFile file = new SignatureFile(signature);
            file.exportSignatureContent(out);
            assertArrayEquals(data, FileUtils.readFileToByteArray(out), signature.getName());
            assertEquals(out, file.getSignedDocumentFile());
        }

        // Renamed to brak.pdf.sig, the detached signature points at no existing document. The
        // expected name is the file name without .sig, the file is null and the status is not
        // ready.
        File orphan = new File(dir, "brak.pdf.sig");
        FileUtils.moveFile(new File(dir, "umowa nr 1.pdf.sig"), orphan);
        SignatureFile missing = new SignatureFile(orphan);
        assertNull(missing.getSignedDocumentFile());
        assertEquals("brak.pdf", missing.getSignedDocumentFileName());
        assertEquals(bundle.getString("FileToVerify.notReadyToVerify"), missing.getStatus());
    }

    @Test
    void detachedXadesWithoutDescriptionFindsItsDocumentByEscapedReference() throws Exception {
        File doc = new File(dir, "umowa nr 1.pdf");
        FileUtils.writeByteArrayToFile(doc, data);
        File signature = xadesDetached(doc, signer("Jan Kowalski"));
        String xml = FileUtils.readFileToString(signature, "UTF-8");
        // Each space appears as %20, so once the descriptions are stripped, the name has to come
        // from unescaping this URI.
        assertTrue(xml.contains("URI=\"umowa%20nr%201.pdf\""));
        // The lazy .*? removes each Description element separately instead of everything from the
        // first opening tag to the last closing one.
        FileUtils.writeStringToFile(signature, xml.replaceAll("<xades:Description>.*?</xades:Description>", ""), "UTF-8");
        SignatureFile file = new SignatureFile(signature);
        assertEquals(DETACHED, file.getSignatureContentType());
        assertEquals("umowa nr 1.pdf", file.getSignedDocumentFileName());
        assertEquals(doc, file.getSignedDocumentFile());
        assertTrue(file.isReadyToProcess());
    }

    @Test
    void otherFilesAreNoSignatures() throws Exception {
        File text = new File(dir, "notatka.txt");
        FileUtils.writeStringToFile(text, "zwykły tekst", "UTF-8");
        File xml = new File(dir, "dane.xml");
        FileUtils.writeStringToFile(xml, "<dane/>", "UTF-8");
        File envelope = envelope(new File(dir, "k.env"), data, signer("Jan Kowalski").certificate);
        for (File file : new File[] { text, xml, envelope }) {
            // Plain text, XML without a signature and an envelope made for the signer's
            // certificate all make the constructor throw.
            assertThrows(IllegalArgumentException.class, () -> new SignatureFile(file), file.getName());
        }
    }

    @Test
    void verificationResultNamesSignerAndOutcome() throws Exception {
        VerificationResult result = new VerificationResult(signer("Jan Kowalski").certificate);
        String signer = bundle.getString("Certyfikat") + ": Jan Kowalski - ";
        result.setVerifiedSuccessfully(true);
        assertEquals(signer + bundle.getString("pozytywnie zweryfikowany"), result.toString());
        // Setting the negative flag after success turns the text negative. The error message
        // follows after a blank line, with its trailing space dropped.
        result.setVerifiedNegatively(true);
        result.setErrorMessage("Niezgodny skrót dokumentu ");
        assertEquals(signer + bundle.getString("negatywnie zweryfikowany") + "\n\nNiezgodny skrót dokumentu", result.toString());
        // zdjęcie jednej flagi nie ustawia obu pozostałych
        result.setVerifiedIncomplete(false);
        assertTrue(result.isVerifiedNegatively() && !result.isVerifiedSuccessfully());
        result.setVerifiedNegatively(false);
        assertTrue(result.isVerifiedIncomplete() && !result.isVerifiedSuccessfully());
        result.setVerifiedSuccessfully(false);
        assertTrue(result.isVerifiedIncomplete() && !result.isVerifiedNegatively());
    }
}
