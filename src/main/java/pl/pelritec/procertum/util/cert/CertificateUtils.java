/*
 * Builds a short display name for a certificate subject, which SignatureTreePanel uses in its
 * signature labels.
 */
package pl.pelritec.procertum.util.cert;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

/**
 * Narzędzia do certyfikatów X.509.
 */
public class CertificateUtils {

    /**
     * @return CN podmiotu certyfikatu lub cała nazwa podmiotu, gdy CN brak
     */
    public static String getSubjectFriendlyName(X509Certificate certificate) {
        // The subject is re-parsed from its DER encoding so that CN attributes can be found by
        // their identifier.
        RDN[] commonNames = X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded()).getRDNs(BCStyle.CN);
        if (commonNames.length == 0) {
            // Without a CN, the whole subject is returned in RFC 2253 form, for example
            // "O=Example,C=PL".
            return certificate.getSubjectX500Principal().getName();
        }
        // Only the first value of the first CN is taken, and the cast expects a string-typed
        // value.
        return ((ASN1String) commonNames[0].getFirst().getValue()).getString();
    }
}
