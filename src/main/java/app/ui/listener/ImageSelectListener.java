package app.ui.listener;

/**
 * The choice of one text: an output format of a list, an image path, the name of a file to save.
 */
public interface ImageSelectListener {

    /**
     * item is a path, format or name; each caller knows which.
     */
    void onItemSelected(String item);
}
