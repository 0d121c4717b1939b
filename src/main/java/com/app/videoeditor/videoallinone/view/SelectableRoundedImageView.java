package com.app.videoeditor.videoallinone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view for thumbnails and previews.
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * Only the layout constructor, so it can be made only from XML.
     */
    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
