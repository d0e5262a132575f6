package pl.pelritec.procertum.dialogs.swing;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Modalne okno komunikatu o błędzie.
 */
public class JErrorDialog {

    /**
     * Wyświetla modalne okno z komunikatem o błędzie.
     *
     * @param parent rodzic (może być null)
     * @param title tytuł okna
     * @param message komunikat
     */
    public static void show(Frame parent, String title, String message) {
        // Blocks until the user closes the message. A null parent makes JOptionPane use its
        // default frame and center the dialog on the screen.
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
