package pl.pelritec.procertum.util;

/**
 * Rozszerzenia plików kopert i kryptogramów (bez kropki).
 */
public class EncryptionFormats {

    /**
     * @return rozszerzenia plików kopert (CMS EnvelopedData)
     */
    public static String[] getEnvelopeFileExtenstions() {
        // A new array on every call, so a caller changing it does not affect later calls.
        return new String[] { "env" };
    }

    /**
     * @return rozszerzenia plików kryptogramów
     */
    public static String[] getCryptogramFileExtenstions() {
        // Also a fresh array per call.
        return new String[] { "enc" };
    }
}
