package app.ui.model;

/**
 * One save destination of a list: its title and its icon.
 */
public class SaveFileItem {

    private final String save_file_title;
    /**
     * This is a drawable resource id, while the title is shown as it stands.
     */
    private final int save_file_image;

    public SaveFileItem(String save_file_title, int save_file_image) {
        this.save_file_title = save_file_title;
        this.save_file_image = save_file_image;
    }

    public String getSave_file_title() {
        return save_file_title;
    }

    public int getSave_file_image() {
        return save_file_image;
    }
}
