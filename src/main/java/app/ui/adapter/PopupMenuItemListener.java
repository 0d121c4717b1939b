/*
 * Handles taps on the menu behind a video row's overflow button. It reads the adapter and row
 * position held by the VideoPopupListener and starts delete, share or rename for the video at that
 * position. The work happens in VideoListAdapter and MediaFileUtils.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import com.app.videoeditor.videoallinone.model.VideoItem;

import java.util.ArrayList;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final VideoPopupListener popupListener;

    PopupMenuItemListener(VideoPopupListener videoPopupListener) {

        this.popupListener = videoPopupListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.popup_song_delete:

                Context context = popupListener.adapter.context;
                ArrayList<VideoItem> videos = popupListener.adapter.videos;
                // The title at the captured position is passed as the name for the delete dialog.
                // The same list, position and delete listener are passed too, so the dialog can
                // act on the adapter's own data.
                String name = videos.get(popupListener.position).getVideotitle();

                MediaFileUtils.showDeleteVideoDialog(context, videos, name, popupListener.position, popupListener.adapter.deleteListener);

                break;

            case R.id.popup_song_share:
                // Any exception while sharing is swallowed, including an out-of-range position, so
                // a failed share leaves the menu closed and nothing else happens.
                try {
                    popupListener.adapter.shareVideo(popupListener.adapter.videos.get(popupListener.position).getVideopath());
                } catch (Exception ignored) {
                }
                break;
            case R.id.rename:
                popupListener.adapter.showRenameDialog(popupListener.adapter.videos.get(popupListener.position),popupListener.position);
                break;

            default:
                break;
        }

        // Returning false reports the click as not consumed to PopupMenu, even when an action ran.
        return false;
    }
}
