package app.ui.listener;

import com.app.videoeditor.videoallinone.model.VideoItem;

/**
 * A video tapped in a list that picks one.
 */
public interface VideoOptionsListener {

    /**
     * video is the tapped item, passed as the list holds it.
     */
    void onVideoSelected(VideoItem video);
}
