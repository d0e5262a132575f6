/*
 * Static helpers let JUnit tests drive Swing windows from outside the event thread. A blocking
 * call that shows a modal window is submitted with async to a shared thread pool. The test then
 * polls the global window list with waitForWindow and a Condition until the window appears. It
 * reads the window's component tree with find, findAll and allText, presses buttons through click
 * on the event thread, and collects the blocked call's value with result. disposeAll closes every
 * window so the next test starts with none showing.
 */
package pl.pelritec.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;

/**
 * Pomocnicze metody testów okien: czekanie na okno, szukanie komponentów, klikanie.
 */
public final class GuiTestSupport {

    /**
     * A cached pool creates threads on demand, so several modal calls can block at the same time,
     * for example a prompt and the watcher that answers its confirmation.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface WindowAction {
        void run(Window window) throws Exception;
    }

    public interface Condition {
        boolean test(Window window);
    }

    private GuiTestSupport() {
    }

    /**
     * Uruchamia w tle wywołanie blokujące (np. metodę pokazującą modalne okno).
     */
    public static <T> Future<T> async(Callable<T> call) {
        // Returns at once; the Future completes only when the call returns, typically once its
        // modal window is closed.
        return EXECUTOR.submit(call);
    }

    /**
     * Czeka na widoczne okno spełniające warunek, wykonuje na nim akcję i zwraca je.
     */
    public static Window onWindow(Condition condition, WindowAction action) throws Exception {
        // The action runs on the calling test thread, not on the event thread.
        Window window = waitForWindow(condition);
        action.run(window);
        return window;
    }

    public static Window waitForWindow(Condition condition) throws InterruptedException {
        // The deadline is 15 seconds from now. The loop rescans all windows every 50 ms and fails
        // with an AssertionError once the deadline passes.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                // isShowing skips windows that Window.getWindows still lists but that are hidden
                // or disposed.
                if (window.isShowing() && condition.test(window)) {
                    // The 300 ms pause after a match lets the window finish showing and laying out
                    // its components before the caller inspects or clicks it.
                    Thread.sleep(300);
                    return window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Nie pojawiło się oczekiwane okno");
    }

    /** Warunek: okno danej klasy (lub podklasy). */
    public static Condition ofType(final Class<? extends Window> type) {
        return new Condition() {
            public boolean test(Window window) {
                // isInstance also accepts subclasses of the given window type.
                return type.isInstance(window);
            }
        };
    }

    /** Warunek: okno zawierające podany tekst. */
    public static Condition containing(final String text) {
        return new Condition() {
            public boolean test(Window window) {
                // allText is rebuilt on every poll, so the whole component tree is re-read each 50
                // ms until the text appears.
                return allText(window).contains(text);
            }
        };
    }

    /** Czeka, aż wynik wywołania będzie gotowy. */
    public static <T> T result(Future<T> future) throws Exception {
        // Waits at most 20 seconds. A timeout throws TimeoutException, and an exception thrown by
        // the call comes back wrapped in ExecutionException.
        return future.get(20, TimeUnit.SECONDS);
    }

    /** Klika przycisk o podanym tekście na wątku zdarzeń. */
    public static void click(Container container, String text) throws Exception {
        // The button lookup runs on the calling thread; only the click itself is moved to the
        // event thread.
        final AbstractButton button = button(container, text);
        if (button == null) {
            throw new AssertionError("Brak przycisku '" + text + "' w: " + allText(container));
        }
        // invokeAndWait returns once doClick has finished. If the click opens another modal
        // dialog, doClick and this call stay blocked until that dialog closes.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    public static AbstractButton button(Container container, String text) {
        for (AbstractButton button : findAll(container, AbstractButton.class)) {
            // The text must match exactly and the button must be showing, so a hidden button with
            // the same label is skipped; the first match in depth-first order wins.
            if (text.equals(button.getText()) && button.isShowing()) {
                return button;
            }
        }
        return null;
    }

    public static <T extends Component> T find(Container container, Class<T> type) {
        List<T> all = findAll(container, type);
        // Returns the first match of the depth-first pre-order walk, or null when there is none.
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T extends Component> List<T> findAll(Container container, Class<T> type) {
        List<T> result = new ArrayList<T>();
        collect(container, type, result);
        return result;
    }

    private static <T extends Component> void collect(Container container, Class<T> type, List<T> result) {
        // Pre-order walk: a matching component is added before its own children. Every Swing
        // component is a Container, so the walk also descends into labels and buttons.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                result.add(type.cast(component));
            }
            if (component instanceof Container) {
                collect((Container) component, type, result);
            }
        }
    }

    /**
     * Zwraca teksty etykiet, przycisków, pól tekstowych i węzłów drzew okna (także okna
     * dialogowego JOptionPane), oddzielone znakami nowej linii.
     */
    public static String allText(Container container) {
        StringBuilder text = new StringBuilder();
        // The window title comes first, so a condition built with containing can match on a title
        // alone.
        if (container instanceof java.awt.Dialog) {
            text.append(((java.awt.Dialog) container).getTitle()).append('\n');
        } else if (container instanceof java.awt.Frame) {
            text.append(((java.awt.Frame) container).getTitle()).append('\n');
        }
        // findAll with Component.class yields every descendant. The else-if chain reports each
        // component only by its first matching kind, and JTextComponent also covers text areas
        // such as stack traces.
        for (Component component : findAll(container, Component.class)) {
            if (component instanceof JLabel) {
                // A null label text is appended as the word null.
                text.append(((JLabel) component).getText()).append('\n');
            } else if (component instanceof AbstractButton) {
                text.append(((AbstractButton) component).getText()).append('\n');
            } else if (component instanceof JTextComponent) {
                text.append(((JTextComponent) component).getText()).append('\n');
            } else if (component instanceof JTree) {
                TreeModel model = ((JTree) component).getModel();
                // The tree is read from its model, so collapsed nodes are included as well.
                appendTree(model, model.getRoot(), text);
            } else if (component instanceof javax.swing.JTable) {
                javax.swing.JTable table = (javax.swing.JTable) component;
                for (int row = 0; row < table.getRowCount(); row++) {
                    for (int column = 0; column < table.getColumnCount(); column++) {
                        // Each cell is followed by a tab and each row ends with a newline; a 2×2
                        // table gives "a\tb\t\nc\td\t\n".
                        text.append(table.getValueAt(row, column)).append('\t');
                    }
                    text.append('\n');
                }
            }
        }
        return text.toString();
    }

    private static void appendTree(TreeModel model, Object node, StringBuilder text) {
        // A model without a root adds nothing.
        if (node == null) {
            return;
        }
        // Each node is written through its toString in pre-order, one line per node.
        text.append(node).append('\n');
        for (int i = 0; i < model.getChildCount(node); i++) {
            appendTree(model, model.getChild(node, i), text);
        }
    }

    /** Zamyka wszystkie okna pozostawione przez test. */
    public static void disposeAll() throws Exception {
        // Disposal runs on the event thread, so it does not race with queued UI events; disposing
        // a shown modal dialog ends its modal loop, so a background call blocked on it can return.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
    }
}
