package pl.pelritec.commons.swing.fault;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Okna komunikatów o błędach.
 */
public class FaultDialogs {

    /**
     * The bundle is loaded once, when the class is first used.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("pl/pelritec/swing/Bundle");

    /**
     * Wyświetla modalne okno błędu bez rodzica.
     *
     * @param throwable błąd
     */
    public static void showFault(Throwable throwable) {
        showFault(null, throwable);
    }

    /**
     * Wyświetla modalne okno błędu z komunikatem błędu.
     *
     * @param parent rodzic (może być null)
     * @param throwable błąd
     */
    public static void showFault(Component parent, Throwable throwable) {
        showFault(parent, null, throwable);
    }

    /**
     * Wyświetla modalne okno błędu: komunikat i stos wywołań w przewijanym polu.
     *
     * @param parent rodzic (może być null)
     * @param message komunikat; gdy null - komunikat błędu (a gdy i tego brak - jego opis)
     * @param throwable błąd
     */
    public static void showFault(Component parent, String message, Throwable throwable) {
        if (message == null) {
            // Falls back first to the throwable's message, then to its toString. A null throwable
            // is not handled here.
            message = throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
        }
        // 12 rows by 60 columns fixes the text area's preferred size, so a long trace scrolls
        // instead of growing the dialog.
        JTextArea stackTraceArea = new JTextArea(ExceptionUtils.getStackTrace(throwable), 12, 60);
        stackTraceArea.setEditable(false);
        // Caret at 0 makes the scroll pane open at the top of the trace.
        stackTraceArea.setCaretPosition(0);
        // JOptionPane stacks the array elements vertically: message, label, trace.
        Object[] content = { message, bundle.getString("FaultDialogs.stackTraceLabel.text"), new JScrollPane(stackTraceArea) };
        JOptionPane.showMessageDialog(parent, content, bundle.getString("FaultDialogs.title"), JOptionPane.ERROR_MESSAGE);
    }
}
