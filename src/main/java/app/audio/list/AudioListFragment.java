/*
 * Lists the audio tracks found in one media folder and handles the actions on each row: play,
 * share, rename, delete and set as a system sound. onCreateView binds the views and starts a
 * background load, and the load's onPostExecute builds the adapter only when tracks were found,
 * switching between the content layout and the empty-state layout. The adapter is given this
 * fragment as its TrackActionListener, so row actions arrive here and either start an activity or
 * open a dialog. Dialog confirm buttons first change MediaStore, then edit the shared tracks list
 * at the row position and notify the adapter.
 */
package app.audio.list;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.TrackRepository;
import app.model.Track;
import app.ui.adapter.VideoAdapter2;
import app.ui.listener.TrackActionListener;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.activities.PlayPreviewActivity;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.ItemSpacingDecoration;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import java.io.File;
import java.util.ArrayList;

public class AudioListFragment extends Fragment implements TrackActionListener {

    /**
     * Starts empty but is replaced by the background load and may become null if the repository
     * returns null. The delete and rename dialogs edit this list by position.
     */
    ArrayList<Track> tracks=new ArrayList<>();
    /**
     * Stays null until setupList runs, which happens only after a load that found at least one
     * track.
     */
    VideoAdapter2 adapter ;
    RecyclerView trackList;
    View rootView;
    LinearLayout emptyStateLayout, contentLayout;

    @Override
    public void onShareClick(Track track, int position) {
        // Share works on a media store id, so the file path is first resolved to its audio id.
        MediaFileUtils.shareAudio(getActivity(), MediaFileUtils.getAudioIdByPath(getActivity(), track.location));
    }

    @Override
    public void onRenameClick(Track track,final int position) {
       showRenameDialog(track, position);
    }

