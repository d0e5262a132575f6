/*
 * Zastępuje klasę biblioteki IAIK XML Security (iaik.xml.filter.impl.dsig.Traverser), której nie
 * udostępnia żadne tutejsze repozytorium; zawiera tylko używane składowe.
 */
package iaik.xml.filter.impl.dsig;

import org.w3c.dom.Node;

/**
 * Przechodzi w kolejności dokumentu wszystkie węzły pod podanym węzłem (także instrukcje
 * przetwarzania).
 */
public class Traverser {

    private final Node root;
    private Node next;

    /**
     * @param root węzeł, którego potomków zwraca
     * @param a nieużywany (jedyne wywołanie podaje false)
     * @param b nieużywany (jedyne wywołanie podaje false)
     */
    public Traverser(Node root, boolean a, boolean b) {
        this.root = root;
        this.next = root.getFirstChild();
    }

    public boolean hasNext() {
        return next != null;
    }

    public Object next() {
        Node current = next;
        Node node = current;
        if (node.getFirstChild() != null) {
            next = node.getFirstChild();
        } else {
            while (node != root && node.getNextSibling() == null) {
                node = node.getParentNode();
            }
            next = node == root ? null : node.getNextSibling();
        }
        return current;
    }
}
