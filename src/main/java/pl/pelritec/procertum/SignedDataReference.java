package pl.pelritec.procertum;

import java.net.URI;

/**
 * Referencja podpisu do podpisanych danych.
 */
public class SignedDataReference {

    /** Adres danych (pusty dla podpisu otoczonego, "#id" dla danych wewnątrz podpisu) */
    private final URI uri;
    /** Nazwa pliku danych zapisana w podpisie (null, gdy brak) */
    private final String contentFileName;

    /**
     * Neither argument is checked. The URI may be empty for an enveloped signature.
     */
    public SignedDataReference(URI uri, String contentFileName) {
        this.uri = uri;
        this.contentFileName = contentFileName;
    }

    public URI getURI() {
        return uri;
    }

    public String getContentFileName() {
        return contentFileName;
    }

    @Override
    public String toString() {
        // A URI doc.pdf with name a.pdf gives "doc.pdf (a.pdf)". Without a name, only the URI is
        // printed.
        return uri + (contentFileName == null ? "" : " (" + contentFileName + ")");
    }
}
