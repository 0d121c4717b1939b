package app.ui.model;

/**
 * One background that a video can be placed on.
 */
public class BackgroundItem {

    /**
     * This is an R.drawable id; BackgroundPreviewActivity copies its raw bytes to a file.
     */
    private final int imageResource;

    public BackgroundItem(int imageResource) {
        this.imageResource = imageResource;
    }

    /**
     * The drawable resource of the background.
     */
    public int getImageResource() {
        return imageResource;
    }
}
