/*
 * Checks whether each signature in a signature file still matches its signed data, and turns each
 * outcome into a VerificationResult. verify chooses a path by format. XAdES signatures are
 * validated with the JDK XML signature API, with references resolved from the document's
 * directory. PDF signature dictionaries are each checked as CMS over their signed byte ranges. Any
 * other format is read as CMS whose content is embedded, supplied from the document file, or
 * missing. Every path ends in result, which maps a pass, an integrity failure or a missing
 * document to a localized message.
 */
package pl.pelritec.procertum.dialogs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSProcessableFile;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.pelritec.procertum.SignatureInfo;
import pl.pelritec.procertum.SignedDataReference;
import pl.pelritec.procertum.util.SignatureFormats.SignatureFormat;
import pl.pelritec.procertum.util.SignatureFormats.XadesContentType;
import pl.pelritec.procertum.xades.UniXAdES;
import pl.pelritec.swing.signature.VerificationResult;

/**
 * Weryfikacja integralności podpisów: czy każdy podpis pasuje do podpisanych danych.
 */
public class SignatureVerifier {

    /** Pakiet komunikatów */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * The private constructor prevents instances; every member is static.
     */
    private SignatureVerifier() {
    }

    /**
     * Weryfikuje integralność wszystkich podpisów pliku.
     *
     * @param format format podpisu
     * @param signature zawartość pliku podpisu
     * @param signatures podpisy odczytane z pliku (dla XAdES - w kolejności elementów ds:Signature)
     * @param document podpisany dokument (dla podpisu zewnętrznego ETSI); dla XAdES jego katalog
     *            jest bazą adresów referencji
     * @return wynik weryfikacji każdego podpisu
     * @throws Exception gdy pliku podpisu nie można przetworzyć
     */
    public static List<VerificationResult> verify(SignatureFormat format, byte[] signature, List<SignatureInfo> signatures,
            File document) throws Exception {
        // document must be non-null for the XADES and default branches, because both dereference
        // it; the PDF branch does not use it.
        switch (format) {
            case XADES:
                // Taking the absolute file first means a bare name such as "doc.xml" still yields
                // a parent directory (the working directory) rather than null.
                return verifyXades(signature, signatures, document.getAbsoluteFile().getParentFile());
            case PDF:
                List<VerificationResult> results = new ArrayList<VerificationResult>();
                // try-with-resources closes the loaded PDF even when parsing one of its signatures
                // throws.
                try (PDDocument pdf = Loader.loadPDF(signature)) {
                    // Each signature dictionary carries its own CMS structure, checked against the
                    // bytes that getSignedContent extracts for its byte range, so the results hold
                    // every signer of every dictionary.
                    for (PDSignature pdfSignature : pdf.getSignatureDictionaries()) {
                        // /Contents jest dopełnione zerami, więc CMS czytany jest ze strumienia
                        results.addAll(verifyCms(new CMSSignedData(new CMSProcessableByteArray(
                                pdfSignature.getSignedContent(signature)), new ByteArrayInputStream(pdfSignature.getContents())), null));
                    }
                }
                return results;
            default:
                // Any other format is parsed directly as CMS SignedData.
                CMSSignedData signedData = new CMSSignedData(signature);
                // When the content is encapsulated, verification uses it and ignores the document.
                if (signedData.getSignedContent() != null) {
                    return verifyCms(signedData, null);
                }
                // The signature is detached and no file exists at the path, so each signer is
                // reported as missing its document, without any cryptographic check.
                if (!document.isFile()) {
                    return verifyCms(signedData, document.getPath());
                }
                // The signature is detached and the file exists, so the file becomes the signed
                // content and is paired again with the signature bytes.
                return verifyCms(new CMSSignedData(new CMSProcessableFile(document), signature), null);
        }
    }

    /**
     * @param signedData podpis CMS wraz z podpisanymi danymi
     * @param missingDocument ścieżka nieodnalezionego podpisanego dokumentu (null, gdy dane są)
     */
    private static List<VerificationResult> verifyCms(CMSSignedData signedData, String missingDocument) throws Exception {
        List<VerificationResult> results = new ArrayList<VerificationResult>();
        for (SignerInformation signer : signedData.getSignerInfos().getSigners()) {
            // Only the first certificate matching the signer id is used; if none matches, next()
            // throws NoSuchElementException, which reaches the caller.
            X509CertificateHolder holder = (X509CertificateHolder) signedData.getCertificates().getMatches(signer.getSID())
                    .iterator().next();
            // The && short-circuits: when a document is missing, verifySigner is never called, and
            // the result is negative with the path as its reason.
            results.add(result(new JcaX509CertificateConverter().getCertificate(holder),
                    missingDocument == null && verifySigner(signer, holder), missingDocument));
        }
        return results;
    }

