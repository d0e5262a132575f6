package pl.pelritec.swing;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JButton;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.pelritec.procertum.dialogs.SignatureDialog;

/**
 * Okno dialogowe pytające, co zrobić z istniejącym podpisem: pokazać go, nadpisać nowym, dodać
 * nowy podpis obok istniejącego, kontrasygnować go, pominąć albo anulować operację.
 */
public class OverrideSignatureDialog extends OverrideFileDialog {

    private static final Logger log = LoggerFactory.getLogger(OverrideSignatureDialog.class);

    /** Przycisk dodania podpisu obok istniejącego */
    private final JButton addButton;
    /** Przycisk kontrasygnaty */
    private final JButton counterSignButton;
    /** Czy podpis pokazać w programie systemowym (np. podpisany PDF) zamiast w oknie podpisu */
    private boolean showSignatureInExternalProgram = false;

    /**
     * Public, unlike the base constructors, so callers can configure the buttons before showing
     * it.
     */
    public OverrideSignatureDialog(Frame owner, boolean modal) {
        super(owner, modal, "OverrideSignatureDialog.");
        addShowRow(e -> onShow());
        // Action rows 2 and 3 are grid rows 4 and 5, under the override row in grid row 3.
        addButton = addActionRow(2, text("addButton.text"), text("addLabel.text"),
                choose(OverrideMode.ADD_TO_EXISTING_SIGNATURE_ONCE, OverrideMode.ADD_TO_EXISTING_SIGNATURE_ALL));
        counterSignButton = addActionRow(3, text("counterSignButton.text"), text("counterSignLabel.text"),
                choose(OverrideMode.COUNTER_SIGNATURE_ONCE, OverrideMode.COUNTER_SIGNATURE_ALL));
        // DialogHelper ustawia położenie okna przed pack(), więc rozmiar musi być znany wcześniej.
        pack();
    }

    /**
     * Wyświetla okno nadpisania istniejącego podpisu i czeka na wybór użytkownika.
     *
     * @param parent okno nadrzędne
     * @param file plik istniejącego podpisu
     * @param applyToAllCheckBoxVisible czy widoczna jest opcja "zastosuj do wszystkich"
     * @return akcja wybrana przez użytkownika
     */
    public static final OverrideMode show(Frame parent, File file, boolean applyToAllCheckBoxVisible) {
        // This static method hides the base class show, so calling it through this class builds
        // the signature dialog.
        return showDialog(new OverrideSignatureDialog(parent, true), file, applyToAllCheckBoxVisible);
    }

    /**
     * Pokazuje istniejący podpis: w programie systemowym albo w oknie podpisu.
     */
    private void onShow() {
        log.debug("Pokazywanie podpisu z pliku: " + file);
        try {
            if (showSignatureInExternalProgram) {
                // Desktop.open throws UnsupportedOperationException where the desktop is not
                // supported, and IOException when no program handles the file. The catch below
                // logs both.
                Desktop.getDesktop().open(file);
                return;
            }
            try (InputStream input = new FileInputStream(file)) {
                SignatureDialog signatureDialog = new SignatureDialog(this, input);
                // Modalne, więc strumień zostaje zamknięty dopiero po zamknięciu podglądu.
                signatureDialog.setModal(true);
                signatureDialog.setVerifyIntegrityButtonVisible(true);
                // removeExtension drops only the last extension: "dir/doc.pdf.xades" becomes
                // "dir/doc.pdf".
                signatureDialog.setSignedDocumentFileName(FilenameUtils.removeExtension(file.getPath()));
                signatureDialog.setLocationRelativeTo(this);
                signatureDialog.setVisible(true);
            }
        } catch (Exception ex) {
            // Failures are only logged. The question dialog stays open for another choice.
            log.error("Nie można pokazać podpisu: " + file, ex);
        }
    }

    public void setSignatureFile(File file) {
        setFile(file);
    }

    /**
     * Disabling keeps the row on screen and only stops the choice.
     */
    public void setOverrideButtonEnabled(boolean enabled) {
        overrideButton.setEnabled(enabled);
    }

    public void setAddButtonEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
    }

    public void setCounterSignButtonEnabled(boolean enabled) {
        counterSignButton.setEnabled(enabled);
    }

    /**
     * Ustawia, czy przycisk podglądu otwiera plik w programie systemowym zamiast w oknie podpisu.
     */
    public void setShowSignatureInExternalProgram(boolean external) {
        showSignatureInExternalProgram = external;
    }
}
