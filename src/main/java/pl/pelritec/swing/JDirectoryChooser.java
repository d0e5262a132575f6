package pl.pelritec.swing;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modalne okno wyboru katalogu oparte na komponencie l2fprod. Pod drzewem katalogów pokazuje
 * opcję przeszukiwania podkatalogów oraz listę filtrów plików.
 */
public class JDirectoryChooser extends JDialog {

    private static final Logger log = LoggerFactory.getLogger(JDirectoryChooser.class);

    /** Drzewo katalogów z przyciskami zatwierdzenia i anulowania */
    private final com.l2fprod.common.swing.JDirectoryChooser chooser;
    /** Opcja przeszukiwania podkatalogów */
    private final JCheckBox searchSubdirectoriesCheckBox = new JCheckBox();
    /** Opis listy filtrów */
    private final JLabel fileFilterLabel = new JLabel();
    /** Model listy filtrów plików */
    private final FileFilterComboBoxModel fileFilterModel = new FileFilterComboBoxModel();
    /** Lista filtrów plików */
    private final JComboBox fileFilterComboBox = new JComboBox(fileFilterModel);
    /** Odpowiedź okna: JFileChooser.APPROVE_OPTION lub JFileChooser.CANCEL_OPTION */
    private int answer = JFileChooser.CANCEL_OPTION;

    /**
     * Tworzy okno wyboru katalogu.
     *
     * @param owner okno nadrzędne
     * @param modal czy okno jest modalne
     * @param currentDirectory katalog wskazany po otwarciu okna
     */
    public JDirectoryChooser(Frame owner, boolean modal, File currentDirectory) {
        super(owner, modal);
        chooser = new com.l2fprod.common.swing.JDirectoryChooser(currentDirectory);
        // Samo ustawienie bieżącego katalogu tylko odsłania go w drzewie; ponowne wczytanie
        // zaznacza go, aby można go było od razu zatwierdzić.
        chooser.rescanCurrentDirectory();
        // Komponent zgłasza zatwierdzenie i anulowanie zdarzeniami APPROVE_SELECTION i
        // CANCEL_SELECTION; zamknięcie okna pozostawia odpowiedź CANCEL_OPTION.
        chooser.addActionListener(e -> {
            // Calling equals on the constant means a null action command counts as cancel.
            answer = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) ? JFileChooser.APPROVE_OPTION : JFileChooser.CANCEL_OPTION;
            log.debug("Wybór katalogu: " + e.getActionCommand() + ", " + chooser.getSelectedFile());
            // Hiding the window ends the modal loop, so showDialog returns.
            setVisible(false);
        });
        initComponents();
    }

    /**
     * Buduje formularz: drzewo katalogów, pod nim opcje wyszukiwania, na dole przyciski
     * komponentu.
     */
    private void initComponents() {
        // A missing key in this bundle makes getString throw MissingResourceException while the
        // dialog is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
        setTitle(bundle.getString("JDirectoryChooser.title"));
        searchSubdirectoriesCheckBox.setText(bundle.getString("JDirectoryChooser.searchSubdirectoriesCheckBox.text"));
        fileFilterLabel.setText(bundle.getString("JDirectoryChooser.fileFilterLabel.text"));
        fileFilterLabel.setLabelFor(fileFilterComboBox);

        JPanel optionsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Spans both columns, so the check box sits above the label and the filter list.
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.WEST;
        optionsPanel.add(searchSubdirectoriesCheckBox, constraints);
        constraints = new GridBagConstraints();
        constraints.gridy = 1;
        constraints.insets = new Insets(5, 4, 0, 5);
        optionsPanel.add(fileFilterLabel, constraints);
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Only the filter list takes extra width; the label keeps its preferred size.
        constraints.weightx = 1.0;
        constraints.insets = new Insets(5, 0, 0, 0);
        optionsPanel.add(fileFilterComboBox, constraints);

        // Wiersz przycisków komponentu (nowy folder, zatwierdź, anuluj) zostaje przeniesiony pod
        // opcje, tak aby opcje stały bezpośrednio pod drzewem katalogów.
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(optionsPanel, BorderLayout.CENTER);
        // This assumes the component uses BorderLayout. The button row must be fetched before
        // southPanel takes the chooser's SOUTH slot, which would replace it. Adding the row to
        // southPanel detaches it from the chooser.
        southPanel.add(((BorderLayout) chooser.getLayout()).getLayoutComponent(BorderLayout.SOUTH), BorderLayout.SOUTH);
        chooser.add(southPanel, BorderLayout.SOUTH);
        getContentPane().add(chooser, BorderLayout.CENTER);
    }

    public void setShowingCreateDirectory(boolean showing) {
        chooser.setShowingCreateDirectory(showing);
    }

    public void setSearchSubdirectoriesVisible(boolean visible) {
        searchSubdirectoriesCheckBox.setVisible(visible);
    }

    /**
     * Pokazuje lub ukrywa listę filtrów plików wraz z jej opisem.
     */
    public void setFileFilterVisible(boolean visible) {
        fileFilterLabel.setVisible(visible);
        fileFilterComboBox.setVisible(visible);
    }

    /**
     * Usuwa wszystkie filtry z listy, także filtr akceptujący wszystkie pliki dodany przez model.
     */
    public void resetChoosableFileFilters() {
        fileFilterModel.removeAllElements();
    }

    public void addChoosableFileFilter(FileFilter filter) {
        fileFilterModel.addElement(filter);
    }

    public void setSelectedIndex(int index) {
        // Index -1 clears the selection. An index below -1, or not below the number of filters,
        // makes JComboBox throw IllegalArgumentException.
        fileFilterComboBox.setSelectedIndex(index);
    }

    /**
     * Wyświetla okno i czeka na wybór użytkownika.
     *
     * @return JFileChooser.APPROVE_OPTION, gdy zatwierdzono katalog, w przeciwnym razie
     *         JFileChooser.CANCEL_OPTION
     */
    public int showDialog() {
        setLocationRelativeTo(getOwner());
        // This blocks only when the dialog is modal. A non-modal dialog returns at once, with the
        // answer as it stood.
        setVisible(true);
        return answer;
    }

    public File getSelectedFile() {
        return chooser.getSelectedFile();
    }

    public FileFilter getSelectedFileFilter() {
        // Null when no filter is selected, for example after resetChoosableFileFilters with
        // nothing added.
        return (FileFilter) fileFilterModel.getSelectedItem();
    }

    public boolean getSearchSubdirectories() {
        return searchSubdirectoriesCheckBox.isSelected();
    }
}
