/*
 * Localizes Swing UI texts for a given locale. It reads strings from a resource bundle and writes
 * them into the global UIManager defaults, so file choosers, directory choosers and option panes
 * built afterwards show translated labels, tooltips, mnemonics and titles. The work happens as a
 * side effect of construction: the constructor loads the bundle and calls init, and install builds
 * an instance and drops it. English locales skip the writes and keep the look-and-feel texts. The
 * main method is a standalone viewer that lists every current UIDefaults key and value in a table.
 */
package pl.pelritec.swing;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXTable;

import pl.pelritec.procertum.dialogs.DialogUtils;

public class LanguageSupport {
	/**
	 * Base name handed to ResourceBundle.getBundle. For a pl_PL locale the lookup tries pl_PL,
	 * then pl, then the default-locale candidates and finally the base bundle.
	 */
	private String bundleName = "pl/pelritec/swing/SwingBundle";
	private ResourceBundle bundle;
	private Locale locale;

	@Deprecated
	public LanguageSupport(Locale locale) {
		// Rejected here because init calls locale.toString() and getBundle also refuses a null
		// locale; failing early gives a clear message instead.
		if (locale == null) {
			throw new IllegalArgumentException("locale is null");
		}

		this.locale = locale;
		// Throws MissingResourceException if no bundle with this base name can be found, in which
		// case init never runs and no UIManager entry changes.
		this.bundle = ResourceBundle.getBundle(bundleName, locale);
		init();
	}

	/**
	 * The created instance is discarded and only the UIManager writes made by its constructor
	 * remain. Calling this before any chooser or option pane is built is what takes effect,
	 * because components created earlier keep the texts they already read.
	 */
	public static void install(Locale locale) {
		new LanguageSupport(locale);
	}

