/*
 * Returns a new PdfSignatureReader on every call; the reader has no fields.
 */
package pl.pelritec.procertum.pdf;

/**
 * Fabryka czytników podpisów PDF.
 */
public class PdfSignatureReaderFactory {

    public static PdfSignatureReader getInstance() {
        return new PdfSignatureReader();
    }
}
