package com.app.videoeditor.videoallinone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, used by the file-name dialogs.
 */
public class VideoAllInOneEditText extends EditText {

    /**
     * Only the layout constructor, so it can be made only from XML.
     */
    public VideoAllInOneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
