package pl.pelritec.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Panel postępu zawierający etykietę z komunikatem stałym, pole z komunikatem
 * bieżącego etapu operacji oraz pasek postępu.
 */
public class ProgressPanel extends JPanel {

    /** Pakiet komunikatów */
    private ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
    /** Proces prezentowany na panelu */
    private CancellableWorker<? extends Object,? extends Object> worker = null;
    // Variables declaration
    private JScrollPane messageScrollPane;
    protected JProgressBar prgBar;
    private JLabel staticMessageLabel;
    private JTextArea messageArea;

    /**
     * Tworzy nowy obiekt panelu postępu
     */
    public ProgressPanel() {
        // The defaults give a 0..0 range that is indeterminate and shows no percentage, so
        // determinate use needs prepare() or setMaximum() first.
        this(0, 0, true, false);
    }

    /**
     * Tworzy nowy obiekt panelu postępu.
     * 
     * @param minimum Minimum paska postępu
     * @param maximum Maximum paska postępu
     * @param indeterminate Wyznacza, czy pasek będzie nieokreślony
     * @param stringPainted Wyznacza, czy na pasku będzie procent postępu
     */
    public ProgressPanel(int minimum, int maximum, boolean indeterminate, boolean stringPainted) {
        // initComponents() must run before the setters below, because it is what creates prgBar.
        initComponents();
        prgBar.setIndeterminate(indeterminate);
        // The bar's model keeps min <= value <= max. Setting the minimum above the current maximum
        // raises the maximum, and a maximum below the minimum lowers the minimum. For example,
        // (10, 5) ends as a 5..5 range.
        prgBar.setMinimum(minimum);
        prgBar.setMaximum(maximum);
        prgBar.setStringPainted(stringPainted);
    }

    /**
     * Ustawia proces do prezentacji na panelu.
     * 
     * @param worker Proces prezentowany na panelu
     *
     * @see CancellableWorker
     */
    public void setWorker(CancellableWorker<? extends Object, ? extends Object> worker) {
        this.worker = worker;
    }

    /**
     * Zwraca przypisany proces prezentowany na panelu.
     * 
     * @return Proces prezentowany na panelu.
     */
    public CancellableWorker<? extends Object, ? extends Object> getWorker() {
        return worker;
    }

