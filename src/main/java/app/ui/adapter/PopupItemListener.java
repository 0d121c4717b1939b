/*
 * Handles the three options of a video row's popup menu: rename, delete and share. It acts on the
 * row whose adapter and position are held by the VideoItemClickListener passed in. Each option
 * reads the item at that position from the adapter's videos list and hands it to the adapter or to
 * MediaFileUtils.
 */
package app.ui.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

class PopupItemListener implements PopupMenu.OnMenuItemClickListener {
    private final VideoItemClickListener videoItemClickListener;

    PopupItemListener(VideoItemClickListener videoItemClickListener) {
        this.videoItemClickListener = videoItemClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.rename:
                // Opens the rename dialog with the current item and its position, so that a
                // successful rename can replace that list entry.
                this.videoItemClickListener.adapter.showRenameDialog(this.videoItemClickListener.adapter.videos.get(this.videoItemClickListener.position), videoItemClickListener.position);
                break;

            case R.id.popup_song_delete:
                // Passes the adapter's own list and its delete listener to the delete dialog, so
                // deletion can change the list the adapter shows.
                MediaFileUtils.showDeleteVideoDialog(this.videoItemClickListener.adapter.context, this.videoItemClickListener.adapter.videos, this.videoItemClickListener.adapter.videos.get(this.videoItemClickListener.position).getVideotitle(), this.videoItemClickListener.position, this.videoItemClickListener.adapter.deleteListener);

                break;

            case R.id.popup_song_share:
                this.videoItemClickListener.adapter.shareVideo(this.videoItemClickListener.adapter.videos.get(this.videoItemClickListener.position).getVideopath());
                break;
            default:
                break;
        }
        // Returning false leaves the menu click marked as not consumed for PopupMenu.
        return false;
    }
}