    private static boolean verifySigner(SignerInformation signer, X509CertificateHolder certificate) throws Exception {
        try {
            // A digest mismatch means the content changed, so it yields false rather than an
            // exception; any other verification exception propagates.
            return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate));
        } catch (CMSSignerDigestMismatchException ex) {
            return false;
        }
    }

    private static List<VerificationResult> verifyXades(byte[] signature, List<SignatureInfo> signatures, File dir) throws Exception {
        Document document = UniXAdES.parse(new ByteArrayInputStream(signature));
        // Atrybuty Id (ds:Object, xades:SignedProperties) wskazywane przez referencje "#id"
        NodeList elements = document.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            // Only attributes typed as ID are found by getElementById, so each unqualified Id
            // attribute is registered as one. This lets same-document references such as "#obj1"
            // resolve.
            if (element.hasAttributeNS(null, "Id")) {
                element.setIdAttributeNS(null, "Id", true);
            }
        }
        // Signature elements are paired with signatures by index, so that list must follow
        // document order and be at least as long; a shorter list throws IndexOutOfBoundsException.
        NodeList signatureElements = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        List<VerificationResult> results = new ArrayList<VerificationResult>();
        for (int i = 0; i < signatureElements.getLength(); i++) {
            SignatureInfo signatureInfo = signatures.get(i);
            String missingDocument = null;
            for (SignedDataReference reference : signatureInfo.getSignedDataReferences()) {
                // Example: reference "doc.pdf" with an existing directory /tmp/x (its URI ends in
                // a slash) resolves to file:/tmp/x/doc.pdf. Only file: URIs that XadesContentType
                // classifies as DETACHED are checked, and the last missing one found is reported.
                URI uri = dir.toURI().resolve(reference.getURI());
                if (XadesContentType.fromURI(reference.getURI()) == XadesContentType.DETACHED && "file".equals(uri.getScheme())
                        && !new File(uri).exists()) {
                    missingDocument = new File(uri).getPath();
                }
            }
            // A missing file skips validation; the certificate is still passed along for the
            // report.
            if (missingDocument != null) {
                results.add(result(signatureInfo.getCertificate(), false, missingDocument));
                continue;
            }
            // Validation is bound to the i-th Signature element and to the public key of the
            // certificate read from the file, so that certificate must be non-null.
            DOMValidateContext context = new DOMValidateContext(signatureInfo.getCertificate().getPublicKey(), signatureElements.item(i));
            // Relative references resolve against the document directory, the same base used in
            // the existence check above.
            context.setBaseURI(dir.toURI().toString());
            // Tryb bezpiecznej weryfikacji (domyślny od Javy 17) zabrania bazowego adresu "file:",
            // a względem niego odnajdowany jest podpisany dokument zewnętrzny
            context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
            // validate checks the signature value and each reference digest; a false result
            // becomes an integrity failure, not an exception.
            results.add(result(signatureInfo.getCertificate(), factory.unmarshalXMLSignature(context).validate(context), null));
        }
        return results;
    }

    /**
     * @param missingDocument ścieżka nieodnalezionego podpisanego dokumentu - przyczyna wyniku
     *            negatywnego (null - przyczyną jest niezgodność podpisu z danymi)
     */
    private static VerificationResult result(X509Certificate certificate, boolean valid, String missingDocument) {
        // A pass only sets the success flag. A failure gets a message: the documentNotFound text
        // followed by the path (for example, "... /tmp/x/doc.pdf") when a document is missing,
        // otherwise the integrityBroken text.
        VerificationResult result = new VerificationResult(certificate);
        if (valid) {
            result.setVerifiedSuccessfully(true);
        } else {
            result.setVerifiedNegatively(true);
            result.setErrorMessage(missingDocument != null ? bundle.getString("SignatureVerifier.documentNotFound") + " "
                    + missingDocument : bundle.getString("SignatureVerifier.integrityBroken"));
        }
        return result;
    }
}
