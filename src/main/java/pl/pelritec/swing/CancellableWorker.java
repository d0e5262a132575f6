package pl.pelritec.swing;

import javax.swing.SwingWorker;

/**
 * Wykonawca z możliwością anulowania
 */
public abstract class CancellableWorker<T, V> extends SwingWorker<T, V> {

    /** Flaga żądania anulowania operacji */
    private volatile boolean cancelRequested = false;

    /**
     * Żąda anulowania operacji
     */
    public void requestCancel() {
        // The flag is volatile so that a value set on the event thread is seen by the worker
        // thread. It is never reset, and it does not call SwingWorker.cancel(); the worker must
        // poll isCancelRequested() itself.
        cancelRequested = true;
    }

    /**
     * Zwraca informację, czy zażądano anulowania operacji.
     * 
     * @return Informacja, czy zażądano anulowania operacji
     */
    public boolean isCancelRequested() {
        return cancelRequested;
    }
}
