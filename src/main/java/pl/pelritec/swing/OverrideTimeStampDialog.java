/*
 * Modal dialog that asks what to do with an existing timestamp file: override it, skip it, or
 * cancel, either for this file or for all remaining files. The static show method builds the
 * dialog, puts the file name into the heading, shows it modally and, once setVisible returns,
 * reads the chosen OverrideMode and disposes the dialog. Every decision button goes through
 * hideAndSetAction, which stores the mode before hiding, so the blocked show call sees it. The
 * show button opens the timestamp's signature in a SignatureDialog and leaves this dialog open.
 */
package pl.pelritec.swing;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.procertum.dialogs.SignatureDialog;

/**
 * Okno dialogowe umozliwiajace zastapienie istniejacego znacznika czasu nowym
 * lub pominiecie zastapienia.
 */
public class OverrideTimeStampDialog extends JDialog implements SignatureOptions {
	/**
	 * Used by setTimeStampFile to format the heading; initComponents loads its own local bundle
	 * for the initial texts.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
	
	private Logger log = LoggerFactory.getLogger(OverrideTimeStampDialog.class);
	
	
	
	/**
	 * Starts as CANCEL, so show returns CANCEL unless one of the button handlers has set another
	 * mode.
	 */
	private OverrideMode action = OverrideMode.CANCEL;
	/**
	 * Set by setTimeStampFile before the dialog is shown; onShow opens this file and shows its
	 * signature.
	 */
	private File timeStampFile;
	
	/**
	 * Komponent wyboru "zastosuj do wszystkich"
	 */
	private JCheckBox applyToAllCheckBox;
	
	/**
	 * Przycisk anulujacy znaczenie
	 */
	private JButton cancelButton;
	
	/**
	 * Glowny opis okna
	 */
	private JLabel informationLabel1;
	
	/**
	 * Wtórny opis
	 */
	private JLabel informationLabel2;
	
	/**
	 * Panel informacji
	 */
	private JPanel informationPanel;
	
	/**
	 * Panel wyboru akcji
	 */
	private JPanel overridePanel;
	
	/**
	 * Panel z przyciskami
	 */
	private JPanel buttonPanel;
	
	/**
	 * Przycisk uruchamiajacy akcje zastapienia
	 */
	private JButton overrideButton;
	
	/**
	 * Opis przycisku
	 */
	private JLabel overrideLabel;
	
	/**
	 * Przycisk wywietlajacy
	 */
	private JButton showButton;
	/**
	 * Bold description placed to the right of the show button.
	 */
	private JLabel showLabel;
	
	/**
	 * Przycisk pomijajacy znaczenie
	 */
	private JButton skipButton;

	/**
	 * Protected, so callers normally go through show. The form is built first, and then skip
	 * becomes the root pane's default button, so pressing Enter picks skip (once or all) rather
	 * than override.
	 */
	protected OverrideTimeStampDialog(Frame owner, boolean modal) {
		super(owner, modal);
		initComponents();
		getRootPane().setDefaultButton(skipButton);
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("serial")
  private void initComponents() {
    // Every component field is created before any layout code runs, because the layout code below
    // refers to them across panels.
    informationPanel = new JPanel();
    informationLabel1 = new JLabel();
    informationLabel2 = new JLabel();
    overridePanel = new JPanel();
    overrideButton = new JButton();
    overrideLabel = new JLabel();
    showLabel = new JLabel();
    showButton = new JButton();
    buttonPanel = new JPanel();
    cancelButton = new JButton();
    applyToAllCheckBox = new JCheckBox();
    skipButton = new JButton();

    // Closing from the title bar does nothing, so the user has to leave through one of the buttons
    // and the action is always set by a handler.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // This local bundle hides the field of the same name within this method.
    ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
    setTitle(bundle.getString("OverrideTimeStampDialog.title"));
    setResizable(false);
    getContentPane().setLayout(new GridBagLayout());

    informationPanel.setLayout(new GridBagLayout());

    // The existing style is ORed with BOLD, so an italic font stays italic and also becomes bold.
    informationLabel1.setFont(informationLabel1.getFont().deriveFont(informationLabel1.getFont().getStyle() | Font.BOLD));
    informationLabel1.setText(bundle.getString("OverrideTimeStampDialog.informationLabel1.text"));
    // Row 0 of the information panel; weightx 1.0 with a WEST anchor keeps the label left-aligned
    // when the panel is wider than the text.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    informationPanel.add(informationLabel1, gridBagConstraints);

    informationLabel2.setFont(informationLabel2.getFont().deriveFont(informationLabel2.getFont().getStyle() | Font.BOLD));
    informationLabel2.setText(bundle.getString("OverrideTimeStampDialog.informationLabel2.text"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    informationPanel.add(informationLabel2, gridBagConstraints);

    // The information panel takes row 0 of the content pane and stretches horizontally.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(10, 20, 5, 10);
    getContentPane().add(informationPanel, gridBagConstraints);

    overridePanel.setLayout(new GridBagLayout());

    // All four action buttons get the same fixed 110x23 minimum and preferred size, so they line
    // up in a column whatever their localized text.
    overrideButton.setText(bundle.getString("OverrideTimeStampDialog.overrideButton.text"));
    overrideButton.setMinimumSize(new Dimension(110, 23));
    overrideButton.setPreferredSize(new Dimension(110, 23));
    overrideButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOverride(e);
      }
    });
    // Column 0, row 1 of the action panel, so override sits below the show button in the same
    // column.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    overridePanel.add(overrideButton, gridBagConstraints);

    // setLabelFor ties the description to its button for accessibility and mnemonics.
    overrideLabel.setFont(overrideLabel.getFont().deriveFont(overrideLabel.getFont().getStyle() | Font.BOLD));
    overrideLabel.setLabelFor(overrideButton);
    overrideLabel.setText(bundle.getString("OverrideTimeStampDialog.overrideLabel.text"));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 10, 0, 0);
    overridePanel.add(overrideLabel, gridBagConstraints);

