/*
 * Writes signature-related test files with Bouncy Castle, the JDK XML signature API and PDFBox.
 * signer makes an RSA key and a self-signed certificate, and the other factories use that Signer
 * to produce CMS signatures (attached, detached or inside a PDF), XAdES signatures in three
 * placements, RFC 3161 time-stamp tokens and CMS envelopes. Each factory writes the given file and
 * returns it. The shared cms and xades helpers do the signing, and the output differs between runs
 * because signing times, keys and serials are new each time.
 */
package pl.pelritec.swing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Poprawne kryptograficznie pliki podpisów, znaczników czasu i kopert dla testów.
 */
public final class SignatureFixtures {

    /**
     * Namespace of QualifyingProperties and of every element made by xadesChild.
     */
    private static final String XADES = "http://uri.etsi.org/01903/v1.3.2#";

    /**
     * Klucz prywatny i certyfikat podpisującego.
     */
    public static final class Signer {
        /**
         * Private key and certificate stay paired; cms, xades and timeStampToken sign with key and
         * embed certificate.
         */
        public final PrivateKey key;
        public final X509Certificate certificate;

        private Signer(PrivateKey key, X509Certificate certificate) {
            this.key = key;
            this.certificate = certificate;
        }
    }

    /**
     * Podpisujący z kluczem RSA 2048 i certyfikatem samopodpisanym o podmiocie
     * "CN=&lt;commonName&gt;, O=Test, C=PL".
     */
    public static Signer signer(String commonName) throws Exception {
        return signer(commonName, false);
    }

    /**
     * Podpisujący jak {@link #signer(String)}, z krytycznym rozszerzeniem ExtendedKeyUsage
     * id-kp-timeStamping (wystawca znaczników czasu).
     */
    public static Signer timeStampingSigner(String commonName) throws Exception {
        return signer(commonName, true);
    }

