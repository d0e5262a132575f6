package pl.pelritec.swing;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Okno dialogowe pytające, co zrobić z istniejącym plikiem: nadpisać go, pominąć albo anulować
 * całą operację. Zaznaczone "zastosuj do wszystkich" zamienia odpowiedź ONCE na ALL, zamknięcie
 * okna oznacza anulowanie. Klasa jest podstawą okien nadpisania podpisu i koperty, które dokładają
 * własne wiersze akcji i teksty.
 */
public class OverrideFileDialog extends JDialog implements SignatureOptions {

    private static final Logger log = LoggerFactory.getLogger(OverrideFileDialog.class);

    /**
     * Loaded when the class is initialised. A missing bundle makes class initialisation fail, so
     * no dialog of this family can be created.
     */
    protected static final ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /** Wiersz formularza, od którego zaczynają się wiersze akcji */
    private static final int FIRST_ACTION_ROW = 2;

    /** Przedrostek kluczy tekstów właściwych dla danego okna */
    private final String keyPrefix;
    /** Informacja o istniejącym pliku */
    private final JLabel informationLabel = bold(new JLabel());
    /** Komponent wyboru "zastosuj do wszystkich" */
    private final JCheckBox applyToAllCheckBox = bold(new JCheckBox(bundle.getString("OverrideFileDialog.applyToAllCheckBox.text")));
    /** Przycisk nadpisania */
    protected final JButton overrideButton;
    /** Plik, którego dotyczy pytanie */
    protected File file;
    /** Wybrana akcja; okno zamknięte bez wyboru zwraca CANCEL */
    private OverrideMode action = OverrideMode.CANCEL;

    /**
     * Uses the generic prefix, so texts are read from "OverrideFileDialog." keys.
     */
    protected OverrideFileDialog(Frame owner, boolean modal) {
        this(owner, modal, "OverrideFileDialog.");
    }

    /**
     * Buduje formularz: informacja, pytanie, wiersz nadpisania, "zastosuj do wszystkich" oraz
     * przyciski pominięcia i anulowania.
     *
     * @param keyPrefix przedrostek kluczy tekstów okna (tytuł, informacja, opisy akcji)
     */
    protected OverrideFileDialog(Frame owner, boolean modal, String keyPrefix) {
        super(owner, modal);
        this.keyPrefix = keyPrefix;
        // keyPrefix must already be assigned here. For example, "OverrideFileDialog." + "title"
        // gives the key "OverrideFileDialog.title".
        setTitle(text("title"));
        setResizable(false);
        // Closing the window only hides it. showDialog's setVisible then returns and action keeps
        // its CANCEL default.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        // Grid rows are: 0 information, 1 question, from 2 the action rows, 10 the check box, 11
        // skip and cancel. Grid rows 2..9 fit action rows 0..7, and empty GridBag rows take no
        // height.
        place(informationLabel, 0, 0, 2, new Insets(10, 10, 0, 10));
        place(bold(new JLabel(bundle.getString("OverrideFileDialog.questionLabel.text"))), 0, 1, 2, new Insets(0, 10, 10, 10));
        // Action row 1 is grid row 3. Grid row 2 is kept for the optional show row.
        overrideButton = addActionRow(1, bundle.getString("OverrideFileDialog.overrideButton.text"), text("overrideLabel.text"),
                choose(OverrideMode.OVERRIDE_ONCE, OverrideMode.OVERRIDE_ALL));
        place(applyToAllCheckBox, 0, 10, 2, new Insets(5, 10, 0, 10));
        JButton skipButton = new JButton(bundle.getString("OverrideFileDialog.skipButton.text"));
        skipButton.addActionListener(choose(OverrideMode.SKIP_ONCE, OverrideMode.SKIP_ALL));
        place(skipButton, 0, 11, 1, new Insets(5, 10, 10, 5));
        JButton cancelButton = new JButton(bundle.getString("OverrideFileDialog.cancelButton.text"));
        // Cancel returns CANCEL whether or not the check box is ticked.
        cancelButton.addActionListener(choose(OverrideMode.CANCEL, OverrideMode.CANCEL));
        place(cancelButton, 1, 11, 1, new Insets(5, 5, 10, 10));
        // Enter pomija plik, więc przypadkowe naciśnięcie niczego nie nadpisze.
        getRootPane().setDefaultButton(skipButton);
    }

