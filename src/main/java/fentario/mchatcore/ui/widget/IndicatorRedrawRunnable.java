/*
 * Starts the indicator's fade chain by posting its fadeRunnable to the view, but only while fades
 * is set.
 */
package fentario.mchatcore.ui.widget;

final class IndicatorRedrawRunnable implements Runnable {
    final UnderlinePageIndicator indicator;

    IndicatorRedrawRunnable(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (indicator.fades) {
            indicator.post(indicator.fadeRunnable);
        }
    }
}
