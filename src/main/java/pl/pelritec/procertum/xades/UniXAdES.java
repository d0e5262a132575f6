/*
 * Reads XML signature documents through DOM. parse builds a namespace-aware document, signatures
 * collects every ds:Signature at any depth, and the private helpers walk each signature's direct
 * ds children. getSignatures turns each signature into a SignatureInfo with its data references, a
 * certificate from KeyInfo, a SigningTime and a per-reference description. The getContent methods
 * find a ds:Object by id inside one chosen signature and write it out. Each public method parses
 * its stream anew, and no state is kept between calls.
 */
package pl.pelritec.procertum.xades;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import pl.pelritec.procertum.SignatureInfo;
import pl.pelritec.procertum.SignedDataReference;
import pl.pelritec.procertum.exception.WrappedException;

/**
 * Czytnik podpisów XAdES.
 */
public class UniXAdES {

    /** Przestrzeń nazw XML Signature (ds) */
    public static final String DS = "http://www.w3.org/2000/09/xmldsig#";
    /** Przestrzeń nazw XAdES 1.3.2 */
    public static final String XADES = "http://uri.etsi.org/01903/v1.3.2#";
    /** Typ referencji do podpisanych właściwości XAdES */
    private static final String SIGNED_PROPERTIES = "http://uri.etsi.org/01903#SignedProperties";
    /**
     * Encoding value that marks a ds:Object as base64 text. It is compared exactly, so any other
     * value, or a missing attribute (read as ""), means XML content.
     */
    private static final String BASE64 = DS + "base64";

