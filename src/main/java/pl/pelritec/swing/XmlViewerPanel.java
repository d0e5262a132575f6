/*
 * Shows an XML document as HTML in a read-only text pane by applying the single XSLT stylesheet
 * that the document references, and prints that view. loadXML finds the stylesheet URI, takes its
 * bytes from xsltCache or downloads and caches them, then hands both byte arrays to
 * applyStyleSheet, which transforms to HTML and loads it into textPane. print() opens the printer
 * dialog, and the job calls back print(Graphics, PageFormat, int), which scales the pane onto one
 * page. Any failure in loading is rethrown unchanged to the caller.
 */
package pl.pelritec.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.xml.XMLConstants;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.commons.swing.fault.FaultDialogs;

/**
 * Panel do wyświetlania XML ze stylesheet XSLT.
 */
public class XmlViewerPanel extends JPanel implements Printable {

    private static final Logger log = LoggerFactory.getLogger(XmlViewerPanel.class);

    /**
     * Stylesheet bytes keyed by stylesheet URL, so a second document with the same stylesheet is
     * transformed without downloading it again; setXsltCache lets several panels share one map.
     */
    private Map<URL, byte[]> xsltCache = new HashMap<URL, byte[]>();
    private String title;
    private JScrollPane scrollPane;
    private JTextPane textPane;

    // konstruktor
    public XmlViewerPanel() {
        initComponents();
    }

    public XmlViewerPanel(byte[] xml) {
        this();
        loadXML(xml);
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        textPane = new JTextPane();

        setLayout(new GridBagLayout());

        textPane.setEditable(false);

        scrollPane.setViewportView(textPane);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The scroll pane fills the whole panel, with a 5-pixel margin, and grows with it because
        // both weights are 1.0.
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(scrollPane, gridBagConstraints);
    }

