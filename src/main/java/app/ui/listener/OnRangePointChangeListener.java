package app.ui.listener;

/**
 * Hears the range bar's two values while a thumb moves. The values are Long milliseconds.
 */
public interface OnRangePointChangeListener {

    /**
     * Called on every move of a thumb, not only at the end.
     */
    void onRangePointChanged(Number minValue, Number maxValue);
}
