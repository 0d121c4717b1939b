/*
 * Opens a row's extra menu for VideoAdapter2. A click builds a PopupMenu anchored at the tapped
 * view and passes the picks to PopupMenuItemClickListener, which reads the adapter and the row
 * position back from this object.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.PopupMenu;

import com.app.videoeditor.videoallinone.R;

class PopupMenuClickListener implements View.OnClickListener {
    final VideoAdapter2 adapter;
    final int position;

    PopupMenuClickListener(VideoAdapter2 videoAdapter, int position) {
        adapter = videoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.inflate(R.menu.song_extra_menu);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenuItemClickListener(this));
    }
}