    /**
     * Wczytuje dokument XML z uwzględnieniem przestrzeni nazw.
     *
     * @throws IllegalArgumentException gdy dane nie są dokumentem XML
     */
    public static Document parse(InputStream in) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // getElementsByTagNameNS and getNamespaceURI are used throughout, and without
            // namespace awareness no ds element would match them.
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // DefaultHandler ignores recoverable errors and rethrows fatal ones, so malformed XML
            // ends in SAXException instead of also being printed to standard error.
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(in);
        } catch (SAXException e) {
            // Malformed XML becomes IllegalArgumentException, which isXAdESSignature reads as "not
            // a signature". I/O and configuration errors are wrapped unchecked instead.
            throw new IllegalArgumentException("Dane nie są dokumentem XML", e);
        } catch (IOException | ParserConfigurationException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * @return informacje o każdym elemencie ds:Signature dokumentu, w kolejności dokumentu
     * @throws IllegalArgumentException gdy dane nie są dokumentem XML z podpisem
     */
    public List<SignatureInfo> getSignatures(InputStream in) {
        List<SignatureInfo> signatures = new ArrayList<SignatureInfo>();
        try {
            // signatures throws when no ds:Signature exists, so XML without signatures fails
            // instead of giving an empty list.
            for (Element signature : signatures(parse(in))) {
                List<SignedDataReference> references = new ArrayList<SignedDataReference>();
                for (Element reference : dataReferences(signature)) {
                    // A missing URI attribute gives "", an empty URI that XadesContentType.fromURI
                    // reads as ENVELOPED. An attribute that is not a valid URI makes URI.create
                    // throw IllegalArgumentException.
                    references.add(new SignedDataReference(URI.create(reference.getAttribute("URI")),
                            description(signature, reference.getAttribute("Id"))));
                }
                // KeyInfo must be a direct child of the signature, but the certificate is the
                // first ds:X509Certificate anywhere below it. With a chain, only the first
                // certificate in document order is used.
                Element keyInfo = child(signature, "KeyInfo");
                Element certificate = keyInfo == null ? null : first(keyInfo, DS, "X509Certificate");
                // SigningTime is searched among all descendants of the signature, and the first in
                // document order is used.
                Element signingTime = first(signature, XADES, "SigningTime");
                // An empty or missing Id becomes null. getContent applies the same step when
                // matching signatureId.
                signatures.add(new SignatureInfo(StringUtils.defaultIfEmpty(signature.getAttribute("Id"), null),
                        certificate == null ? null : certificate(certificate.getTextContent()),
                        signingTime == null ? null : date(signingTime.getTextContent()),
                        references.isEmpty() ? null : references.get(0).getContentFileName(), references));
            }
        } catch (CertificateException | DatatypeConfigurationException e) {
            throw new WrappedException(e);
        }
        return signatures;
    }

    /**
     * Zapisuje dane obiektu ds:Object o identyfikatorze referenceId z podpisu o identyfikatorze
     * signatureId (null - podpis bez identyfikatora): zdekodowane z base64, gdy tak mówi atrybut
     * Encoding, w przeciwnym razie jako XML.
     */
    public void getContent(InputStream in, String signatureId, String referenceId, OutputStream out) {
        for (Element signature : signatures(parse(in))) {
            // With duplicate Ids, the first signature in document order is used. A null
            // signatureId selects the first signature that has no Id.
            if (StringUtils.equals(StringUtils.defaultIfEmpty(signature.getAttribute("Id"), null), signatureId)) {
                writeObject(signature, referenceId, out);
                return;
            }
        }
        throw new IllegalArgumentException("Brak podpisu o identyfikatorze " + signatureId);
    }

    /**
     * Zapisuje dane pierwszej referencji pierwszego podpisu.
     *
     * @throws IllegalArgumentException gdy dane te są poza podpisem
     */
    public void getContent(InputStream in, OutputStream out) {
        // Only the first signature in document order is considered.
        Element signature = signatures(parse(in)).get(0);
        List<Element> references = dataReferences(signature);
        // Without data references the URI is "", which fails the check below, just as an enveloped
        // or external reference does. For example, "#obj1" passes, and the ds:Object with Id
        // "obj1" is then written.
        String uri = references.isEmpty() ? "" : references.get(0).getAttribute("URI");
        if (!uri.startsWith("#")) {
            throw new IllegalArgumentException("Podpisane dane nie znajdują się w podpisie: '" + uri + "'");
        }
        writeObject(signature, uri.substring(1), out);
    }

    /**
     * Only direct ds:Object children of the signature are searched. The first with a matching Id
     * is written; if none matches, IllegalArgumentException is thrown.
     */
    private static void writeObject(Element signature, String objectId, OutputStream out) {
        for (Node node = signature.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (isDs(node, "Object") && objectId.equals(((Element) node).getAttribute("Id"))) {
                try {
                    if (BASE64.equals(((Element) node).getAttribute("Encoding"))) {
                        // The MIME decoder ignores line breaks and other characters outside the
                        // base64 alphabet, which covers base64 text wrapped across lines.
                        out.write(Base64.getMimeDecoder().decode(node.getTextContent()));
                    } else {
                        Transformer transformer = TransformerFactory.newInstance().newTransformer();
                        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                        // Each child node, whitespace text included, is serialised separately into
                        // the same stream without an XML declaration, so the object's content
                        // comes out in document order without the ds:Object wrapper.
                        for (Node content = node.getFirstChild(); content != null; content = content.getNextSibling()) {
                            transformer.transform(new DOMSource(content), new StreamResult(out));
                        }
                    }
                } catch (IOException | TransformerException e) {
                    throw new WrappedException(e);
                }
                return;
            }
        }
        throw new IllegalArgumentException("Brak obiektu ds:Object o identyfikatorze " + objectId);
    }

    /**
     * Collects ds:Signature elements at any depth, nested ones included, in document order.
     */
    private static List<Element> signatures(Document document) {
        NodeList nodes = document.getElementsByTagNameNS(DS, "Signature");
        if (nodes.getLength() == 0) {
            throw new IllegalArgumentException("Dokument XML nie zawiera podpisu");
        }
        List<Element> signatures = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++) {
            signatures.add((Element) nodes.item(i));
        }
        return signatures;
    }

    /**
     * @return referencje ds:SignedInfo/ds:Reference podpisu bez referencji do właściwości XAdES
     */
    private static List<Element> dataReferences(Element signature) {
        List<Element> references = new ArrayList<Element>();
        // Only direct ds:Reference children of SignedInfo are taken, in document order.
        for (Node node = child(signature, "SignedInfo").getFirstChild(); node != null; node = node.getNextSibling()) {
            // A reference typed as XAdES SignedProperties points at signature metadata rather than
            // signed data, so it is left out. References with any other Type, or none, are kept.
            if (isDs(node, "Reference") && !SIGNED_PROPERTIES.equals(((Element) node).getAttribute("Type"))) {
                references.add((Element) node);
            }
        }
        return references;
    }

    /**
     * @return xades:Description elementu xades:DataObjectFormat wskazującego referencję lub null
     */
    private static String description(Element signature, String referenceId) {
        NodeList formats = signature.getElementsByTagNameNS(XADES, "DataObjectFormat");
        for (int i = 0; i < formats.getLength(); i++) {
            Element format = (Element) formats.item(i);
            // A format is linked to a reference through ObjectReference, which is "#" plus the
            // Reference Id; Id "r1" matches "#r1". The isEmpty check keeps a reference without Id
            // from matching an ObjectReference of just "#".
            if (!referenceId.isEmpty() && format.getAttribute("ObjectReference").equals("#" + referenceId)) {
                Element description = first(format, XADES, "Description");
                // The first matching format decides. If it has no Description, the result is null
                // and the search does not go on.
                return description == null ? null : description.getTextContent();
            }
        }
        return null;
    }

    /**
     * Returns the first direct child in the ds namespace with this local name, or null. Unlike
     * first, it does not look deeper.
     */
    private static Element child(Element parent, String dsName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (isDs(node, dsName)) {
                return (Element) node;
            }
        }
        return null;
    }

    private static boolean isDs(Node node, String name) {
        // Text, comment and other non-element nodes are skipped before the namespace and local
        // name are compared.
        return node.getNodeType() == Node.ELEMENT_NODE && DS.equals(node.getNamespaceURI()) && name.equals(node.getLocalName());
    }

    private static Element first(Element parent, String namespace, String name) {
        // Returns the first descendant in document order, or null, since item(0) of an empty
        // NodeList is null.
        return (Element) parent.getElementsByTagNameNS(namespace, name).item(0);
    }

    private static X509Certificate certificate(String base64) throws CertificateException {
        // Decodes the base64 text and parses it as a single X.509 certificate.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
    }

    private static Date date(String dateTime) throws DatatypeConfigurationException {
        // Surrounding whitespace is trimmed before parsing xs:dateTime. A value without a time
        // zone is converted using the default time zone of the JVM.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(dateTime.trim()).toGregorianCalendar().getTime();
    }
}
