/*
 * Returns a new EtsiSignatureReader on every call; the reader has no fields.
 */
package pl.pelritec.procertum.etsi;

/**
 * Fabryka czytników podpisów ETSI.
 */
public class EtsiSignatureReaderFactory {

    public static EtsiSignatureReader getInstance() {
        return new EtsiSignatureReader();
    }
}
