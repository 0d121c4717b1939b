/*
 * Handles the popup menu of one saved-file row, reaching the adapter's context, path list and
 * listener through the click listener that owns it. Delete opens a delete dialog for the file name
 * at the row's position, and share passes the path to the gif share helper.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import java.util.ArrayList;

class SaveFileMenuListener implements PopupMenu.OnMenuItemClickListener {

    final SaveFileItemClickListener owner;

    SaveFileMenuListener(SaveFileItemClickListener saveFileItemClickListener) {
        owner = saveFileItemClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popup_song_delete:
                Context context = owner.adapter.context;
                ArrayList<String> paths = owner.adapter.paths;

                String path = owner.path;
                // The name passed to the dialog is the text after the last slash of the path.
                MediaFileUtils.showDeleteAudioDialog(context, paths, path.substring(path.lastIndexOf("/") + 1, owner.path.length()), owner.position, owner.adapter.listener);
                break;
            case R.id.popup_song_share:
                MediaFileUtils.shareGif(owner.adapter.context, owner.path);
                break;
        }
        // Returns false for every item, so the click is not reported as consumed. Ids other than
        // delete and share are ignored.
        return false;
    }
}
