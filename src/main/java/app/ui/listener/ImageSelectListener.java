package app.ui.listener;

/**
 * The choice of one text item of a list: an output format, an image path.
 */
public interface ImageSelectListener {

    void onItemSelected(String item);
}