    /**
     * Wczytuje xml ze stylesheecikami
     *
     * @param xml
     */
    public void loadXML(byte[] xml) {
        try {
            Set<URI> uris = StyleSheetUrlReader.getXMLStyleSheetURLs(new ByteArrayInputStream(xml));

            // Exactly one stylesheet reference is accepted; zero or several end the load before
            // any download or transform.
            if (uris.size() > 1) {
                throw new IllegalArgumentException("XML documents with multiple XML StyleSheet instructions not supported");
            }
            else if (uris.size() == 0) {
                throw new IllegalArgumentException("XML StyleSheet instruction not found in XML document");
            }

            // URI.toURL fails for a URI that is not absolute, and that failure is rethrown like
            // the others.
            URL url = uris.iterator().next().toURL();
            ByteArrayOutputStream xsltByteArrayOutputStream = new ByteArrayOutputStream();
            if (xsltCache.containsKey(url)) {
                // A cache hit is written into the same buffer that a download would fill, so both
                // paths pass the transform an identical byte array.
                IOUtils.write(xsltCache.get(url), xsltByteArrayOutputStream);
            }
            else {
                IOUtils.copy(url, xsltByteArrayOutputStream);
                // Only a complete download is cached, because a failed copy throws before this
                // put.
                xsltCache.put(url, xsltByteArrayOutputStream.toByteArray());
            }

            applyStyleSheet(xml,  xsltByteArrayOutputStream.toByteArray());
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Each call builds a fresh factory and HTML document, so the pane's previous content is fully
     * replaced.
     */
    private void applyStyleSheet(byte[] xml, byte[] xslt) throws IOException, TransformerException {
        TransformerFactory factory = TransformerFactory.newInstance();
        // Secure processing is switched on before the factory compiles the stylesheet, so it
        // applies to both the stylesheet and the transform.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        setFactoryAttribute(factory, XMLConstants.ACCESS_EXTERNAL_DTD, "");
        StringWriter stringWriter = new StringWriter();
        StreamSource xmlInput = new StreamSource(new ByteArrayInputStream(xml));
        StreamResult result = new StreamResult(stringWriter);

        StreamSource xsltSource = new StreamSource(new ByteArrayInputStream(xslt));
        factory.newTransformer(xsltSource).transform(xmlInput, result);
        String html = stringWriter.toString();

        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
        textPane.setEditorKit(kit);
        textPane.setContentType("text/html; charset=UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(html.getBytes("UTF-8"));
        // The HTML is read into the new document with the pane set to the HTML kit and UTF-8
        // content type, which is why html is encoded as UTF-8 here.
        textPane.read(bais, doc);
        textPane.setDocument(doc);

        // Caret at 0 scrolls the view back to the top of the new document.
        textPane.setCaretPosition(0);
    }

    /**
     * A factory that rejects the attribute only causes a warning, so the transform still goes
     * ahead without it.
     */
    private static void setFactoryAttribute(TransformerFactory factory, String name, Object value) {
        try {
            factory.setAttribute(name, value);
        } catch (IllegalArgumentException ex) {
            log.warn("Atrybut {} nie jest obsługiwany przez TransformerFactory", name);
        }
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageNo) {
        // The whole pane is printed scaled onto one page, so only page index 0 exists.
        if (pageNo >= 1)
            return Printable.NO_SUCH_PAGE;

        scaleForPrint(g, pageFormat, textPane.getWidth(), textPane.getHeight());

        export((Graphics2D) g, textPane);

        return Printable.PAGE_EXISTS;
    }

    public void export(Graphics2D g2, JTextPane componentToBePrinted) {
        componentToBePrinted.print(g2);
    }

    /**
     * Scales the image uniformly to fit the imageable area and centres it on the axis with space
     * to spare. Example: area 500x700, image 1000x1000 gives sX 0.5, sY 0.7, s 0.5; sX is not
     * above s, so deltaY = 0.5 * (0.2 * 1000) = 100, which centres the 500-high scaled image in
     * the 700-high area.
     */
    public static void scaleForPrint(Graphics g, PageFormat pf, int imgWidth, int imgHeight) {
        double pWidth = pf.getImageableWidth();
        double pHeight = pf.getImageableHeight();
        double sX = pWidth / imgWidth;
        double sY = pHeight / imgHeight;
        double s = Math.min(sX, sY);
        double deltaX = 0;
        double deltaY = 0;
        if (sX > s)
            deltaX = 0.5 * ((sX - s) * imgWidth);
        else
            deltaY = 0.5 * ((sY - s) * imgHeight);

        Graphics2D g2 = (Graphics2D) g;
        g2.translate((int) pf.getImageableX(), (int) pf.getImageableY());
        // The offset is applied before scaling, so deltaX and deltaY are in page units.
        g2.translate(deltaX, deltaY);
        g2.scale(s, s);
    }

    public void print() {
        log.info("Drukowanie dokumentu {}", getTitle());

        PrinterJob pjob = PrinterJob.getPrinterJob();

        pjob.setPrintable(this);

        if (StringUtils.isNotBlank(getTitle()))
            pjob.setJobName(getTitle());
        else
            pjob.setJobName("Document");

        // printDialog returns false when the user cancels, and then nothing is printed.
        if (pjob.printDialog()) {
            try {
                pjob.print();
            } catch (PrinterException ex) {
                log.error("Błąd podczas drukowania", ex);
                FaultDialogs.showFault(ex);
            }
        }
    }

    /**
     * Metoda zwraca tytuł dokumentu.
     *
     * @return String - tytuł dokumentu
     */
    public String getTitle() {
        return title;
    }

    /**
     * Metoda ustawia tytuł dokumentu.
     *
     * @param title - tytuł dokumentu
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public Map<URL, byte[]> getXsltCache() {
        return xsltCache;
    }

    public void setXsltCache(Map<URL, byte[]> xsltCache) {
        this.xsltCache = xsltCache;
    }

    // rzuca dowolny wyjątek bez deklarowania go w sygnaturze
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