	private void init() {
		// Checks only the prefix of the locale's string form. For example, en, en_US and en_GB
		// skip every write, while pl_PL or de apply all of them.
		if(false == locale.toString().startsWith("en")) {
			// Each entry is looked up under the same key it is stored under. bundle.getString
			// throws MissingResourceException for a key the bundle lacks, which ends init at that
			// line: entries put before it stay in UIManager and those after it are never written.
			// UIManager.put stores into the developer defaults, which take precedence over the
			// look-and-feel values.
			UIManager.put("FileChooser.cancelButtonText", bundle.getString("FileChooser.cancelButtonText"));
			UIManager.put("FileChooser.directoryOpenButtonText", bundle.getString("FileChooser.directoryOpenButtonText"));
			UIManager.put("FileChooser.helpButtonText", bundle.getString("FileChooser.helpButtonText"));
			UIManager.put("FileChooser.openButtonText", bundle.getString("FileChooser.openButtonText"));
			UIManager.put("FileChooser.saveButtonText", bundle.getString("FileChooser.saveButtonText"));
			UIManager.put("FileChooser.updateButtonText", bundle.getString("FileChooser.updateButtonText"));
			UIManager.put("FileChooser.fileNameLabelText", bundle.getString("FileChooser.fileNameLabelText"));
			UIManager.put("FileChooser.filesOfTypeLabelText", bundle.getString("FileChooser.filesOfTypeLabelText"));
			UIManager.put("FileChooser.lookInLabelText", bundle.getString("FileChooser.lookInLabelText"));
			UIManager.put("FileChooser.saveInLabelText", bundle.getString("FileChooser.saveInLabelText"));
			UIManager.put("FileChooser.fileNameHeaderText", bundle.getString("FileChooser.fileNameHeaderText"));
			UIManager.put("FileChooser.fileSizeHeaderText", bundle.getString("FileChooser.fileSizeHeaderText"));
			UIManager.put("FileChooser.fileTypeHeaderText", bundle.getString("FileChooser.fileTypeHeaderText"));
			UIManager.put("FileChooser.fileDateHeaderText", bundle.getString("FileChooser.fileDateHeaderText"));
			UIManager.put("FileChooser.fileAttrHeaderText", bundle.getString("FileChooser.fileAttrHeaderText"));
			UIManager.put("FileChooser.other.newFolder", bundle.getString("FileChooser.other.newFolder"));
			UIManager.put("FileChooser.win32.newFolder", bundle.getString("FileChooser.win32.newFolder"));
			UIManager.put("FileChooser.cancelButtonToolTipText", bundle.getString("FileChooser.cancelButtonToolTipText"));
			UIManager.put("FileChooser.detailsViewButtonToolTipText", bundle.getString("FileChooser.detailsViewButtonToolTipText"));
			UIManager.put("FileChooser.directoryOpenButtonToolTipText", bundle.getString("FileChooser.directoryOpenButtonToolTipText"));
			UIManager.put("FileChooser.helpButtonToolTipText", bundle.getString("FileChooser.helpButtonToolTipText"));
			UIManager.put("FileChooser.homeFolderToolTipText", bundle.getString("FileChooser.homeFolderToolTipText"));
			UIManager.put("FileChooser.listViewButtonToolTipText", bundle.getString("FileChooser.listViewButtonToolTipText"));
			UIManager.put("FileChooser.newFolderToolTipText", bundle.getString("FileChooser.newFolderToolTipText"));
			UIManager.put("FileChooser.openButtonToolTipText", bundle.getString("FileChooser.openButtonToolTipText"));
			UIManager.put("FileChooser.saveButtonToolTipText", bundle.getString("FileChooser.saveButtonToolTipText"));
			UIManager.put("FileChooser.updateButtonToolTipText", bundle.getString("FileChooser.updateButtonToolTipText"));
			UIManager.put("FileChooser.upFolderToolTipText", bundle.getString("FileChooser.upFolderToolTipText"));
			UIManager.put("FileChooser.acceptAllFileFilterText", bundle.getString("FileChooser.acceptAllFileFilterText"));
			UIManager.put("FileChooser.cancelButtonText", bundle.getString("FileChooser.cancelButtonText"));
			UIManager.put("FileChooser.directoryDescriptionText", bundle.getString("FileChooser.directoryDescriptionText"));
			// Mnemonic entries go in as the String values from the bundle rather than as integer
			// key codes.
			UIManager.put("FileChooser.directoryOpenButtonMnemonic", bundle.getString("FileChooser.directoryOpenButtonMnemonic"));
			UIManager.put("FileChooser.fileDescriptionText", bundle.getString("FileChooser.fileDescriptionText"));
			UIManager.put("FileChooser.fileSizeGigaBytes", bundle.getString("FileChooser.fileSizeGigaBytes"));
			UIManager.put("FileChooser.fileSizeKiloBytes", bundle.getString("FileChooser.fileSizeKiloBytes"));
			UIManager.put("FileChooser.helpButtonMnemonic", bundle.getString("FileChooser.helpButtonMnemonic"));
			UIManager.put("FileChooser.helpButtonText", bundle.getString("FileChooser.helpButtonText"));
			UIManager.put("FileChooser.newFolderErrorSeparator", bundle.getString("FileChooser.newFolderErrorSeparator"));
			UIManager.put("FileChooser.newFolderErrorText", bundle.getString("FileChooser.newFolderErrorText"));
			UIManager.put("FileChooser.openButtonMnemonic", bundle.getString("FileChooser.openButtonMnemonic"));
			UIManager.put("FileChooser.saveButtonMnemonic", bundle.getString("FileChooser.saveButtonMnemonic"));
			UIManager.put("FileChooser.saveButtonToolTipText", bundle.getString("FileChooser.saveButtonToolTipText"));
			UIManager.put("FileChooser.saveDialogTitleText", bundle.getString("FileChooser.saveDialogTitleText"));
			UIManager.put("FileChooser.updateButtonMnemonic", bundle.getString("FileChooser.updateButtonMnemonic"));
			UIManager.put("FileChooser.updateButtonToolTipText", bundle.getString("FileChooser.updateButtonToolTipText"));
			UIManager.put("FileChooser.openDialogTitleText", bundle.getString("FileChooser.openDialogTitleText"));
			UIManager.put("FileChooser.cancelButtonMnemonic", bundle.getString("FileChooser.cancelButtonMnemonic"));
			UIManager.put("FileChooser.fileSizeMegaBytes", bundle.getString("FileChooser.fileSizeMegaBytes"));
			UIManager.put("FileChooser.other.newFolder.subsequent", bundle.getString("FileChooser.other.newFolder.subsequent"));
			UIManager.put("FileChooser.upFolderAccessibleName", bundle.getString("FileChooser.upFolderAccessibleName"));
			UIManager.put("FileChooser.win32.newFolder.subsequent", bundle.getString("FileChooser.win32.newFolder.subsequent"));
			UIManager.put("FileChooser.detailsViewActionLabelText", bundle.getString("FileChooser.detailsViewActionLabelText"));
			UIManager.put("FileChooser.detailsViewButtonAccessibleName", bundle.getString("FileChooser.detailsViewButtonAccessibleName"));
			UIManager.put("FileChooser.listViewActionLabelText", bundle.getString("FileChooser.listViewActionLabelText"));
			UIManager.put("FileChooser.listViewButtonAccessibleName", bundle.getString("FileChooser.listViewButtonAccessibleName"));
			UIManager.put("FileChooser.listViewButtonToolTipText", bundle.getString("FileChooser.listViewButtonToolTipText"));
			UIManager.put("FileChooser.viewMenuLabelText", bundle.getString("FileChooser.viewMenuLabelText"));
			UIManager.put("FileChooser.newFolderAccessibleName", bundle.getString("FileChooser.newFolderAccessibleName"));
			UIManager.put("FileChooser.newFolderActionLabelText", bundle.getString("FileChooser.newFolderActionLabelText"));
			UIManager.put("FileChooser.upFolderToolTipText", bundle.getString("FileChooser.upFolderToolTipText"));
			UIManager.put("FileChooser.refreshActionLabelText", bundle.getString("FileChooser.refreshActionLabelText"));
			// The DirectoryChooser entries follow the same lookup-and-put pattern and reach only
			// components that read these exact key names.
			UIManager.put("DirectoryChooser.saveButtonToolTipText", bundle.getString("DirectoryChooser.saveButtonToolTipText"));
			UIManager.put("DirectoryChooser.openButtonToolTipText", bundle.getString("DirectoryChooser.openButtonToolTipText"));
			UIManager.put("DirectoryChooser.cancelButtonToolTipText", bundle.getString("DirectoryChooser.cancelButtonToolTipText"));
			UIManager.put("DirectoryChooser.newFolderButtonText", bundle.getString("DirectoryChooser.newFolderButtonText"));
			UIManager.put("DirectoryChooser.newFolderButtonToolTipText", bundle.getString("DirectoryChooser.newFolderButtonToolTipText"));
			UIManager.put("DirectoryChooser.enterFolderName", bundle.getString("DirectoryChooser.enterFolderName"));
			UIManager.put("DirectoryChooser.createFolderFailed", bundle.getString("DirectoryChooser.createFolderFailed"));
			UIManager.put("DirectoryChooser.createFolderFailed.title", bundle.getString("DirectoryChooser.createFolderFailed.title"));
			UIManager.put("DirectoryChooser.cantCreateFolderHere", bundle.getString("DirectoryChooser.cantCreateFolderHere"));
			UIManager.put("DirectoryChooser.cantCreateFolderHere.title", bundle.getString("DirectoryChooser.cantCreateFolderHere.title"));
			// A JOptionPane reads these texts when it builds its buttons and title, so message and
			// confirm dialogs shown after install use the bundle's wording.
			UIManager.put("OptionPane.cancelButtonMnemonic", bundle.getString("OptionPane.cancelButtonMnemonic"));
			UIManager.put("OptionPane.cancelButtonText", bundle.getString("OptionPane.cancelButtonText"));
			UIManager.put("OptionPane.inputDialogTitle", bundle.getString("OptionPane.inputDialogTitle"));
			UIManager.put("OptionPane.messageDialogTitle", bundle.getString("OptionPane.messageDialogTitle"));
			UIManager.put("OptionPane.noButtonMnemonic", bundle.getString("OptionPane.noButtonMnemonic"));
			UIManager.put("OptionPane.noButtonText", bundle.getString("OptionPane.noButtonText"));
			UIManager.put("OptionPane.okButtonMnemonic", bundle.getString("OptionPane.okButtonMnemonic"));
			UIManager.put("OptionPane.titleText", bundle.getString("OptionPane.titleText"));
			UIManager.put("OptionPane.yesButtonMnemonic", bundle.getString("OptionPane.yesButtonMnemonic"));
			UIManager.put("OptionPane.yesButtonText", bundle.getString("OptionPane.yesButtonText"));
			UIManager.put("OptionPane.okButtonText", bundle.getString("OptionPane.okButtonText"));
		}
	}

