package app.ui.model;

/**
 * One background that a video can be placed on.
 */
public class BackgroundItem {

    private final int url;

    public BackgroundItem(int url) {
        this.url = url;
    }

    /**
     * The drawable resource of the background.
     */
    public int getUrl() {
        return url;
    }
}
