package app.data;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import app.model.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class TrackRepository {

    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.COMPOSER};

    /**
     * Lists the audio files of a folder, newest first, with the duration that the retriever reads;
     * a file it reads none of is skipped. The ids, the title and the tags come from the file's
     * MediaStore row; before the media scanner has seen the file, the ids are 0 and the title is
     * the file's name.
     */
    public static ArrayList<Track> loadTracksFromFolder(Context context, String dirPath) {
        // An unreadable or missing folder gives this empty list, not null.
        ArrayList<Track> tracks = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return tracks;
        }
        // Newest first, with b compared before a. A file whose time can't be read has lastModified
        // 0 and sorts last.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            // Folders and hidden files such as .nomedia are not tracks.
            if (!file.isFile() || name.startsWith(".")) {
                continue;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                // With no duration key, parseInt gets null and throws, so the file is skipped. The
                // value is in milliseconds: 183000 is 3:03.
                int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // A name with no dot makes substring throw, so that file is skipped as well.
                tracks.add(loadTrack(context, file.getPath(), name.substring(0, name.lastIndexOf('.')), duration));
            } catch (Exception e) {
                // not an audio file
            } finally {
                // A failing release is swallowed so that it can't end the loop.
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }
        return tracks;
    }

    private static Track loadTrack(Context context, String path, String name, int duration) {
        // The row is matched by the file's exact path in DATA; at most the first match is used.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // These indexes follow COLUMNS, so reordering that array means reordering these
                // reads. TRACK is kept as stored and may hold the disc too, as 1003 for disc 1,
                // track 3.
                return new Track(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), duration, cursor.getInt(6), path,
                        cursor.getInt(7), cursor.getString(8));
            }
            // With no row, only the name, duration and path are known.
            return new Track(0, 0, 0, name, null, null, duration, 0, path, 0, null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
