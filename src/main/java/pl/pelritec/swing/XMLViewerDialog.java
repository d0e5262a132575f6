/*
 * Dialog that hosts an XmlViewerPanel, with Print and Close buttons below it. The XML bytes, the
 * title and the XSLT cache keyed by URL all pass straight through to the panel, and setTitle
 * updates both the window and the panel. Close goes through WindowUtils.fireWindowClosingEvent,
 * the same helper behind the Escape action installed in the constructor, instead of calling
 * dispose directly.
 */
package pl.pelritec.swing;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.apache.commons.io.FileUtils;

import pl.pelritec.util.WindowUtils;

public class XMLViewerDialog extends JDialog {
	private JButton closeButton;
	private JButton printButton;
	private XmlViewerPanel xmlViewer;

	public XMLViewerDialog(Frame owner, boolean modal) {
	  super(owner, modal);
	  initComponents();
	  
	  // Installed after initComponents, so the content pane and root pane it acts on already
	  // exist.
	  WindowUtils.installFireWindowClosingEventOnEscapeKeyAction(this);
	}

	/**
	 * Builds the dialog, then loads the XML at once; null bytes cause an IllegalArgumentException.
	 */
	public XMLViewerDialog(Frame owner, boolean modal, byte[] xml) {
	  this(owner, modal);
	  loadXML(xml);
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
  private void initComponents() {
    closeButton = new JButton();
    xmlViewer = new XmlViewerPanel();
    printButton = new JButton();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new GridBagLayout());

    ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
    closeButton.setText(bundle.getString("XMLViewerDialog.closeButton.text"));
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onClose(e);
      }
    });
    // Column 1, row 1, anchored EAST; print has the same weightx of 0.5, so the two buttons split
    // the spare width and sit at opposite edges.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(5, 5, 10, 10);
    getContentPane().add(closeButton, gridBagConstraints);

    // gridx and gridy stay RELATIVE, so the viewer takes the first cell, row 0, spans both button
    // columns, and takes all extra space in both directions.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 0, 5);
    getContentPane().add(xmlViewer, gridBagConstraints);

    printButton.setText(bundle.getString("XMLViewerDialog.printButton.text"));
    printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onPrint(e);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 0.5;
    gridBagConstraints.insets = new Insets(5, 10, 10, 5);
    getContentPane().add(printButton, gridBagConstraints);

    pack();
  }

  /**
   * Does not dispose directly; the dialog goes through WindowUtils.fireWindowClosingEvent, the
   * same helper registered for the Escape key.
   */
  private void onClose(ActionEvent e) {
    WindowUtils.fireWindowClosingEvent(this);
  }

  private void onPrint(ActionEvent e) {
    xmlViewer.print();
  }

  /**
   * Null is rejected here before it reaches the panel.
   */
  public void loadXML(byte[] xml) {
    if (xml == null)
      throw new IllegalArgumentException("Parameter xml is null");
    xmlViewer.loadXML(xml);  
  }
  
  /**
   * Manual launcher that reads an XML file and its stylesheet from disk and shows them in an
   * 800x600 window.
   */
  public static void main(String args[]) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        try {
                  
          byte[] xml = FileUtils.readFileToByteArray(new File("c:/Umowa_na_świadczenie_usługi_uniF@ktura_100.xml"));
          
          XMLViewerDialog viewer = new XMLViewerDialog(new JFrame(), true);
          // The stylesheet bytes are placed in the cache under their URL before loadXML runs.
          viewer.getXsltCache().put(new URL("file:///c:/Umowa_na_świadczenie_usługi_uniF@ktura_100.xsl"), FileUtils.readFileToByteArray(new File("c:/Umowa_na_świadczenie_usługi_uniF@ktura_100.xsl")));
          
          
          viewer.loadXML(xml);
          viewer.setSize(800, 600);
          viewer.setLocationRelativeTo(null);
          viewer.setTitle("Umowa na świadczenie usługi uniF@ktura 100");

          viewer.setVisible(true);
          
        } catch (Exception e) {
          e.printStackTrace();
        }
        
      }
    });
  }

  /**
   * Also sends the title to the viewer panel, so both show the same text.
   */
  public void setTitle(String title) {
    super.setTitle(title);
    xmlViewer.setTitle(title);
    
  }
  
  /**
   * Returns the panel's map as is, without a copy made here.
   */
  public Map<URL, byte[]> getXsltCache() {
    return xmlViewer.getXsltCache();
  }
  
  public void setXsltCache(Map<URL, byte[]> xsltCache) {
    xmlViewer.setXsltCache(xsltCache);
  }
}
