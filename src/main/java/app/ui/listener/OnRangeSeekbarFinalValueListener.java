package app.ui.listener;

/**
 * Hears the range bar's two values once a drag ends. The values are Long milliseconds.
 */
public interface OnRangeSeekbarFinalValueListener {

    /**
     * Called once per drag, after release; cast the values to Long.
     */
    void onFinalValue(Number minValue, Number maxValue);
}