    @Override
    public void onItemClick(Track track, int position) {
        // Only the exact extension string "flac" goes to an external viewer, so "song.flac" opens
        // with ACTION_VIEW while "song.mp3" opens PlayPreviewActivity.
        String fileFormat = MediaFileUtils.getFileExtension(track.location);
        if (fileFormat.equals("flac")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri mUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
               mUri= Uri.fromFile(new File(track.location));
            }else{
                mUri=   FileProvider.getUriForFile(getActivity(), MediaFileUtils.authority, new File(track.location));
            }
            intent.setDataAndType(mUri, "audio/*");
            startActivity(intent);
        } else {
            // track.duration is in milliseconds and is divided down to whole seconds before
            // formatting, so 185000 becomes 185.
            String duration = MediaFileUtils.formatDuration(getActivity(), (track.duration) / 1000);
            Intent intent = new Intent(getActivity(), PlayPreviewActivity.class);
            intent.putExtra("play_path", track.location);
            intent.putExtra("video_duration", duration);
            // Tags the launch so the preview screen can tell it was opened from the audio list.
            intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.fromAudioList);
            startActivity(intent);
        }
    }

    @Override
    public void onDeleteClick(Track track, int position) {
       showDeleteDialog(track,position);
    }



    @Override
    public void onSetAsClick(Track track, int position) {
        showSetAsDialog(track,position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);
        // Views must be bound before the load starts, because onPostExecute switches the two
        // layouts found here.
        bindViews(rootView);
        loadTracks();
        return rootView;
    }

    private void loadTracks() {
        // doInBackground ignores the empty-string argument.
        new LoadTracksTask().execute("");
    }

    private void setupList() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        trackList.setLayoutManager(linearLayoutManager);
        trackList.setHasFixedSize(true);
        trackList.addItemDecoration(new ItemSpacingDecoration(getActivity()));
        adapter = new VideoAdapter2(getActivity(), tracks);
        adapter.setListener(AudioListFragment.this);
        trackList.setAdapter(adapter);
    }

    private class LoadTracksTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and replaces the whole field. onPostExecute ignores the
            // returned string and reads the field instead.
            AudioListFragment.this.tracks = TrackRepository.loadTracksFromFolder(getActivity(), MediaFileUtils.videoToAudioDir);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String s) {
            // A null result and an empty result both show the empty state. The adapter is created
            // only in the non-empty case.
            if (tracks != null) {
                if (tracks.size() != 0) {
                    setupList();
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyStateLayout.setVisibility(View.GONE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    emptyStateLayout.setVisibility(View.VISIBLE);
                }
            } else {
                contentLayout.setVisibility(View.GONE);
                emptyStateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run before LoadTracksTask finishes, since onPostExecute uses these fields.
     */
    public void bindViews(View rootView) {
        emptyStateLayout = rootView.findViewById(R.id.no_data_layout);
        contentLayout = rootView.findViewById(R.id.main_content_layout);

        trackList = rootView.findViewById(R.id.list_video);
    }


    //confirmation dialog for deleting a track


    private void showDeleteDialog(final Track track, final int position) {

        // Reuses the permission_alert layout: the ok button is relabelled Delete and the hidden
        // cancel button is made visible.
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView message = dialog.findViewById(R.id.message_text);
        TextView ok = dialog.findViewById(R.id.ok_text);
        ok.setAllCaps(true);
        ok.setText(getResources().getString(R.string.delete));
        TextView cancel = dialog.findViewById(R.id.cancel_text);
        cancel.setVisibility(View.VISIBLE);

        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Builds text such as the sure_to_dlt string followed by " My Song ?".
        message.setText(getResources().getString(R.string.sure_to_dlt) + " " + track.title + " ?");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // deleteAudios takes an array of media ids, so a one-element array holds just this
                // track.
                long[] delArr = {track.id};
                boolean isDeleted = MediaFileUtils.deleteAudios(getActivity(), delArr);
                if (isDeleted) {
                    try {
                        // The list is changed only after the delete succeeded. The position used
                        // is the one captured when the dialog opened. Any exception from the list
                        // or adapter update is caught and ignored.
                        tracks.remove(position);
                        adapter.notifyItemRemoved(position);
                        // Rebinds the rows from the removed position onward, because their
                        // positions have each moved down by one.
                        adapter.notifyItemRangeChanged(position, tracks.size());

                        // Removing the last row switches the screen to the empty state.
                        if (tracks.size() == 0) {
                            contentLayout.setVisibility(View.GONE);
                            emptyStateLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                    }
                }
            }
        });

        dialog.show();
    }


    private void showRenameDialog(final Track track, final int position) {

        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        // Reuses the save-file layout: its done image is hidden, and the name field starts out
        // with the current title.
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        VideoAllInOneTextView allDoneText = dialog.findViewById(R.id.all_done_text);

        final VideoAllInOneEditText fileName = dialog.findViewById(R.id.file_name);

        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        VideoAllInOneTextView ok = dialog.findViewById(R.id.ok_btn);
        ImageView doneImage = dialog.findViewById(R.id.done_image);
        doneImage.setVisibility(View.GONE);
        VideoAllInOneTextView cancel = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessage = dialog.findViewById(R.id.error_message_text);

        allDoneText.setText(getResources().getString(R.string.app_name));
        convertImage.setImageResource(R.drawable.ic_save_file);
        fileName.setText(track.title);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name = fileName.getText().toString();
                // An empty name shows the error and leaves the dialog open. The field and the
                // message are handed to clearTextOnInput.
                if (name.isEmpty()) {
                    errorMessage.setVisibility(View.VISIBLE);

                    MediaFileUtils.clearTextOnInput(fileName, errorMessage);
                } else {
                    dialog.dismiss();
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    // Only the TITLE column of the row whose _ID matches this track is changed.
                    // The file path and location stay as they were.
                    String where = MediaStore.Audio.Media._ID + " =? ";

                    String[] selectionArgs = new String[]{Long.toString(track.id)};
                    contentValues.put(MediaStore.Audio.Media.TITLE, name);
                    // The local list is refreshed only when exactly one row was updated.
                    if (contentResolver.update(uri, contentValues, where, selectionArgs) == 1) {
                        if (adapter != null) {
                            try {

                                // Track is rebuilt with the new title and every other field copied
                                // from the old one. It is then stored at the same position, and
                                // the list is passed back to the adapter.
                                Track renamedTrack = new Track(track.id, track.albumId, track.artistId, name, track.artistName, track.albumName, track.duration, track.trackNumber, track.location, track.year, track.composer);
                                tracks.set(position, renamedTrack);
                                adapter.setItems(tracks);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });

        dialog.show();

    }

    private void showSetAsDialog(final Track track, final int position) {
        // Offers three choices, each mapped to a RingtoneManager type and the track's file path.
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.setContentView(R.layout.set_as_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView imageView = dialog.findViewById(R.id.cancel_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        VideoAllInOneTextView ringtone = dialog.findViewById(R.id.set_as_ringtone);
        VideoAllInOneTextView alarm = dialog.findViewById(R.id.set_as_alarmtone);
        VideoAllInOneTextView notification = dialog.findViewById(R.id.set_as_notificationtone);

        ringtone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                applySystemSound(RingtoneManager.TYPE_RINGTONE, track.location);
            }
        });

        alarm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                applySystemSound(RingtoneManager.TYPE_ALARM, track.location);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                applySystemSound(RingtoneManager.TYPE_NOTIFICATION, track.location);
            }
        });

        dialog.show();

    }

    // On API 23+ the user must first grant permission to modify system settings
    private void applySystemSound(final int type, final String fullPath) {
        // Below API 23 there is no runtime check, so writing is assumed allowed.
        boolean canWrite = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWrite = Settings.System.canWrite(getActivity());
        }
        // Without permission the system settings screen for this package is opened and no sound is
        // set. The user has to choose the option again after granting.
        if (!canWrite) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {

            }
        } else {
            // Sets the file at fullPath as the sound for the chosen RingtoneManager type.
            MediaFileUtils.setAsRingtone(getActivity(), fullPath, type);
        }
    }


}
