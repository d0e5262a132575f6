package pl.pelritec.swing;

import java.awt.Frame;
import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.procertum.dialogs.EnvelopedDataDialog;

/**
 * Okno dialogowe pytające, co zrobić z istniejącą kopertą: pokazać ją, nadpisać nową, pominąć
 * albo anulować operację.
 */
public class OverrideEnvelopeDialog extends OverrideFileDialog {

    private static final Logger log = LoggerFactory.getLogger(OverrideEnvelopeDialog.class);

    protected OverrideEnvelopeDialog(Frame owner, boolean modal) {
        // The prefix selects the title and the information and action labels. Button texts come
        // from the shared OverrideFileDialog keys.
        super(owner, modal, "OverrideEnvelopeDialog.");
        // The show row does not go through choose, so pressing it leaves this dialog open and the
        // choice unchanged.
        addShowRow(e -> onShow());
    }

    /**
     * Wyświetla okno nadpisania istniejącej koperty i czeka na wybór użytkownika.
     *
     * @param parent okno nadrzędne
     * @param file plik istniejącej koperty
     * @param applyToAllCheckBoxVisible czy widoczna jest opcja "zastosuj do wszystkich"
     * @return akcja wybrana przez użytkownika
     */
    public static final OverrideMode show(Frame parent, File file, boolean applyToAllCheckBoxVisible) {
        // This static method hides the base class show. Only a call through this class builds the
        // envelope dialog.
        return showDialog(new OverrideEnvelopeDialog(parent, true), file, applyToAllCheckBoxVisible);
    }

    /**
     * Pokazuje istniejącą kopertę w oknie podglądu koperty.
     */
    private void onShow() {
        log.debug("Pokazywanie koperty z pliku: " + file);
        try {
            // Okno bez właściciela dostaje od Swinga wspólną ramkę, więc właściciel jest zawsze Frame.
            EnvelopedDataDialog envelopedDataDialog = new EnvelopedDataDialog((Frame) getOwner(), true);
            envelopedDataDialog.setEncryptedData(file);
            envelopedDataDialog.setLocationRelativeTo(this);
            // The preview is modal, so this call returns only after it is closed.
            envelopedDataDialog.setVisible(true);
        } catch (Exception ex) {
            // Failures are only logged. The question dialog stays open for another choice.
            log.error("Nie można pokazać koperty: " + file, ex);
        }
    }
}
