package com.app.videoeditor.videoallinone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view; layouts use it wherever a screen sets text.
 */
public class VideoAllInOneTextView extends TextView {

    /**
     * Only the layout constructor, so layouts create it from XML.
     */
    public VideoAllInOneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
