package app.ui.adapter;

import android.view.View;
import android.widget.PopupMenu;

import com.app.videoeditor.videoallinone.R;

/**
 * Opens the per-row menu of a saved file (delete, share) and hands the chosen action to
 * SaveFileMenuListener together with the row's path and index captured at bind time.
 */
class SaveFileItemClickListener implements View.OnClickListener {
    /**
     * These fields are package-private so that SaveFileMenuListener, given this object, can read
     * the adapter, path and position.
     */
    final SaveFileAdapter2 adapter;
    final String path;
    final int position;

    SaveFileItemClickListener(SaveFileAdapter2 saveFileAdapter, String path, int position) {
        adapter = saveFileAdapter;
        this.path = path;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Each tap builds a new menu, anchored to the tapped view.
        PopupMenu popupMenu = new PopupMenu(adapter.context, view);
        popupMenu.inflate(R.menu.save_file_menu);
        popupMenu.setOnMenuItemClickListener(new SaveFileMenuListener(this));
        popupMenu.show();
    }
}
