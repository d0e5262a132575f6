/*
 * Zastępuje klasę biblioteki IAIK XML Security (iaik.xml.crypto.utils.DOMUtils), której nie
 * udostępnia żadne tutejsze repozytorium; zawiera tylko używane składowe.
 */
package iaik.xml.crypto.utils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Operacje na drzewie DOM.
 */
public class DOMUtils {

    /**
     * Wczytuje dokument XML z obsługą przestrzeni nazw.
     */
    public static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in);
    }
}