	/**
	 * Swaps the locale and reloads the bundle for it, with the same MissingResourceException on a
	 * missing bundle. No UIManager entry is written here. Unlike the constructor there is no null
	 * check, so getBundle throws NullPointerException for a null locale.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
		this.bundle = ResourceBundle.getBundle(bundleName, locale);
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	/**
	 * Prints the number of UIDefaults entries and each key and value, then shows them in a
	 * two-column table inside an 800x480 window that exits the JVM when closed.
	 */
	public static void main(String...args) {
		UIDefaults defs =  UIManager.getDefaults();
		System.out.println("Count Item = "+defs.size());
		
		String title[] = {
				"Key",
				"Value",
		};

		// There is one row per entry. The key enumeration yields exactly defs.size() keys, so i
		// stays within the array.
		String data[][] = new String[defs.size()][2];
		int i = 0;
		for (Enumeration e = defs.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			data[i][0] = key.toString();
			// String concatenation turns a null value into the text null instead of throwing. get
			// also resolves lazy and active values, so the shown value may be a built object
			// rather than the stored factory.
			data[i][1] = defs.get(key)+"";
			System.out.println(data[i][0] + " ,, " + data[i][1]);
			i++;
		}
				
		JFrame f = new JFrame("UIDefaults Key-Value sheet");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JXTable table = new JXTable(data,title);
		f.setContentPane(new JScrollPane(table));
		
		// Set before pack so that pack sizes the frame to 800x480 instead of to the table's own
		// preferred size.
		f.setPreferredSize(new Dimension(800,480));
		DialogUtils.centerOnScreen(f);
		f.pack();
		f.setVisible(true);
		
	}
}
