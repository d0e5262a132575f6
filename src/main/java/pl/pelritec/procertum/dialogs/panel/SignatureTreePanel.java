package pl.pelritec.procertum.dialogs.panel;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import pl.pelritec.procertum.SignatureInfo;
import pl.pelritec.procertum.SignedDataReference;
import pl.pelritec.procertum.util.SignatureFormats.XadesContentType;
import pl.pelritec.procertum.util.cert.CertificateUtils;

/**
 * Panel z drzewem podpisów: węzeł dla każdego podpisu (podpisujący i czas złożenia podpisu), pod
 * nim referencje do podpisanych danych. Drzewo jest zmieniane zawsze w wątku zdarzeń, także gdy
 * metody wywołano z innego wątku.
 */
public class SignatureTreePanel extends JPanel {

    /** Niewidoczny korzeń drzewa */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    /** Model drzewa */
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    /** Drzewo podpisów */
    private final JTree tree = new JTree(model);

    /**
     * @param signatures podpisy (null - drzewo puste)
     * @param listener słuchacz zmian zaznaczenia (może być null)
     */
    public SignatureTreePanel(List<SignatureInfo> signatures, TreeSelectionListener listener) {
        // Signatures are added as children of a hidden root, so every signature is a top-level
        // row. The root handles keep those rows expandable.
        setLayout(new BorderLayout());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // Single selection means getSelectedSignature only ever has one path to look at.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        if (listener != null) {
            tree.addTreeSelectionListener(listener);
        }
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // Goes through onEventThread like any later call. When the panel is built off the event
        // thread, the tree is filled some time after the constructor returns.
        setSignatures(signatures);
    }

    /**
     * Ustawia podpisy wyświetlane w drzewie.
     *
     * @param signatures podpisy (null - drzewo puste)
     */
    public void setSignatures(final List<SignatureInfo> signatures) {
        onEventThread(() -> {
            // Old nodes are dropped before rebuilding, so each call replaces the tree. A signature
            // listed twice gets two nodes.
            root.removeAllChildren();
            if (signatures != null) {
                for (SignatureInfo signature : signatures) {
                    DefaultMutableTreeNode signatureNode = node(signature, signatureLabel(signature));
                    for (SignedDataReference reference : signature.getSignedDataReferences()) {
                        signatureNode.add(node(reference, referenceLabel(reference)));
                    }
                    root.add(signatureNode);
                }
            }
            // The nodes were changed on root directly, without model events. Without reload, JTree
            // keeps showing its stale rows.
            model.reload();
            // getRowCount is re-read on each pass, and expanding a row inserts its children right
            // after it, so the loop also visits them. For two signatures with 3 and 1 references,
            // the count grows from 2 to 6 rows and every node ends up expanded.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        });
    }

    /** Zaznacza pierwszy podpis drzewa (o ile jest). */
    public void selectFirstSignature() {
        onEventThread(() -> {
            // With no signatures this call selects nothing.
            if (root.getChildCount() > 0) {
                // Row 0 is the first signature because the root is hidden. A call from another
                // thread is queued after any setSignatures queued earlier, so it sees the new
                // tree.
                tree.setSelectionRow(0);
            }
        });
    }

    /**
     * @return podpis zaznaczonego węzła lub węzła nadrzędnego zaznaczonej referencji, null gdy
     *         nic nie zaznaczono
     */
    SignatureInfo getSelectedSignature() {
        // Reads the selection directly rather than through onEventThread, so it is meant to run on
        // the event thread.
        TreePath path = tree.getSelectionPath();
        // Component 0 is the hidden root and component 1 is always a signature node. This holds
        // whether a signature (root, signature) or one of its references (root, signature,
        // reference) is selected.
        return path == null ? null : (SignatureInfo) ((DefaultMutableTreeNode) path.getPathComponent(1)).getUserObject();
    }

    /**
     * The certificate's subject name is used, or the signature id when there is no certificate.
     * The signing time, when present, is appended in parentheses.
     */
    private static String signatureLabel(SignatureInfo signature) {
        String signer = signature.getCertificate() == null ? String.valueOf(signature.getId())
                : CertificateUtils.getSubjectFriendlyName(signature.getCertificate());
        return signature.getSigningTime() == null ? signer : signer + " (" + PreviewPanel.formatDate(signature.getSigningTime()) + ")";
    }

    /**
     * A content file name takes precedence. Otherwise an empty URI gets the localized enveloped
     * text and any other URI is shown as is.
     */
    private static String referenceLabel(SignedDataReference reference) {
        if (reference.getContentFileName() != null) {
            return reference.getContentFileName();
        }
        return XadesContentType.fromURI(reference.getURI()) == XadesContentType.ENVELOPED
                ? PreviewPanel.bundle.getString("SignatureTreePanel.envelopedReference.text") : reference.getURI().toString();
    }

    /** Węzeł drzewa z obiektem użytkownika i wyświetlanym tekstem. */
    private static DefaultMutableTreeNode node(Object userObject, final String text) {
        // The default tree renderer shows node.toString(). Overriding it sets the label while the
        // user object stays available to getSelectedSignature.
        return new DefaultMutableTreeNode(userObject) {

            @Override
            public String toString() {
                return text;
            }
        };
    }

    /**
     * On the event thread the change is done when this returns. From other threads it is queued,
     * and queued tasks run in submission order.
     */
    private static void onEventThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
