/*
 * Reads CMS SignedData structures, RFC 3161 timestamp tokens included, with Bouncy Castle. Every
 * method starts by parsing the whole stream through readSignedData, which turns parse failures and
 * content of another type into IllegalArgumentException. The instance methods then classify the
 * signature as detached or embedded, list one SignatureInfo per signer, or copy the embedded
 * content to an output stream. Each call reads its input stream, so a caller needing several
 * answers must pass a fresh stream each time.
 */
package pl.pelritec.procertum.etsi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.SignerInformation;

import pl.pelritec.procertum.SignatureInfo;
import pl.pelritec.procertum.SignedDataReference;
import pl.pelritec.procertum.exception.WrappedException;

/**
 * Czytnik podpisów ETSI (CAdES, CMS SignedData).
 */
public class EtsiSignatureReader {

    /**
     * Odczytuje CMS SignedData (także znacznik czasu RFC 3161).
     *
     * @throws IllegalArgumentException gdy dane nie są CMS SignedData
     */
    public static CMSSignedData readSignedData(InputStream in) {
        CMSSignedData signedData;
        try {
            signedData = new CMSSignedData(in);
        } catch (CMSException | RuntimeException e) {
            throw new IllegalArgumentException("Dane nie są podpisem CMS (SignedData)", e);
        }
        // The outer ContentInfo must carry the signedData type identifier, so other content types
        // are rejected here even when they parsed.
        if (!CMSObjectIdentifiers.signedData.equals(signedData.toASN1Structure().getContentType())) {
            throw new IllegalArgumentException("Dane CMS nie są typu SignedData");
        }
        return signedData;
    }

    /**
     * @return EXPLICIT dla podpisu bez danych (zewnętrznego), IMPLICIT dla podpisu z danymi
     */
    public EtsiSignatureType getSignatureType(InputStream in) {
        // A detached signature has no encapsulated content, and getSignedContent then returns
        // null.
        return readSignedData(in).getSignedContent() == null ? EtsiSignatureType.EXPLICIT : EtsiSignatureType.IMPLICIT;
    }

    /**
     * @return informacje o każdym podpisującym: certyfikat ze zbioru certyfikatów SignedData i czas
     *         z atrybutu signingTime
     */
    public List<SignatureInfo> getSignatures(InputStream in) {
        CMSSignedData signedData = readSignedData(in);
        List<SignatureInfo> signatures = new ArrayList<SignatureInfo>();
        try {
            // Gives one SignatureInfo per SignerInfo, in the order Bouncy Castle returns them.
            for (SignerInformation signer : signedData.getSignerInfos().getSigners()) {
                // The signer's certificate is looked up only in this SignedData's own certificate
                // set, by the signer identifier. When several match, the first is used, and when
                // none match the certificate stays null.
                Collection<X509CertificateHolder> certificates = signedData.getCertificates().getMatches(signer.getSID());
                X509Certificate certificate = certificates.isEmpty() ? null
                        : new JcaX509CertificateConverter().getCertificate(certificates.iterator().next());
                AttributeTable attributes = signer.getSignedAttributes();
                // The signing time comes only from signed attributes. A signer without signed
                // attributes or without signingTime gets a null time, and only the first attribute
                // value is read.
                Attribute signingTime = attributes == null ? null : attributes.get(CMSAttributes.signingTime);
                Date time = signingTime == null ? null : Time.getInstance(signingTime.getAttrValues().getObjectAt(0)).getDate();
                // The id and the fourth argument are null, and the reference list is empty.
                signatures.add(new SignatureInfo(null, certificate, time, null, Collections.<SignedDataReference> emptyList()));
            }
        } catch (CertificateException e) {
            // A certificate that cannot be converted to X509Certificate is rethrown unchecked.
            throw new WrappedException(e);
        }
        return signatures;
    }

    /**
     * Zapisuje dane zawarte w podpisie wewnętrznym.
     *
     * @throws IllegalArgumentException dla podpisu zewnętrznego (bez danych)
     */
    public void getContent(InputStream in, OutputStream out) {
        CMSTypedData content = readSignedData(in).getSignedContent();
        // Only an embedded signature can yield content; a detached one, the EXPLICIT case above,
        // fails here.
        if (content == null) {
            throw new IllegalArgumentException("Podpis zewnętrzny nie zawiera podpisanych danych");
        }
        try {
            content.write(out);
        } catch (IOException | CMSException e) {
            throw new WrappedException(e);
        }
    }
}
