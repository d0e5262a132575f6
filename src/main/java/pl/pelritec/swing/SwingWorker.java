package pl.pelritec.swing;

/**
 * Wzorzec klasy realizującej wielowątkowość. Dodatkowo umożliwia przekazywanie informacji o anulowaniu zadania dla wielowątkowości.
 *
 * @param <T>
 *          Typ wyniku zwracanego przez zadanie.
 * @param <V>
 *          Typ obiektu zawierającego progres wykonania zadania.
 */
public abstract class SwingWorker<T, V> extends javax.swing.SwingWorker<T, V> {

    /**
     * volatile, so a request made on one thread is seen by the worker thread polling
     * isCancelRequested.
     */
    private volatile boolean cancelRequested = false;

    /**
     * Wywołanie metody zleca anulowanie pracy.
     */
    public void requestCancel() {
        this.cancelRequested = true;
    }

    /**
     * @return true jeśli zlecono anulowanie zadania, false - w innym przypadku.
     */
    public boolean isCancelRequested() {
        return cancelRequested;
    }

}
