/*
 * Fades the indicator's paint by fadeBy every 30 ms until it is fully transparent, and stops the
 * chain once fades is false. Example: alpha 255 with fadeBy 51 reaches 0 after five runs.
 */
package fentario.mchatcore.ui.widget;

final class IndicatorFadeRunnable implements Runnable {
    final UnderlinePageIndicator indicator;

    IndicatorFadeRunnable(UnderlinePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        if (indicator.fades) {
            final int alpha = Math.max(indicator.paint.getAlpha() - indicator.fadeBy, 0);
            indicator.paint.setAlpha(alpha);
            indicator.invalidate();
            if (alpha > 0) {
                indicator.postDelayed(this, 30);
            }
        }
    }
}
