package app.ui.listener;

import com.app.videoeditor.videoallinone.model.VideoItem;

/**
 * A video taken out of a list of chosen videos.
 */
public interface VideoSelectListener {

    /**
     * position is the removed video's index in the list of chosen videos.
     */
    void onVideoRemoved(VideoItem video, int position);
}
