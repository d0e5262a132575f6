package pl.pelritec.util;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Narzędzia do obsługi okien: akcje klawisza Escape i przenoszenie fokusu.
 */
public class WindowUtils {

    /** Klucz akcji klawisza Escape w mapach akcji panelu głównego */
    private static final String ESCAPE_ACTION_KEY = "WindowUtils.escape";

    /**
     * Instaluje akcję zamykającą (dispose) okno po naciśnięciu klawisza Escape.
     *
     * @param rootPane panel główny okna
     * @param window okno do zamknięcia
     */
    public static void installDisposeWindowOnEscapeKeyAction(JRootPane rootPane, final Window window) {
        installEscapeKeyAction(rootPane, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // dispose skips windowClosing listeners and the default close operation, unlike
                // the WINDOW_CLOSING variant below.
                window.dispose();
            }
        });
    }

    /**
     * Instaluje akcję wysyłającą do okna zdarzenie WINDOW_CLOSING po naciśnięciu klawisza Escape,
     * tak jakby użytkownik zamknął okno przyciskiem zamknięcia.
     *
     * @param dialog okno dialogowe
     */
    public static void installFireWindowClosingEventOnEscapeKeyAction(final JDialog dialog) {
        installEscapeKeyAction(dialog.getRootPane(), new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                fireWindowClosingEvent(dialog);
            }
        });
    }

    private static void installEscapeKeyAction(JRootPane rootPane, Action action) {
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus, unless the focused
        // component binds Escape in its own WHEN_FOCUSED map, which Swing checks first.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION_KEY);
        // Both installers use the same key, so installing twice on one root pane replaces the
        // earlier action.
        rootPane.getActionMap().put(ESCAPE_ACTION_KEY, action);
    }

    /**
     * Wysyła do okna zdarzenie WINDOW_CLOSING.
     *
     * @param window okno
     */
    public static void fireWindowClosingEvent(Window window) {
        // The event goes through normal window event processing, so listeners and a JDialog's
        // default close operation apply, just as when the close button is pressed.
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Przenosi fokus ze źródła zdarzenia do następnego komponentu (z klawiszem Shift - do
     * poprzedniego) i konsumuje zdarzenie.
     *
     * @param event zdarzenie klawisza
     */
    public static void transferFocusAndConsume(KeyEvent event) {
        Component component = event.getComponent();
        if (event.isShiftDown()) {
            component.transferFocusBackward();
        } else {
            component.transferFocus();
        }
        // Consuming the event stops later listeners and the component's default handling from
        // acting on the same key press.
        event.consume();
    }
}