    /**
     * Each call generates a new RSA 2048 key pair, which is slow enough to be worth reusing one
     * Signer across files.
     */
    private static Signer signer(String commonName, boolean timeStamping) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // commonName goes into the name unescaped, so a comma or equals sign in it is read as name
        // syntax. Subject and issuer are the same name, which makes the certificate self-signed.
        X500Name name = new X500Name("CN=" + commonName + ", O=Test, C=PL");
        long now = System.currentTimeMillis();
        // The serial is a random 63-bit positive number. Validity starts one hour back, so the
        // certificate is valid at once. The L suffixes keep 365 × 86400000 = 31 536 000 000 ms
        // from overflowing int.
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, new BigInteger(63, new SecureRandom()),
                new Date(now - 3600000L), new Date(now + 365L * 86400000L), name, pair.getPublic());
        if (timeStamping) {
            // Marked critical, because Bouncy Castle's time-stamp generator accepts a TSA
            // certificate only with a critical id-kp-timeStamping usage.
            builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        }
        // The certificate is signed with its own private key.
        X509Certificate certificate = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        return new Signer(pair.getPrivate(), certificate);
    }

    /**
     * Podpis CAdES wewnętrzny: CMS SignedData z danymi i atrybutem signingTime.
     */
    public static File cadesAttached(File signature, byte[] content, Signer signer) throws Exception {
        FileUtils.writeByteArrayToFile(signature, cms(content, true, signer));
        return signature;
    }

    /**
     * Podpis CAdES zewnętrzny (bez danych) dokumentu, zapisany obok niego jako &lt;dokument&gt;.sig.
     */
    public static File cadesDetached(File document, Signer signer) throws Exception {
        // The signature name is the full document name plus .sig, e.g. umowa.pdf gives
        // umowa.pdf.sig.
        File signature = new File(document.getPath() + ".sig");
        FileUtils.writeByteArrayToFile(signature, cms(FileUtils.readFileToByteArray(document), false, signer));
        return signature;
    }

    /**
     * With encapsulate true the content is stored in the SignedData; with false only its digest is
     * signed, as a detached signature. The default signed attributes of
     * JcaSignerInfoGeneratorBuilder include content type, message digest and signing time.
     */
    private static byte[] cms(byte[] content, boolean encapsulate, Signer signer) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.key), signer.certificate));
        // The signer's certificate is stored in the SignedData, so a reader can find the signer
        // without a separate file.
        generator.addCertificates(new JcaCertStore(Collections.singletonList(signer.certificate)));
        // Encoded as DER rather than BER.
        return generator.generate(new CMSProcessableByteArray(content), encapsulate).getEncoded(ASN1Encoding.DER);
    }

    /**
     * Dokument XML z podpisem XAdES otoczonym (referencja "", przekształcenie enveloped).
     */
    public static File xadesEnveloped(File signature, Signer signer) throws Exception {
        // The empty reference selects the enveloped branch of xades.
        return xades(signature, signer, "", null, null, null);
    }

    /**
     * Podpis XAdES otaczający: dane w ds:Object (Id "data-1", Encoding base64), referencja
     * "#data-1"; xades:Description równe contentFileName, o ile nie jest null.
     */
    public static File xadesEnveloping(File signature, byte[] content, String contentFileName, Signer signer)
            throws Exception {
        return xades(signature, signer, "#data-1", content, contentFileName, null);
    }

    /**
     * Podpis XAdES zewnętrzny dokumentu, zapisany obok niego jako &lt;dokument&gt;.xades; referencja to
     * nazwa dokumentu zakodowana procentowo (spacja jako %20), xades:Description to nazwa dokumentu.
     */
    public static File xadesDetached(File document, Signer signer) throws Exception {
        // The multi-argument URI constructor quotes illegal characters, and toASCIIString also
        // percent-encodes non-ASCII ones.
        String uri = new URI(null, null, document.getName(), null).toASCIIString();
        // The base URI is the document's folder, so the relative reference resolves to the
        // document when its digest is computed.
        return xades(new File(document.getPath() + ".xades"), signer, uri, null, document.getName(),
                document.getAbsoluteFile().getParentFile().toURI().toString());
    }

    /**
     * The uri chooses the layout: an empty uri gives an enveloped signature inside a dokument
     * element, "#id" gives enveloping content in a ds:Object, and any other value is a detached
     * reference resolved against baseUri.
     */
    private static File xades(File out, Signer signer, String uri, byte[] content, String fileName, String baseUri)
            throws Exception {
        XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().newDocument();
        // Unless the enveloped branch replaces it, the signature is appended to the empty document
        // and becomes its root.
        Node parent = doc;
        List<Transform> transforms = Collections.emptyList();
        List<XMLObject> objects = new ArrayList<XMLObject>();
        if (uri.isEmpty()) {
            parent = doc.appendChild(doc.createElement("dokument"));
            parent.setTextContent("Dane podpisane");
            // The enveloped transform leaves the Signature element out of the digest of the
            // document it sits in.
            transforms = Collections.singletonList(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null));
        } else if (uri.startsWith("#")) {
            // The content is Base64 text in an Object whose Id is the uri without '#', e.g.
            // "#data-1" gives data-1, so content must be non-null on this branch.
            objects.add(factory.newXMLObject(Collections.singletonList(new DOMStructure(doc.createTextNode(Base64
                    .getEncoder().encodeToString(content)))), uri.substring(1), null, "http://www.w3.org/2000/09/xmldsig#base64"));
        }
        Element properties = doc.createElementNS(XADES, "xades:QualifyingProperties");
        // The explicit xmlns declaration makes the xades prefix appear in the serialized output.
        properties.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xades", XADES);
        // Target points at the signature Id sig-1 given when the signature is built.
        properties.setAttribute("Target", "#sig-1");
        Element signed = xadesChild(properties, "SignedProperties");
        // This Id is what the second reference, #signed-properties-1, points to.
        signed.setAttribute("Id", "signed-properties-1");
        xadesChild(xadesChild(signed, "SignedSignatureProperties"), "SigningTime")
                .setTextContent(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date()));
        Element format = xadesChild(xadesChild(signed, "SignedDataObjectProperties"), "DataObjectFormat");
        // Links the data format to the data reference, whose Id is ref-1.
        format.setAttribute("ObjectReference", "#ref-1");
        if (fileName != null) {
            xadesChild(format, "Description").setTextContent(fileName);
        }
        // QualifyingProperties goes into its own ds:Object after any data object.
        objects.add(factory.newXMLObject(Collections.singletonList(new DOMStructure(properties)), null, null, null));

        DigestMethod sha256 = factory.newDigestMethod(DigestMethod.SHA256, null);
        // Two references: the data, with Id ref-1 and any transforms, and the SignedProperties
        // element, marked with the XAdES type URI.
        List<Reference> references = Arrays.asList(factory.newReference(uri, sha256, transforms, null, "ref-1"),
                factory.newReference("#signed-properties-1", sha256, null, "http://uri.etsi.org/01903#SignedProperties", null));
        KeyInfoFactory keys = factory.getKeyInfoFactory();
        DOMSignContext context = new DOMSignContext(signer.key, parent);
        // Registers Id as an ID attribute, so #signed-properties-1 can be found by ID lookup when
        // the reference is digested.
        context.setIdAttributeNS(signed, null, "Id");
        // XML-DSig elements are written with the ds prefix.
        context.setDefaultNamespacePrefix("ds");
        if (baseUri != null) {
            context.setBaseURI(baseUri);
        }
        // Inclusive canonicalization and RSA-SHA256 over both references. KeyInfo carries the
        // certificate, and sign appends the Signature with Id sig-1 under parent.
        factory.newXMLSignature(factory.newSignedInfo(factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE,
                (C14NMethodParameterSpec) null), factory.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
                null), references), keys.newKeyInfo(Collections.singletonList(keys.newX509Data(Collections
                .singletonList(signer.certificate)))), objects, "sig-1", null).sign(context);
        // An identity transformer serializes the signed DOM to the output file.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out;
    }

    private static Element xadesChild(Element parent, String name) {
        // Returns the appended child, so nested elements can be built in one chained expression.
        return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(XADES, "xades:" + name));
    }

    /**
     * Jednostronicowy dokument PDF z jednym podpisem (CMS zewnętrzny nad zakresem bajtów, /M ustawione).
     */
    public static File signedPdf(File pdf, Signer signer) throws Exception {
        // A blank one-page PDF is saved to memory and loaded again, so the signature is added as
        // an incremental update of that saved file.
        ByteArrayOutputStream unsigned = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(unsigned);
        }
        try (PDDocument doc = Loader.loadPDF(unsigned.toByteArray())) {
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            signature.setSignDate(Calendar.getInstance());
            // PDFBox passes the signed byte range and embeds the returned detached CMS. Checked
            // exceptions are wrapped because the callback may throw only IOException.
            doc.addSignature(signature, in -> {
                try {
                    return cms(IOUtils.toByteArray(in), false, signer);
                } catch (Exception e) {
                    throw new IOException(e);
                }
            });
            try (OutputStream out = FileUtils.openOutputStream(pdf)) {
                // saveIncremental writes the original bytes plus the update, and the signing
                // callback runs while it saves.
                doc.saveIncremental(out);
            }
        }
        return pdf;
    }

    /**
     * Znacznik czasu RFC 3161 dla danych, wystawiony przez tsa; zapisuje SignedData znacznika (DER).
     */
    public static File timeStampToken(File token, byte[] data, Signer tsa) throws Exception {
        // The TSA signs with SHA256withRSA and the certificate ID uses SHA-1. The last argument is
        // the policy identifier written into the token, and tsa must come from timeStampingSigner
        // to pass the generator's certificate check.
        TimeStampTokenGenerator generator = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build(
                "SHA256withRSA", tsa.key, tsa.certificate), new JcaDigestCalculatorProviderBuilder().build().get(
                new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)), new ASN1ObjectIdentifier("1.2.3.4"));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(tsa.certificate)));
        TimeStampRequestGenerator request = new TimeStampRequestGenerator();
        // With certReq set the token includes the certificates added just above.
        request.setCertReq(true);
        // The imprint is the SHA-256 of data, the serial is 1 and the time is now; only the
        // token's SignedData is written, in DER.
        FileUtils.writeByteArrayToFile(token, generator.generate(request.generate(TSPAlgorithms.SHA256, MessageDigest
                .getInstance("SHA-256").digest(data)), BigInteger.ONE, new Date()).toCMSSignedData().getEncoded(ASN1Encoding.DER));
        return token;
    }

    /**
     * Koperta CMS EnvelopedData (AES-128) z jednym KeyTransRecipientInfo na odbiorcę.
     */
    public static File envelope(File envelope, byte[] content, X509Certificate... recipients) throws Exception {
        CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
        // Adds one recipient entry per certificate, each with a copy of the content key wrapped
        // for that certificate's public key.
        for (X509Certificate recipient : recipients) {
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(recipient));
        }
        // The builder generates a random AES-128 key and encrypts the content with it in CBC mode.
        FileUtils.writeByteArrayToFile(envelope, generator.generate(new CMSProcessableByteArray(content),
                new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build()).getEncoded());
        return envelope;
    }
}
