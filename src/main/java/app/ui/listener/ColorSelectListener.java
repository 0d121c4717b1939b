package app.ui.listener;

/**
 * The one int callback of the lists: a colour picked, a row cancelled, or a file deleted. Each
 * screen implements the call that its list makes.
 */
public interface ColorSelectListener {

    /**
     * The empty defaults let each screen override only its call.
     */
    default void onColorSelected(int position) {
    }

    default void onItemCancel(int position) {
    }

    default void onItemDeleted(int position) {
    }
}
