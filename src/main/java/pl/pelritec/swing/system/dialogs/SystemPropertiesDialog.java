/*
 * A Swing dialog with tabs that shows the Java system properties. When it is given a non-empty map
 * of library names to required versions, it also shows a first tab listing each library's found
 * version and whether that version meets the requirement. The constructor builds the widgets
 * first, then setLibrariesList swaps in the real library model and adds or removes that tab. Both
 * tables take their models from SystemTableModels. The copy button turns whatever rows those
 * models hold into plain text on the system clipboard, and the close button, which is also the
 * default button, disposes the window.
 */
package pl.pelritec.swing.system.dialogs;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.UIManager;

import pl.pelritec.swing.system.DllVersion;
import pl.pelritec.util.WindowUtils;

/**
 * SystemPropertiesDialog.<br>
 * Klasa dialogu wyświetlającego informacje systemowe: <br>
 * <ul>
 * <li>wykaz bibliotek podanych w modelu listy bibliotek</li>
 * <li>właściwości systemowe Jawa</li>
 * </ul>
 * 
 */
public class SystemPropertiesDialog extends javax.swing.JDialog {

	
	/**
	 * Stays the empty map it starts as: initComponents builds the first, empty library model from
	 * it, and the map passed to a constructor reaches the table only through setLibrariesList.
	 */
	private Map<String, DllVersion> libraries = Collections.emptyMap();
	
	private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/system/Bundle");

	/**
	 * Creates new form SystemPropertiesDialog
	 * 
	 * @param parent
	 *            rodzic
	 */
	public SystemPropertiesDialog(java.awt.Frame parent) {
		// Opens modal with no libraries tab, since setLibrariesList removes that tab for a null
		// map.
		this(parent, true, null);
	}

	/**
	 * Creates new form SystemPropertiesDialog
	 * 
	 * @param parent
	 *            rodzic
	 * @param libraries
	 *            lista bibliotek
	 */
	public SystemPropertiesDialog(java.awt.Frame parent, Map<String, DllVersion> libraries) {
		this(parent, true, libraries);
	}

	/**
	 * Creates new form SystemPropertiesDialog
	 * 
	 * @param parent
	 *            rodzic
	 * @param modal
	 *            okno modalne
	 * @param libraries
	 *            lista bibliotek
	 */
	public SystemPropertiesDialog(java.awt.Frame parent, boolean modal, Map<String, DllVersion> libraries) {
		super(parent, modal);
		// The widgets must exist before setLibrariesList runs, because it replaces the table model
		// and edits the tabs.
		initComponents();
		setLibrariesList(libraries);
		WindowUtils.installDisposeWindowOnEscapeKeyAction(this.getRootPane(), this);
		// Enter activates the close button unless the focused component handles Enter itself.
		getRootPane().setDefaultButton(closeButton);
	}

