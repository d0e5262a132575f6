/*
 * Lists the signatures of a PDF by reading the whole stream into memory, loading it with PDFBox
 * and visiting each signature dictionary. Each dictionary's /Contents is parsed as CMS through
 * EtsiSignatureReader for the certificate. The time comes from the dictionary's /M entry, not from
 * CMS attributes.
 */
package pl.pelritec.procertum.pdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import pl.pelritec.procertum.SignatureInfo;
import pl.pelritec.procertum.SignedDataReference;
import pl.pelritec.procertum.etsi.EtsiSignatureReaderFactory;
import pl.pelritec.procertum.exception.WrappedException;

/**
 * Czytnik podpisów dokumentów PDF.
 */
public class PdfSignatureReader {

    /**
     * @return informacje o każdym słowniku podpisu dokumentu: certyfikat z CMS zapisanego w /Contents,
     *         czas z /M
     * @throws IllegalArgumentException gdy dane nie są dokumentem PDF
     */
    public List<SignatureInfo> getSignatures(InputStream in) {
        byte[] pdf;
        try {
            pdf = IOUtils.toByteArray(in);
        } catch (IOException e) {
            throw new WrappedException(e);
        }
        List<SignatureInfo> signatures = new ArrayList<SignatureInfo>();
        // try-with-resources closes the document even when the CMS parsing inside the loop throws.
        try (PDDocument document = Loader.loadPDF(pdf)) {
            for (PDSignature signature : document.getSignatureDictionaries()) {
                // Only the first CMS signer is used. A /Contents that is not SignedData throws
                // IllegalArgumentException from readSignedData, and a SignedData without signers
                // throws IndexOutOfBoundsException; both pass through uncaught.
                SignatureInfo cms = EtsiSignatureReaderFactory.getInstance().getSignatures(new ByteArrayInputStream(signature.getContents())).get(0);
                Calendar time = signature.getSignDate();
                signatures.add(new SignatureInfo(null, cms.getCertificate(), time == null ? null : time.getTime(), null,
                        Collections.<SignedDataReference> emptyList()));
            }
        } catch (IOException e) {
            // Only an IOException from loading or reading the document is reported as not being a
            // PDF.
            throw new IllegalArgumentException("Dane nie są poprawnym dokumentem PDF", e);
        }
        return signatures;
    }
}
