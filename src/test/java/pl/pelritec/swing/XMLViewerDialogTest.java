/*
 * Runs XMLViewerDialog end to end and checks the stylesheet lookup behind it. The first test puts
 * the stylesheet bytes into the dialog's XSLT cache under a file URL that does not exist, so the
 * HTML can only come from the cache. It then checks the rendered text, one-page printing, and
 * closing by Escape and by the close button. The other tests pin loadXML's need for one stylesheet
 * instruction and which instructions StyleSheetUrlReader counts.
 */
package pl.pelritec.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pl.pelritec.swing.GuiTestSupport.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class XMLViewerDialogTest {

    /**
     * Turns the document into HTML whose heading is "Dokument: " followed by the text of
     * /umowa/tytul, which XML fills with non-ASCII letters so the text check also catches a wrong
     * decoding.
     */
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:template match=\"/\"><html><body><h1>Dokument: <xsl:value-of select=\"/umowa/tytul\"/></h1></body></html>"
            + "</xsl:template></xsl:stylesheet>";
    private static final String XML = "<umowa><tytul>Umowa nr 7 na \u015bwiadczenie us\u0142ug</tytul></umowa>";

    /**
     * Callers prepend the result straight to XML, with no declaration or whitespace in between.
     */
    private static String pi(String data) {
        return "<?xml-stylesheet " + data + "?>";
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    @Test
    void showsDocumentThroughCachedStyleSheetPrintsOnePageAndCloses() throws Exception {
        final XMLViewerDialog viewer = new XMLViewerDialog(null, false);
        // plik nie istnieje: arkusz musi pochodzić z pamięci podręcznej
        viewer.getXsltCache().put(new URL("file:///brak/umowa.xsl"), bytes(XSL));
        viewer.loadXML(bytes(pi("type=\"text/xsl\" href=\"file:///brak/umowa.xsl\"") + XML));
        SwingUtilities.invokeAndWait(() -> viewer.setVisible(true));

        JTextPane pane = find(viewer, JTextPane.class);
        // startsWith rather than equals leaves room for a parameter, such as a charset, after the
        // media type.
        assertTrue(pane.getContentType().startsWith("text/html"));
        assertTrue(pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Dokument: Umowa nr 7 na \u015bwiadczenie us\u0142ug"));

        final XmlViewerPanel panel = find(viewer, XmlViewerPanel.class);
        final BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        // Lambdas cannot assign captured locals, so this array carries both return codes back from
        // the event thread.
        final int[] results = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            results[0] = panel.print(page.createGraphics(), new PageFormat(), 0);
            results[1] = panel.print(page.createGraphics(), new PageFormat(), 1);
        });
        // Index 0 exists and index 1 does not, so the short document fits on exactly one page.
        assertEquals(Printable.PAGE_EXISTS, results[0]);
        assertEquals(Printable.NO_SUCH_PAGE, results[1]);
        assertTrue(Arrays.stream(page.getRGB(0, 0, 600, 800, null, 0, 600)).anyMatch(rgb -> (rgb & 0xffffff) != 0xffffff));

        final JRootPane root = viewer.getRootPane();
        // Looks up the action key bound to Escape on the root pane; calling the mapped action with
        // a null event tests the binding without sending a real key press.
        final Object key = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        SwingUtilities.invokeAndWait(() -> root.getActionMap().get(key).actionPerformed(null));
        assertFalse(viewer.isShowing());

        // Shows the same dialog again so the close button, found by its localized label, is tested
        // as a second way out.
        SwingUtilities.invokeAndWait(() -> viewer.setVisible(true));
        click(viewer, ResourceBundle.getBundle("pl/pelritec/swing/Bundle").getString("XMLViewerDialog.closeButton.text"));
        assertFalse(viewer.isShowing());
    }

    @Test
    void loadXmlNeedsExactlyOneStyleSheetInstruction() {
        XMLViewerDialog viewer = new XMLViewerDialog(null, false);
        // A document with no stylesheet instruction and one with two text/xsl instructions are
        // both rejected.
        assertThrows(IllegalArgumentException.class, () -> viewer.loadXML(bytes(XML)));
        assertThrows(IllegalArgumentException.class, () -> viewer.loadXML(bytes(
                pi("type=\"text/xsl\" href=\"a.xsl\"") + pi("type=\"text/xsl\" href=\"b.xsl\"") + XML)));
    }

    @Test
    void styleSheetUrlReaderTakesDoubleQuotedTextXslOncePerHref() {
        // Only d.xsl qualifies: a.css has the wrong type, b.xsl single-quotes its type and c.xsl
        // single-quotes its href. The last two both name d.xsl, yet the expected set holds it
        // once.
        String xml = pi("type=\"text/css\" href=\"a.css\"") + pi("type='text/xsl' href='b.xsl'")
                + pi("type=\"text/xsl\" href='c.xsl'") + pi("type=\"text/xsl\" href=\"d.xsl\"")
                + pi("href=\"d.xsl\" type=\"text/xsl\"") + XML;
        assertEquals(new HashSet<URI>(Arrays.asList(URI.create("d.xsl"))),
                StyleSheetUrlReader.getXMLStyleSheetURLs(new ByteArrayInputStream(bytes(xml))));
    }
}