	private void initComponents() {
		librariesScrollPane = new javax.swing.JScrollPane();
		{
			// Paints the viewport area below the last row in the table's background color, so a
			// short table shows no different color beneath it.
			librariesScrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
		}
		librariesTable = new javax.swing.JTable();
		tabbedPane = new javax.swing.JTabbedPane();
		javaPropertiesScrollPane = new javax.swing.JScrollPane();
		{
			javaPropertiesScrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
		}
		javaPropertiesTable = new javax.swing.JTable();
		buttonsPanel = new javax.swing.JPanel();
		closeButton = new javax.swing.JButton();
		copyToClipboardButton = new javax.swing.JButton();

		librariesScrollPane.setName("librariesScrollPane"); // NOI18N
		librariesScrollPane.setOpaque(false);

		// The model is built from the still-empty libraries field, so no native reads happen here;
		// this scroll pane is also not added to tabbedPane here, only in setLibrariesList.
		librariesTable.setModel(SystemTableModels.libraryModel(this.libraries));
		librariesTable.setIntercellSpacing(new java.awt.Dimension(0, 0));
		librariesTable.setName("librariesTable"); // NOI18N
		librariesTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		librariesTable.setShowHorizontalLines(false);
		librariesTable.setShowVerticalLines(false);
		librariesTable.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				onLibrariesKeyPressed(evt);
			}
		});
		librariesScrollPane.setViewportView(librariesTable);
		librariesTable.setDefaultRenderer(Object.class, new pl.pelritec.procertum.dialogs.swing.renderers.PropertiesTableCellRenderer());
		// Closing through the window frame disposes the dialog, the same as the close button.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// This local variable shadows the static field but loads the same bundle name, so both
		// give the same texts.
		ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/system/Bundle"); // NOI18N
		setTitle(bundle.getString("SystemPropertiesDialog.title")); // NOI18N
		setName("Form"); // NOI18N
		getContentPane().setLayout(new GridBagLayout());

		tabbedPane.setName("tabbedPane"); // NOI18N

		javaPropertiesScrollPane.setName("javaPropertiesScrollPane"); // NOI18N

		javaPropertiesTable.setModel(SystemTableModels.propertiesModel());
		javaPropertiesTable.setIntercellSpacing(new java.awt.Dimension(0, 0));
		javaPropertiesTable.setName("javaPropertiesTable"); // NOI18N
		javaPropertiesTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		javaPropertiesTable.setShowHorizontalLines(false);
		javaPropertiesTable.setShowVerticalLines(false);
		javaPropertiesTable.setSurrendersFocusOnKeystroke(true);
		javaPropertiesTable.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyPressed(java.awt.event.KeyEvent evt) {
				onPropertiesKeyPressed(evt);
			}
		});
		javaPropertiesScrollPane.setViewportView(javaPropertiesTable);
		javaPropertiesTable.setDefaultRenderer(Object.class, new pl.pelritec.procertum.dialogs.swing.renderers.PropertiesTableCellRenderer());
		tabbedPane.addTab(bundle.getString("SystemPropertiesDialog.javaPropertiesScrollPane.TabConstraints.tabTitle"), javaPropertiesScrollPane); // NOI18N

		// Row 0 of the content pane: the tabs take all extra width and height, with a 10-pixel
		// margin on every side except the bottom, where the buttons row adds its own.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
		getContentPane().add(tabbedPane, gridBagConstraints);

		buttonsPanel.setName("buttonsPanel"); // NOI18N
		buttonsPanel.setLayout(new java.awt.GridBagLayout());

		closeButton.setText(bundle.getString("SystemPropertiesDialog.closeButton.text")); // NOI18N
		closeButton.setMaximumSize(new java.awt.Dimension(100, 23));
		closeButton.setMinimumSize(new java.awt.Dimension(80, 23));
		closeButton.setName("closeButton"); // NOI18N
		closeButton.setPreferredSize(new java.awt.Dimension(80, 23));
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onCloseClicked(evt);
			}
		});

		// weightx 1 gives all extra width to column 1, and the EAST anchor puts close at the right
		// edge, while copy stays at the left in column 0.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		buttonsPanel.add(closeButton, gridBagConstraints);

		copyToClipboardButton.setText(bundle.getString("SystemPropertiesDialog.copyToClipboardButton.text")); // NOI18N
		copyToClipboardButton.setMaximumSize(new java.awt.Dimension(165, 23));
		copyToClipboardButton.setMinimumSize(new java.awt.Dimension(145, 23));
		copyToClipboardButton.setName("copyToClipboardButton"); // NOI18N
		copyToClipboardButton.setPreferredSize(new java.awt.Dimension(145, 23));
		copyToClipboardButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				copyDetailsToClipboard(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		buttonsPanel.add(copyToClipboardButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		getContentPane().add(buttonsPanel, gridBagConstraints);
		// Packs before setLibrariesList can add the libraries tab; main packs again after
		// construction.
		pack();
	}

	private void onCloseClicked(java.awt.event.ActionEvent evt) {
		dispose();
	}

	private void copyDetailsToClipboard(java.awt.event.ActionEvent evt) {
		Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		String propertiesTxt = bundle.getString("SystemPropertiesDialog.title") + "\n\n";
		
		// kopiowanie listy bibliotek
		if (librariesTable.getModel().getRowCount() != 0) {
			propertiesTxt += bundle.getString("SystemPropertiesDialog.librariesScrollPane.TabConstraints.tabTitle") + ":\n";

			for (int i = 0; i < librariesTable.getModel().getRowCount(); i++) {
				// Column 1 holds either the found version or an error text, and column 2 holds the
				// compatibility text or an empty string.
				propertiesTxt += librariesTable.getModel().getValueAt(i, 0) + " = " + librariesTable.getModel().getValueAt(i, 1) + " ("
						+ librariesTable.getModel().getValueAt(i, 2) + ")\n";
			}
			propertiesTxt += "\n";
		}

		// kopiowanie java system properties
		propertiesTxt += bundle.getString("SystemPropertiesDialog.javaPropertiesScrollPane.TabConstraints.tabTitle") + ":\n";
		for (int i = 0; i < javaPropertiesTable.getModel().getRowCount(); i++) {
			propertiesTxt += javaPropertiesTable.getModel().getValueAt(i, 0) + " = " + javaPropertiesTable.getModel().getValueAt(i, 1) + "\n";
		}

		// kopiowanie do schowka
		StringSelection stringSelection = new StringSelection(propertiesTxt);
		// A null owner means the dialog is not notified when other content later replaces the
		// clipboard contents.
		systemClipboard.setContents(stringSelection, null);
	}

	private void onPropertiesKeyPressed(java.awt.event.KeyEvent evt) {
		// JTable normally uses Tab to move to the next cell; here Tab is passed to
		// WindowUtils.transferFocusAndConsume instead.
		if (evt.getKeyCode() == KeyEvent.VK_TAB) {
			WindowUtils.transferFocusAndConsume(evt);
		}
	}

	private void onLibrariesKeyPressed(java.awt.event.KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_TAB) {
			// Same Tab handling for the libraries table.
			WindowUtils.transferFocusAndConsume(evt);
		}
	}

	public static void main(String args[]) {
		// Runs the dialog on the event thread with the system look and feel; the listed names
		// cause real native version reads through SystemTableModels.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// If the look and feel cannot be set, the exception is swallowed and the
					// default look is kept.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (Exception ignored) {
				}

				String[] libs = { "version.dll", "kernel32.dll", "wow32.dll", "WMVENCOD.DLL", "crypto3CSP.dll", "winver.exe", "asdfasdf.dll" };
				Map<String, DllVersion> list = new HashMap<String, DllVersion>();

				for (int i = 0; i < libs.length; i++) {
					list.put(libs[i], new DllVersion("1.1.1.1"));
				}

				// The two-argument constructor is modal, so setVisible below blocks until the
				// dialog is disposed, and only then does System.exit run.
				SystemPropertiesDialog spd = new SystemPropertiesDialog(null, list);
				spd.pack();
				spd.setLocationRelativeTo(null);
				spd.setVisible(true);
				System.exit(0);
			}
		});
	}

	/**
	 * Ustawia w oknie listę bibliotek poddanych analizie
	 * 
	 * @param libraries
	 *            lista bibliotek poddanych analizie
	 */
	public void setLibrariesList(Map<String, DllVersion> libraries) {
		
		// A null map and an empty map are treated alike.
		if (libraries != null && !libraries.isEmpty()) {
			// Each call builds a fresh model, which reads every library's version again through
			// native calls.
			librariesTable.setModel(SystemTableModels.libraryModel(libraries));
			// Prevents adding the tab a second time when the method is called again with a
			// non-empty map.
			if (!tabbedPane.isAncestorOf(librariesScrollPane)) {
				tabbedPane.add(librariesScrollPane, 0);
				// JTabbedPane.add(Component, int) titles the tab with the component's name, here
				// "librariesScrollPane", so the localized title is set right after.
				tabbedPane.setTitleAt(0, bundle.getString("SystemPropertiesDialog.librariesScrollPane.TabConstraints.tabTitle"));
			}
		} else {
			// Resetting to an empty model keeps copyDetailsToClipboard from writing libraries that
			// are no longer shown.
			tabbedPane.remove(librariesScrollPane);
			librariesTable.setModel(SystemTableModels.libraryModel(Collections.<String, DllVersion> emptyMap()));
		}

		// Index 0 is the libraries tab when it is present, otherwise the Java properties tab.
		tabbedPane.setSelectedIndex(0);
	}

	private javax.swing.JPanel buttonsPanel;
	private javax.swing.JButton closeButton;
	private javax.swing.JButton copyToClipboardButton;
	private javax.swing.JScrollPane javaPropertiesScrollPane;
	private javax.swing.JTable javaPropertiesTable;
	private javax.swing.JScrollPane librariesScrollPane;
	private javax.swing.JTable librariesTable;
	private javax.swing.JTabbedPane tabbedPane;

}
