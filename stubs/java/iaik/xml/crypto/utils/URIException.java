/*
 * Zastępuje klasę biblioteki IAIK XML Security (iaik.xml.crypto.utils.URIException), której nie
 * udostępnia żadne tutejsze repozytorium; zawiera tylko używane składowe.
 */
package iaik.xml.crypto.utils;

/**
 * Napis nie jest odwołaniem URI.
 */
public class URIException extends Exception {

    public URIException(String message) {
        super(message);
    }
}
