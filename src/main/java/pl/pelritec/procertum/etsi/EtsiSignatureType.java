package pl.pelritec.procertum.etsi;

/**
 * Rodzaj podpisu ETSI (CAdES): zewnętrzny (bez danych) lub wewnętrzny (z danymi).
 */
public enum EtsiSignatureType {
    /**
     * EXPLICIT for CMS without encapsulated content, IMPLICIT when the content is inside, as
     * returned by getSignatureType.
     */
    EXPLICIT, IMPLICIT
}
