package app.ui.adapter;

import android.view.View;
import android.widget.PopupMenu;

import com.app.videoeditor.videoallinone.R;

/**
 * Opens the per-row video menu (rename, delete, share) and hands the chosen action to
 * PopupItemListener together with the row index captured at bind time.
 */
class VideoItemClickListener implements View.OnClickListener {
    /**
     * These fields are package-private so that PopupItemListener, given this object, can read the
     * adapter and position.
     */
    final VideoAdapter adapter;
    final int position;

    VideoItemClickListener(VideoAdapter videoAdapter, int position) {
        adapter = videoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Each tap builds a new menu, anchored to the tapped view.
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.inflate(R.menu.video_extra_menu);
        popupMenu.setOnMenuItemClickListener(new PopupItemListener(this));
        popupMenu.show();
    }
}
