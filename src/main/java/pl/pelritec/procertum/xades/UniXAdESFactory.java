package pl.pelritec.procertum.xades;

/**
 * Fabryka czytników podpisów XAdES.
 */
public class UniXAdESFactory {

    public static UniXAdES getInstance() {
        // Returns a new reader on every call. The reader keeps no state between calls.
        return new UniXAdES();
    }
}
