package app.ui.adapter;

import android.view.View;
import android.widget.PopupMenu;

import com.app.videoeditor.videoallinone.R;

/**
 * Opens the per-row video menu (rename, delete, share) of VideoListAdapter and hands the chosen
 * action to PopupMenuItemListener together with the row index captured at bind time.
 */
class VideoPopupListener implements View.OnClickListener {
    /**
     * These fields are package-private so that PopupMenuItemListener, given this object, can read
     * the adapter and position.
     */
    final VideoListAdapter adapter;
    final int position;

    VideoPopupListener(VideoListAdapter videoListAdapter, int position) {
        adapter = videoListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        // This is the same menu as VideoItemClickListener, here for VideoListAdapter's rows.
        popupMenu.inflate(R.menu.video_extra_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        popupMenu.show();
    }
}