    /**
     * Po potwierdzeniu przez użytkownika żąda anulowania przypisanego procesu
     * (żądanie ustawia flagę procesu - jej obsługa zależy od implementacji procesu).
     * 
     * @see CancellableWorker
     */
    public void cancel() {
        // When no worker is set, this returns without showing the dialog. Choosing No or closing
        // the dialog leaves the worker running. Yes only raises the worker's flag; it does not
        // stop the thread.
        if (worker != null && JOptionPane.showConfirmDialog(getParent(),
                bundle.getString("MultiInfoProgressPanel.stopProcessQuestion.message"),
                bundle.getString("MultiInfoProgressPanel.stopProcessQuestion.title"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            worker.requestCancel();
        }
    }

    /**
     * Ustawia minimum używanego paska postępu
     * 
     * @param min Minimum paska
     */
    public void setMinimum(int min) {
        prgBar.setMinimum(min);
    }

    /**
     * Zwraca minimum używanego paska postępu.
     * 
     * @return Minimum używanego paska postępu
     */
    public int getMinimum() {
        return prgBar.getMinimum();
    }

    /**
     * Ustawia maximum używanego paska postępu.
     * 
     * @param max Maximum paska postępu
     */
    public void setMaximum(int max) {
        prgBar.setMaximum(max);
    }

    /**
     * Zwraca maximum używanego paska postępu.
     * 
     * @return Maximum używanego paska postępu
     */
    public int getMaximum() {
        return prgBar.getMaximum();
    }

    /**
     * Wyznacza, czy postep operacji na używanym pasku postępu jest nieokreślony.
     *
     * @param val Przybiera wartość <b>true</b>, gdy postęp nie jest określony
     */
    public void setIndeterminate(boolean val) {
        prgBar.setIndeterminate(val);
    }

    /**
     * Zwraca, czy postęp bieżącej operacji jest nieokreślony
     *
     * @return <b>true</b> - postęp operacji nie jest determinowany, <b>false</b> - postęp jest determinowany
     */
    public boolean isIndeterminate() {
        return prgBar.isIndeterminate();
    }

    /**
     * Ustawia napis na prezentowanym komunikacie paska postępu.
     *
     * @param message Napis prezentowany na pasku postępu
     */
    public void setString(String message) {
        prgBar.setString(message);
    }

    /**
     * Wyznacza, czy procent ukończenia postępu operacji ma być wyświetlany na pasku postępu.
     *
     * @param v Przybiera wartość <b>true</b>, aby procent postępu był widoczny
     */
    public void setStringPainted(boolean v) {
        prgBar.setStringPainted(v);
    }

    /**
     * Sprawdza, czy procent ukończenia postępu operacji ma być wyświetlany na pasku postępu.
     *
     * @return Zwraca wartość <b>true</b>, gdy procent postępu jest widoczny
     */
    public boolean isStringPainted() {
        return prgBar.isStringPainted();
    }

    /**
     * Przygotowuje kontrolkę paska postępów do dalszej pracy. 
     * 
     * @param min Minimum paska postępu
     * @param max Maximum paska postępu
     * @param indeterminate Wyznacza, czy pasek będzie nieokreślony
     * @param stringPainted Wyznacza, czy na pasku będzie procent postępu
     */
     public void prepare(final int min, final int max, final boolean indeterminate, final boolean stringPainted) {
        // Wykonanie na EDT
        SwingUtilities.invokeLater(new Runnable() {

            // The body runs later on the event thread, so prepare() returns before any of these
            // values take effect.
            @Override
            public void run() {
                setMinimum(min);
                setMaximum(max);
                // The value goes back to min so a reused bar does not start at the previous run's
                // final value.
                prgBar.setValue(min);
                setIndeterminate(indeterminate);
                setStringPainted(stringPainted);
            }
        });
    }

    /**
     * Aktualizuje kontrolkę wykonanego postępu o jeden, zachowując wiadomość.
     */
    public void nextStep() {
        // Unlike prepare(), this runs on the calling thread. Because the model clamps the value to
        // the maximum, extra calls past it leave the bar full.
        int value = prgBar.getValue();
        prgBar.setValue(++value);
    }

    /**
     * Aktualizuje kontrolkę wykonanego postępu o jeden, zmieniając wiadomość.
     * 
     * @param message Wiadomość prezentowana obok paska postępu
     */
    public void nextStep(String message) {
        int value = prgBar.getValue();
        // The message changes together with the step. The text area replaces its whole content; it
        // does not append.
        messageArea.setText(message);
        prgBar.setValue(++value);
    }

    /**
     * Ustawia pasek postępu na wartość maksimum, zachowując wiadomość.
     */
    public void finalStep() {
        // This fills the bar even when fewer steps than the range were counted. Example: on 0..10
        // after 7 steps, the value jumps to 10.
        prgBar.setValue(prgBar.getMaximum());
    }

    /**
     * Ustawia pasek postępu na wartość maksimum, zmieniając wiadomość.
     * 
     * @param message Wiadomość prezentowana obok paska postępu
     */
    public void finalStep(String message) {
        messageArea.setText(message);
        prgBar.setValue(prgBar.getMaximum());
    }

    /**
     * Ustawia nową wartość postępu operacji.
     * 
     * @param value Nowa wartość postępu operacji
     */
    public void setStepValue(int value) {
        prgBar.setValue(value);
    }

    public void startProgress() {
        // An empty message clears the label text that was loaded from the bundle at construction.
        startProgress("");
    }

    /**
     * This only changes the label; the bar's range, value and mode stay as they are.
     */
    public void startProgress(String message) {
        setStaticMessage(message);
    }

    public void stopProgress() {
        // Indeterminate mode is turned off first, because an indeterminate bar does not show its
        // value; only then does the full value become visible.
        setIndeterminate(false);
        setStepValue(getMaximum());
    }

    /**
     * Ustawia wiadomości prezentowane w górnej sekcji panelu postępu.
     * @param message Wiadomości prezentowane w górnej sekcji panelu postępu
     */
    public void setStaticMessage(String message) {
        staticMessageLabel.setText(message);
    }

    /**
     * Inicjalizuje zawartość panelu postępu
     */
    private void initComponents() {

        staticMessageLabel = new JLabel();
        messageScrollPane = new JScrollPane();
        messageArea = new JTextArea();
        prgBar = new JProgressBar();

        setLayout(new GridBagLayout());

        // Static message label
        staticMessageLabel.setFont(staticMessageLabel.getFont());
        // This ties the label to the text area for accessibility.
        staticMessageLabel.setLabelFor(messageArea);
        ResourceBundle res = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");
        staticMessageLabel.setText(res.getString("MultiInfoProgressPanel.staticMessageLabel.text"));
        // The preferred size fixes the label at 150 by 14 pixels, so a long message is cut off
        // rather than growing the row.
        staticMessageLabel.setPreferredSize(new Dimension(150, 14));
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(15, 15, 0, 15);
        add(staticMessageLabel, gridBagConstraints);

        // Message scroll pane
        messageScrollPane.setBorder(null);
        // Message area
        messageArea.setEditable(false);
        messageArea.setFont(messageArea.getFont());
        messageArea.setLineWrap(true);
        messageArea.setAutoscrolls(false);
        messageArea.setBorder(null);
        messageArea.setOpaque(false);
        messageScrollPane.setViewportView(messageArea);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The internal padding adds 300 by 20 pixels to the area's minimum size. Its weights of
        // 1.0 give this row all extra space, so the label and bar rows keep their own heights.
        gridBagConstraints.ipadx = 300;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 15, 10, 15);
        add(messageScrollPane, gridBagConstraints);

        // Progress bar
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // The bar stretches only horizontally and keeps its natural height.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 15, 15, 15);
        add(prgBar, gridBagConstraints);
    }
}