    /**
     * Dodaje wiersz akcji: przycisk i pogrubiony opis obok niego.
     *
     * @param row numer wiersza akcji (0 - podgląd, 1 - nadpisanie, dalsze dla podklas)
     * @return dodany przycisk
     */
    protected JButton addActionRow(int row, String buttonText, String labelText, ActionListener listener) {
        JButton button = new JButton(buttonText);
        button.addActionListener(listener);
        JLabel label = bold(new JLabel(labelText));
        label.setLabelFor(button);
        // Example: action row 3 lands in grid row 2 + 3 = 5.
        place(button, 0, FIRST_ACTION_ROW + row, 1, new Insets(0, 10, 5, 5));
        place(label, 1, FIRST_ACTION_ROW + row, 1, new Insets(0, 5, 5, 10));
        return button;
    }

    /**
     * Dodaje wiersz podglądu istniejącego pliku (nad wierszem nadpisania).
     */
    protected void addShowRow(ActionListener listener) {
        // Subclasses add this after the override row. GridBag orders rows by gridy, so it still
        // appears above it.
        addActionRow(0, bundle.getString("OverrideFileDialog.showButton.text"), text("showLabel.text"), listener);
    }

    /**
     * Zwraca obsługę przycisku kończącego okno akcją ONCE, a przy zaznaczonym "zastosuj do
     * wszystkich" akcją ALL.
     */
    protected ActionListener choose(final OverrideMode once, final OverrideMode all) {
        return e -> {
            // Each show builds a new dialog with the box unticked. While the box is hidden it
            // cannot be ticked, so only the ONCE value is returned.
            action = applyToAllCheckBox.isSelected() ? all : once;
            log.debug("Wybrano akcję: " + action);
            setVisible(false);
        };
    }

    /**
     * Umieszcza komponent w formularzu. Kolumna 0 (przyciski i wiersze na całą szerokość) jest
     * wypełniana w poziomie, dzięki czemu przyciski akcji mają równą szerokość.
     */
    private void place(Component component, int gridx, int gridy, int gridwidth, Insets insets) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.gridwidth = gridwidth;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = gridx == 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        constraints.insets = insets;
        getContentPane().add(component, constraints);
    }

    private static <T extends JComponent> T bold(T component) {
        // OR-ing keeps any style the font already has, such as italic, and adds bold.
        component.setFont(component.getFont().deriveFont(component.getFont().getStyle() | Font.BOLD));
        return component;
    }

    /**
     * Zwraca tekst okna o kluczu z przedrostkiem danego okna.
     */
    protected String text(String key) {
        // A missing key throws MissingResourceException.
        return bundle.getString(keyPrefix + key);
    }

    /**
     * Ustawia plik, którego dotyczy pytanie, i wpisuje jego nazwę do informacji.
     */
    protected void setFile(File file) {
        this.file = file;
        // file must not be null. Only the name goes into the text, e.g. "a.xml" rather than its
        // full path.
        informationLabel.setText(String.format(text("informationLabel.text"), file.getName()));
    }

    public void setApplyToAllCheckBoxVisible(boolean visible) {
        applyToAllCheckBox.setVisible(visible);
    }

    public OverrideMode getAction() {
        return action;
    }

    /**
     * Wyświetla okno nadpisania istniejącego pliku i czeka na wybór użytkownika.
     *
     * @param parent okno nadrzędne
     * @param file istniejący plik
     * @param applyToAllCheckBoxVisible czy widoczna jest opcja "zastosuj do wszystkich"
     * @return akcja wybrana przez użytkownika
     */
    public static OverrideMode show(Frame parent, File file, boolean applyToAllCheckBoxVisible) {
        return showDialog(new OverrideFileDialog(parent, true), file, applyToAllCheckBoxVisible);
    }

    /**
     * Ustawia plik i widoczność "zastosuj do wszystkich", pokazuje modalne okno, a po jego
     * ukryciu zwalnia je i zwraca wybraną akcję.
     */
    protected static OverrideMode showDialog(OverrideFileDialog dialog, File file, boolean applyToAllCheckBoxVisible) {
        dialog.setFile(file);
        dialog.setApplyToAllCheckBoxVisible(applyToAllCheckBoxVisible);
        // Packed after setFile, because the information text decides the width and the dialog
        // cannot be resized.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        // This blocks only because the dialog is modal, and the show methods always pass true. A
        // non-modal dialog would return CANCEL here at once.
        dialog.setVisible(true);
        OverrideMode action = dialog.getAction();
        dialog.dispose();
        return action;
    }
}
