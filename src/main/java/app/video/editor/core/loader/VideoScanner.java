package app.video.editor.core.loader;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.videoeditor.videoallinone.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class VideoScanner {

    /**
     * Lists the videos in a folder and in its subfolders, oldest first. Hidden folders hold
     * temporary files and are skipped, and so is a file that the retriever finds no video in. The
     * id and the title are the file's MediaStore row's; before the media scanner has seen the
     * file, the id is 0, and then or when the row's title is empty the title is the file's name.
     */
    public static ArrayList<VideoItem> scanVideos(Context context, String dirPath) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return videos;
        }
        // Oldest first, with a compared before b. A file whose time can't be read has lastModified
        // 0 and sorts first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            // Hidden files and folders are left out, including .nomedia.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // A subfolder's videos go in as one block where the folder itself sorts by its own
                // time, so the list is oldest first only within each folder.
                videos.addAll(scanVideos(context, file.getPath()));
                continue;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                // Audio-only files and files with no answer are skipped. continue still runs the
                // finally block, so the retriever is released.
                if (!"yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                    continue;
                }
                // With no duration key, parseInt gets null and throws, so the file is skipped. The
                // value is in milliseconds.
                int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // For example, "1920x1080" is width, then height.
                String resolution = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "x"
                        + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                long id = 0;
                // A name with no dot makes substring throw, so the file is skipped.
                String title = name.substring(0, name.lastIndexOf('.'));
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE},
                        MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        id = cursor.getLong(0);
                        // An empty MediaStore title keeps the file's name.
                        if (!TextUtils.isEmpty(cursor.getString(1))) {
                            title = cursor.getString(1);
                        }
                    }
                    cursor.close();
                }
                // The size is the byte count as text: a 1 MiB file gives "1048576".
                videos.add(new VideoItem(id, file.getPath(), title, String.valueOf(file.length()), duration, resolution));
            } catch (Exception e) {
                // not a media file
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }
        return videos;
    }
}
