package app.ui.listener;

import app.model.Track;

/**
 * The actions of one row of the audio list: a tap plays it, and its menu deletes, shares,
 * renames it or sets it as a system sound.
 */
public interface TrackActionListener {

    /**
     * position is the row's index in the list the adapter shows.
     */
    void onItemClick(Track track, int position);

    void onDeleteClick(Track track, int position);

    void onShareClick(Track track, int position);

    void onRenameClick(Track track, int position);

    void onSetAsClick(Track track, int position);
}
