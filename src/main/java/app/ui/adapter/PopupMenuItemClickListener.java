/*
 * Routes a picked popup menu item to the matching TrackActionListener callback: delete, share,
 * rename or set as. Each callback gets the track at the stored row position and the position
 * itself. Any other item id does nothing.
 */
package app.ui.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.app.videoeditor.videoallinone.R;

class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuClickListener clickListener;

    PopupMenuItemClickListener(PopupMenuClickListener popupMenuClickListener) {
        clickListener = popupMenuClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_delete) {
            // The track is looked up in the adapter's current list when the menu item is picked,
            // using the position captured when the row was bound.
            clickListener.adapter.listener.onDeleteClick(
                    clickListener.adapter.items.get(clickListener.position),
                    clickListener.position);
        } else if (itemId == R.id.action_share) {
            clickListener.adapter.listener.onShareClick(
                    clickListener.adapter.items.get(clickListener.position),
                    clickListener.position);
        } else if (itemId == R.id.rename) {
            clickListener.adapter.listener.onRenameClick(
                    clickListener.adapter.items.get(clickListener.position),
                    clickListener.position);
        } else if (itemId == R.id.set_as) {
            clickListener.adapter.listener.onSetAsClick(
                    clickListener.adapter.items.get(clickListener.position),
                    clickListener.position);
        }
        // Returns false even after a callback has run, so the click is reported as not consumed.
        return false;
    }
}
