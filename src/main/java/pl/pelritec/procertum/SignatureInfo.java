package pl.pelritec.procertum;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Informacje o pojedynczym podpisie odczytanym z pliku podpisu.
 */
public class SignatureInfo {

    /** Identyfikator podpisu (atrybut Id, może być null) */
    private final String id;
    /** Certyfikat podpisującego (null, gdy plik go nie zawiera) */
    private final X509Certificate certificate;
    /** Czas złożenia podpisu (null, gdy podpis go nie zawiera) */
    private final Date signingTime;
    /** Nazwa pliku danych zapisana w podpisie (null, gdy brak) */
    private final String contentFileName;
    /** Referencje do podpisanych danych */
    private final List<SignedDataReference> signedDataReferences;

    /**
     * Tworzy informacje o podpisie.
     *
     * @param id identyfikator podpisu
     * @param certificate certyfikat podpisującego
     * @param signingTime czas złożenia podpisu
     * @param contentFileName nazwa pliku danych zapisana w podpisie
     * @param signedDataReferences referencje do podpisanych danych
     */
    public SignatureInfo(String id, X509Certificate certificate, Date signingTime, String contentFileName,
            List<SignedDataReference> signedDataReferences) {
        // Holder for one signature's data. The fields are never reassigned.
        this.id = id;
        this.certificate = certificate;
        this.signingTime = signingTime;
        this.contentFileName = contentFileName;
        // The list is wrapped, not copied. Later changes to the caller's list show through, and a
        // null list is rejected here.
        this.signedDataReferences = Collections.unmodifiableList(signedDataReferences);
    }

    public String getId() {
        return id;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public Date getSigningTime() {
        return signingTime;
    }

    public String getContentFileName() {
        return contentFileName;
    }

    public List<SignedDataReference> getSignedDataReferences() {
        return signedDataReferences;
    }

    @Override
    public String toString() {
        // A missing certificate prints as "null", so toString works for every combination of null
        // fields.
        return "SignatureInfo[id=" + id + ", podpisujący=" + (certificate == null ? null : certificate.getSubjectX500Principal())
                + ", czas=" + signingTime + ", plik=" + contentFileName + ", referencje=" + signedDataReferences + "]";
    }
}
