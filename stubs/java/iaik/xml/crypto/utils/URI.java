/*
 * Zastępuje klasę biblioteki IAIK XML Security (iaik.xml.crypto.utils.URI), której nie udostępnia
 * żadne tutejsze repozytorium; zawiera tylko używane składowe.
 */
package iaik.xml.crypto.utils;

import java.net.URISyntaxException;

/**
 * Odwołanie URI.
 */
public class URI {

    private final java.net.URI uri;

    /**
     * @param uri odwołanie URI
     * @throws URIException gdy napis nie jest odwołaniem URI
     */
    public URI(String uri) throws URIException {
        try {
            this.uri = new java.net.URI(uri);
        } catch (URISyntaxException e) {
            throw new URIException(e.getMessage());
        }
    }

    /**
     * Zwraca odwołanie z odkodowanymi sekwencjami %XX (UTF-8).
     */
    public String toUnescapedString() {
        return (uri.getScheme() != null ? uri.getScheme() + ":" : "") + uri.getSchemeSpecificPart()
                + (uri.getFragment() != null ? "#" + uri.getFragment() : "");
    }
}