    showLabel.setFont(showLabel.getFont().deriveFont(showLabel.getFont().getStyle() | Font.BOLD));
    showLabel.setLabelFor(showButton);
    showLabel.setText(bundle.getString("OverrideTimeStampDialog.showLabel.text"));
    // Column 1, row 0, to the right of the show button; weightx 1.0 gives the description all the
    // spare width.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 10, 5, 0);
    overridePanel.add(showLabel, gridBagConstraints);

    showButton.setText(bundle.getString("OverrideTimeStampDialog.showButton.text"));
    showButton.setMinimumSize(new Dimension(110, 23));
    showButton.setPreferredSize(new Dimension(110, 23));
    showButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onShow(e);
      }
    });
    // Column 0, row 0, the top of the button column, with 5 pixels of bottom inset to separate it
    // from the override row.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    overridePanel.add(showButton, gridBagConstraints);

    // The action panel is row 1 of the content pane and fills its cell in both directions.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 10, 5, 10);
    getContentPane().add(overridePanel, gridBagConstraints);

    buttonPanel.setLayout(new GridBagLayout());

    cancelButton.setText(bundle.getString("OverrideTimeStampDialog.cancelButton.text"));
    cancelButton.setMinimumSize(new Dimension(110, 23));
    cancelButton.setPreferredSize(new Dimension(110, 23));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCancel(e);
      }
    });
    // Column 1, row 1 of the bottom panel, to the right of skip; REMAINDER makes it the last cell
    // of its row and column.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);
    buttonPanel.add(cancelButton, gridBagConstraints);

    applyToAllCheckBox.setFont(applyToAllCheckBox.getFont().deriveFont(applyToAllCheckBox.getFont().getStyle() | Font.BOLD));
    applyToAllCheckBox.setText(bundle.getString("OverrideTimeStampDialog.applyToAllCheckBox.text"));
    // Row 0 of the bottom panel, spanning the full width above the skip and cancel buttons.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    buttonPanel.add(applyToAllCheckBox, gridBagConstraints);

    skipButton.setText(bundle.getString("OverrideTimeStampDialog.skipButton.text"));
    skipButton.setMinimumSize(new Dimension(110, 23));
    skipButton.setPreferredSize(new Dimension(110, 23));
    skipButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onSkip(e);
      }
    });
    // Column 0, row 1, anchored EAST so that skip sits against the cancel button, which is
    // anchored WEST in the next column.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 0, 0, 5);
    buttonPanel.add(skipButton, gridBagConstraints);

    // The bottom panel is row 2 of the content pane, below the actions.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 10, 10, 10);
    getContentPane().add(buttonPanel, gridBagConstraints);

    // Sizes the dialog for the initial texts; show calls pack again after the heading and the
    // checkbox visibility have changed.
    pack();
  }

	/**
	 * Obsluga akcji po naduszeniu przycisku zastapienia
	 * @param e
	 */
  private void onOverride(ActionEvent e) {
    // The checkbox chooses between the ALL and ONCE variants. A hidden checkbox keeps its
    // selection state, which starts unselected, so without it only OVERRIDE_ONCE is reachable
    // here.
    if (applyToAllCheckBox.isSelected())
      hideAndSetAction(OverrideMode.OVERRIDE_ALL);
    else
      hideAndSetAction(OverrideMode.OVERRIDE_ONCE);
  }

  /**
   * Wyswietla zawartosc podpisu w znaczniku czasu wskazanym przez plik
   * @param e
   */
  private void onShow(ActionEvent e) {
    log.debug("Pokazywanie znacznika czasu z pliku: " + timeStampFile.getPath());
    // Declared outside the try so that finally can close it even when the SignatureDialog
    // constructor throws.
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(timeStampFile);
      final SignatureDialog dialog = new SignatureDialog(this, fis);
      dialog.setVerifyIntegrityButtonVisible(true);
      // Only the last extension is removed, so a file named report.pdf.tsr gives report.pdf as the
      // signed document name.
      dialog.setSignedDocumentFileName(FilenameUtils.removeExtension(timeStampFile.getName()));
      dialog.setLocationRelativeTo(this);
      dialog.setVisible(true);
    } catch (Throwable t) {
      log.error("", t);
    } finally {
      // closeQuietly accepts null and ignores close errors, so a failed open needs no separate
      // path; it runs after setVisible returns.
      IOUtils.closeQuietly(fis);
    }
    
  }

  /**
   * Anuluje akcje zastapienia i zamyka okno
   * @param e
   */
  private void onCancel(ActionEvent e) {
    // Sets CANCEL explicitly because a handler may run after an earlier choice was recorded.
    hideAndSetAction(OverrideMode.CANCEL);
  }
	
  /**
   * Pomija zastapienie podpisu w znaczniku czasu
   * @param e
   */
	private void onSkip(ActionEvent e) {
	  // Mirrors onOverride: the checkbox picks SKIP_ALL over SKIP_ONCE.
	  if (applyToAllCheckBox.isSelected())
      hideAndSetAction(OverrideMode.SKIP_ALL);
	  else
      hideAndSetAction(OverrideMode.SKIP_ONCE);
	}

	
	/**
	 * Manual launcher that shows the dialog on the event thread and prints the returned mode.
	 */
	public static void main(String args[]) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        
        System.out.println(show(null, new File("c:\\3.txt")));
        
      }
    });
  }
	
	
  /**
   * The order matters: hiding a modal dialog releases the setVisible(true) call blocked in show,
   * which then reads getAction, so the action must be stored first.
   */
  protected void hideAndSetAction(OverrideMode action) {
	  setAction(action);
	  setVisible(false);
  }

  /**
   * Replaces the heading with a bundle pattern formatted with the file name, for example a file
   * report.tsr gives the pattern with report.tsr substituted, so the dialog's preferred width can
   * change.
   */
  protected void setTimeStampFile(File timeStampFile) {
    this.timeStampFile = timeStampFile;
    informationLabel1.setText(String.format(bundle.getString("OverrideTimestampDialog.informationLabel1.information"), timeStampFile.getName()));
  }

  public File getTimeStampFile() {
    return timeStampFile;
  }

  protected void setAction(OverrideMode action) {
    this.action = action;
    log.debug("Wykonano akcję: " + action);
  }
  
  /**
   * Returns CANCEL until a button handler has set another mode.
   */
  public OverrideMode getAction() {
    return action;
  }
  
  
  /**
   * Wysietla okno dialogowe z opcja zastapienia znacznika czasu. Metoda zwraca 
   * majaca zostac podjeta akcje przez uzytkownika
   * 
   * @param parent okno nadrzedne
   * @param timeStampFile plik znacznika czasu
   * @return akcja wybrana przez uzytkownika
   */
  public static final OverrideMode show(Frame parent, File timeStampFile) {
    // Passes false, so the apply-to-all checkbox is hidden and the result can only be
    // OVERRIDE_ONCE, SKIP_ONCE or CANCEL.
    return OverrideTimeStampDialog.show(parent, timeStampFile, false);
  }
  
  /**
   * A null file is rejected up front because setTimeStampFile and onShow both dereference it.
   */
  public static final OverrideMode show(Frame parent, File timeStampFile, boolean applyToAllCheckBoxVisible) {
    if (timeStampFile == null)
      throw new IllegalArgumentException("file is null");

    // Modal, so the setVisible(true) call below blocks until a handler hides the dialog.
    final OverrideTimeStampDialog overrideDialog = new OverrideTimeStampDialog(parent, true);
    overrideDialog.setLocationRelativeTo(parent);
    overrideDialog.setTimeStampFile(timeStampFile);
    overrideDialog.setApplyToAllCheckBoxVisible(applyToAllCheckBoxVisible);
	  // Packs again because the new heading text and the checkbox visibility change the preferred
	  // size.
	  overrideDialog.pack();
	  overrideDialog.setVisible(true);
	  
	  // The action is read before dispose; the dialog object stays usable for this read after it
	  // has been hidden.
	  final OverrideMode action = overrideDialog.getAction();
    overrideDialog.dispose();
	  return action;
  }

  /**
   * Changes only visibility; the selection state is kept and is still read by onOverride and
   * onSkip.
   */
  public void setApplyToAllCheckBoxVisible(boolean visible) {
    applyToAllCheckBox.setVisible(visible);
  }

  public boolean isApplyToAllCheckBoxVisible() {
    return applyToAllCheckBox.isVisible();
  }
	
}
