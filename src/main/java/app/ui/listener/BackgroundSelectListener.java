package app.ui.listener;

/**
 * The choice of one row in a single-choice list (a frame, an effect, a background, an option).
 */
public interface BackgroundSelectListener {

    /**
     * position is the tapped row's index in the list's adapter.
     */
    void onPositionSelected(int position);
}
