package pl.pelritec.swing;

/**
 * Progress callbacks for a task made of steps. Implementations decide how to display them;
 * startProgress and stopProgress are meant to come in pairs.
 */
public interface TaskProgress {

    /**
     * Wywołanie tej metody sygnalizuje rozpoczęcie taska
     *
     * @param task_name nazwa taska
     */
    public void startProgress(String task_name);

    /**
     * Wywołanie tej metody sygnalizuje rozpoczęcie taska
     */
    public void startProgress();

    /**
     * Wywołanie tej metody sygnalizuje zakończenie taska
     */
    public void stopProgress();

    /**
     * Wywołanie tej metody sygnalizuje przejście do następnego kroku w którymś z podrzędnych tasków
     *
     * @param substep_name nazwa kroku
     */
    public void nextStep(String substep_name);

    /**
     * Wywołanie tej metody sygnalizuje przejście do następnego kroku w którymś z podrzędnych tasków
     */
    public void nextStep();

    /**
     * Ustawia wartość kroku w którymś z podrzędnych tasków
     * @param step_value numer kroku
     */
    public void setStepValue(int step_value);

}
