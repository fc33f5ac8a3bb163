package fentario.pk.logic.report2;

/**
 * Told when the user stopped the in-game panel by hand (GameManager.stopGame with manually set).
 */
public interface ForegroundStopListener {
    void onStopForeground();
}
