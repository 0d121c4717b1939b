/*
 * Builds the app's output folder paths and provides the shared helpers its screens call to share,
 * delete, rescan and label media files. The folder constants are built once when the class loads,
 * from the Movies, Music and Pictures roots, which depend on the Android version. Deletion takes
 * two steps: the file is removed from disk, then its MediaStore row is found by path, deleted by
 * id, and the path is rescanned. Sharing wraps a path in a file Uri below Android N and in a
 * FileProvider Uri from N on. The dialogs report the user's choice back through listener callbacks
 * rather than return values.
 */
package com.app.videoeditor.videoallinone.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import app.ui.listener.ColorSelectListener;
import app.ui.listener.ImageSelectListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Has only static members and keeps no state besides the path strings built at class load.
 */
public class MediaFileUtils {

    /**
     * Passed to FileProvider.getUriForFile by every share method, so it must match the authority
     * of a FileProvider that the app registers. The field is not final, so any code can change it
     * for all later shares.
     */
    public static String authority = "com.app.videoeditor.videoallinone.fileprovider";
    /**
     * On Android R and later this is the public Movies folder plus "/Videoallinone/MyCreation/".
     * Below R, getMoviesRoot, getMusicRoot and getPicturesRoot all return the external storage
     * root, so videoDir, audioDir and imageDir all resolve to the same folder.
     */
    public static final String videoDir = getMoviesRoot() + "/Videoallinone/MyCreation/";
    public static final String audioDir = getMusicRoot() + "/Videoallinone/MyCreation/";
    public static final String imageDir = getPicturesRoot() + "/Videoallinone/MyCreation/";
    /**
     * Uses the external storage root on every version. getStorageOutputPath builds on this one, so
     * its paths never follow the version switch that videoDir, audioDir and imageDir make.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory() + "/Videoallinone/MyCreation/";
    /**
     * Uses the public Movies and Music folders on every Android version. getPublicOutputPath
     * builds its paths from these two.
     */
    public static final String publicMoviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            + "/Videoallinone/MyCreation/";
    public static final String publicMusicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
            + "/Videoallinone/MyCreation/";
    /**
     * Static fields start in the order they are written, so each feature folder has to stay below
     * the base it adds to. If one moved above videoDir it would read videoDir as null and get a
     * path like "nullJoinVideo". The base already ends with a slash, so joinVideoDir is
     * ".../MyCreation/JoinVideo".
     */
    public static final String joinVideoDir = videoDir + "JoinVideo";
    public static final String cutVideoDir = videoDir + "CutVideo";
    public static final String convertVideoDir = videoDir + "ConvertVideo";
    public static final String omitVideoDir = videoDir + "OmitVideo";
    public static final String splitVideoDir = videoDir + "SplitVideo";
    public static final String speedVideoDir = videoDir + "SpeedVideo";
    public static final String videoToAudioDir = audioDir + "VideotoAudio";
    public static final String muteVideoDir = videoDir + "MuteVideo";
    public static final String extractFrameDir = imageDir + "ExtractFrame";
    public static final String resizeVideoDir = videoDir + "ResizeVideo";
    public static final String createGifDir = imageDir + "CreateGif";
    /**
     * Any folder whose last part begins with a dot sits inside a feature folder. Neither
     * getPublicOutputPath nor getStorageOutputPath maps a key to these folders.
     */
    public static final String boomerangCapturedDir = videoDir + "Boomerang/.Boomrang Captured Video";
    public static final String boomerangDir = videoDir + "BoomeRang";
    public static final String videoThumbnailDir = imageDir + "VideoThumbnail";
    public static final String combineVideoDir = videoDir + "CombineVideo";
    public static final String rotateVideoDir = videoDir + "RotateVideo";
    public static final String mirrorEffectDir = videoDir + "MirrorEffect";
    public static final String mirrorEffectTempDir = imageDir + "MirrorEffect/.Temp";
    public static final String reverseVideoDir = videoDir + "ReverseVideo";
    public static final String reverseVideoSplitDir = videoDir + "ReverseVideo/.VideoSplit";
    public static final String reverseVideoPartsReverseDir = videoDir + "ReverseVideo/.VideoPartsReverse";
    public static final String reverseVideoPartsJoinDir = videoDir + "ReverseVideo/.VideoPartsJoin";
    public static final String videoEffectDir = videoDir + "VideoEffect";
    public static final String videoEffectTempImagesDir = imageDir + "VideoEffect/.TempImages";
    public static final String blackAndWhiteVideoDir = videoDir + "BlackandWhiteVideo";
    public static final String blackAndWhiteTempDir = imageDir + "BlackandWhiteVideo/.Temp";
    public static final String videoVolumeDir = videoDir + "VideoVolume";
    public static final String replaceAudioDir = videoDir +"ReplaceAudio";

    public static final String addMusicDir = videoDir + "AddMusic";
    public static final String cropVideoDir = videoDir + "CropVideo";
    public static final String cropTempDir = imageDir + "CropVideo/.Temp";
    public static final String colorOverlayDir = videoDir + "ColorOverlay";
    public static final String colorOverlayTempDir = imageDir + "ColorOverlay/.Temp";
    public static final String watermarkTempDir = imageDir + "Watermark/.Temp";
    public static final String watermarkDir = videoDir + "Watermark";
    public static final String blurBackgroundTempDir = imageDir + "Blur Background/.Temp";
    public static final String blurBackgroundDir = videoDir + "Blur Background";
    public static final String boxBlurDir = videoDir + "Box Blur";
    public static final String boxBlurTempDir = imageDir + "Box Blur/.Temp";
    public static final String backgroundDir = videoDir + "Background";
    public static final String backgroundTempDir = imageDir + "Background/.Temp";
    public static final String compressVideoDir = videoDir + "Compress Video";
    public static final String splitScreenVideoDir = videoDir + "Split Screen Video";
    public static final String splitScreenTempDir = imageDir + "Split Screen Video/.Temp";
    public static final String adjustDir = videoDir + "Adjust";
    public static final String adjustTempDir = imageDir + "Adjust/.Temp";
    public static final String fadeVideoDir = videoDir + "Fade Video";
    public static final String reelsTempDir = videoDir + "Reels/.Temp";

    /**
     * Marks the audio file at path as a ringtone, notification sound or alarm, depending on which
     * RingtoneManager type is given, and makes it that type's default. A null path does nothing
     * and shows no toast. Any other path ends with the success toast, even when no MediaStore row
     * matched. The context has to be an Activity, because the toast casts it to one.
     */
    public static void setAsRingtone(Context context, String path, int type) {
        if (path != null) {
            File file = new File(path);
            ContentValues contentValues = new ContentValues();
            // These values go into the update below. The update rewrites the row's path, MIME type
            // and current size along with the flag for the chosen type.
            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            contentValues.put(MediaStore.MediaColumns.SIZE, Long.valueOf(file.length()));

            // Picks the internal or external audio table according to where the path lies. The
            // same Uri is used for the lookup, the update and the id-based default Uri.
            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);

            Cursor cursor = context.getContentResolver().query(contentUri, null,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{path}, null);
            // Everything that follows needs an existing row. A file the store has not indexed yet
            // gets no flag and no default, and the method still goes on to the toast.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                String id = cursor.getString(0);
                // The three RingtoneManager constants are distinct, so at most one flag is set.
                // Any other type value sets no flag, but the update and the default-Uri call still
                // run.
                if (type == RingtoneManager.TYPE_RINGTONE) {
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                }
                if (type == RingtoneManager.TYPE_NOTIFICATION) {
                    contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                }
                if (type == RingtoneManager.TYPE_ALARM) {
                    contentValues.put(MediaStore.Audio.Media.IS_ALARM, true);
                }
                // The update matches on the path, not on the id read above, so every row with this
                // path gets the new values.
                context.getContentResolver().update(contentUri, contentValues, MediaStore.MediaColumns.DATA + "=?", new String[]{path});

                Uri uri = null;
                try {
                    // The first column of the row is parsed as the numeric id. A failure to parse
                    // it, or to set the default URI, is printed and skipped.
                    uri = ContentUris.withAppendedId(contentUri, Long.valueOf(id).longValue());
                    RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // The toast is shown after the cursor has been closed.
            showToast((Activity) context, context.getResources().getString(R.string.set_success));
        }
    }

    /**
     * Looks up one track by its MediaStore id and offers its file to a share chooser. The id is
     * placed straight into an IN clause, so the query matches exactly that one _ID.
     */
    public static void shareAudio(Context context, long id) {
        String[] projection = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID};

        // Column 1 of this projection is the file path that the intent shares.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media._ID + " IN (" + id + ")",
                null,
                null);

        if (cursor == null) {
            return;
        }
        // If no row matches, getString inside the try throws. The exception is printed, no chooser
        // appears, and the cursor is still closed below.
        cursor.moveToFirst();
        try {
            Intent shareTrackIntent = new Intent(Intent.ACTION_SEND);
            shareTrackIntent.setType("audio/*");
            shareTrackIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(cursor.getString(1))) : FileProvider.getUriForFile(context, authority, new File(cursor.getString(1))));
            context.startActivity(Intent.createChooser(shareTrackIntent,
                    context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The close sits outside the try, so it runs whether or not the chooser started.
        cursor.close();
    }

    /**
     * Works the same way as shareVideo and shareImage, except the MIME type is fixed to image/gif.
     * Failures are printed and swallowed.
     */
    public static void shareGif(Context context, String path) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/gif");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(context, authority, new File(path)));
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a video path through a chooser and picks the Uri scheme by Android version, as
     * shareAudio does. A bad path or a missing FileProvider mapping is printed and swallowed.
     */
    public static void shareVideo(Context context, String path) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(context, authority, new File(path)));
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button deletes the file at paths.get(index). The listener is told only when the
     * disk delete returned true, so a caller can keep its list in step with the files.
     */
    public static void showDeleteAudioDialog(Context context, final ArrayList<String> paths,
                                             String name, final int index, final ColorSelectListener listener) {
        // Both delete dialogs use the same layout and style and fill the width of the screen. Only
        // the source of the path differs between them.
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView txtViewMessage = (VideoAllInOneTextView) dialog.findViewById(R.id.msg);
        // The message is the localized question followed by the given name and " ?".
        txtViewMessage.setText(context.getResources().getString(R.string.sure_to_dlt) + " " + name + " ?");

        TextView dialogButton = (VideoAllInOneTextView) dialog.findViewById(R.id.positive_btn);
        TextView dialogNegativeButton = (VideoAllInOneTextView) dialog.findViewById(R.id.negative_btn);

        ImageView cancel_image = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // if OK is pressed
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // deleteFile also removes the path from the video MediaStore table, even for audio
                // paths. Its result covers only the disk delete.
                boolean out = MediaFileUtils.deleteFile(paths.get(index), context);

                // The dialog closes before the listener runs, whether or not the delete worked.
                dialog.dismiss();

                if (out) {
                    if (listener != null)
                        listener.onItemDeleted(index);
                }
            }
        });

        // if Cancel is pressed
        dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as showDeleteAudioDialog, except the path comes from
     * videos.get(index).getVideopath(). The listener hears only about a successful disk delete, so
     * the caller stays in charge of removing the item from its own list.
     */
    public static void showDeleteVideoDialog(Context context, final ArrayList<VideoItem> videos,
                                              String name, final int index, final ColorSelectListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        VideoAllInOneTextView txtViewMessage = (VideoAllInOneTextView) dialog.findViewById(R.id.msg);
        txtViewMessage.setText(context.getResources().getString(R.string.sure_to_dlt) + " " + name + " ?");

        TextView dialogButton = (VideoAllInOneTextView) dialog.findViewById(R.id.positive_btn);
        TextView dialogNegativeButton = (VideoAllInOneTextView) dialog.findViewById(R.id.negative_btn);

        ImageView cancel_image = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // if OK is pressed
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception, such as an index past the end of the list, is swallowed. Because
                // dismiss comes after the lookup, the dialog then stays open and the listener is
                // not called.
                try {
                    boolean out = MediaFileUtils.deleteFile(videos.get(index).getVideopath(), context);

                    dialog.dismiss();

                    if (out) {
                        if (listener != null)
                            listener.onItemDeleted(index);
                    }
                } catch (Exception e) {
                }

            }
        });

        // if Cancel is pressed
        dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the video's thumbnail in the view, or the default image when none can be made.
     */
    public static void showVideoThumbnail(ImageView view, String videoPath) {
        // Decodes a frame on the calling thread. A null result, for example from an unreadable or
        // non-video path, falls back to the default drawable.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumbnail != null) {
            view.setImageBitmap(thumbnail);
        } else {
            view.setImageResource(R.drawable.ic_default_image);
        }
    }

    /**
     * The dialog that names a tool's output: it opens with the given name and the tool's image (0
     * for none), keeps an empty name with its error text, and hands the name to the listener.
     */
    public static void showSaveDialog(Activity activity, String fileName, int imageId, final ImageSelectListener listener) {
        // The dialog is dismissed only by its OK, cancel button or cancel image, and by the system
        // back press, since touches outside it are turned off below.
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final EditText fileNameInput = (EditText) dialog.findViewById(R.id.file_name);
        final TextView errorText = (TextView) dialog.findViewById(R.id.error_message_text);
        fileNameInput.setText(fileName);
        ((ImageView) dialog.findViewById(R.id.convert_image)).setImageResource(imageId);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.cancel_image).setOnClickListener(dismissListener);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(dismissListener);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = fileNameInput.getText().toString();
                // A name made only of spaces is not empty, so it passes this check and goes to the
                // listener as it is.
                if (name.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    // Each press of OK with an empty name adds another TextWatcher to the same
                    // field. The watcher clears the error text but leaves it VISIBLE.
                    clearTextOnInput(fileNameInput, errorText);
                } else {
                    dialog.dismiss();
                    // The listener is called without a null check, so callers must pass one.
                    listener.onItemSelected(name);
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds a watcher that blanks errorTextView after every change to etText. It changes only the
     * text and never the visibility, and earlier watchers stay attached.
     */
    public static void clearTextOnInput(EditText etText, final TextView errorTextView) {
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including one that leaves the field empty.
                errorTextView.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    /**
     * Finds the video row whose DATA column equals path, deletes it by id and asks the scanner to
     * look at the path again. Every failure, including a null cursor, is printed and swallowed, so
     * deleteFile's result is never affected.
     */
    private static void deleteVideoFromMediaStore(String path, Context context) {
        Cursor c = null;
        try {
            String[] projection = {MediaStore.Video.Media._ID};

            // Match on the file path
            String selection = MediaStore.Video.Media.DATA + " = ?";
            String[] selectionArgs = new String[]{path};

            // Query for the ID of the media matching the file path
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            // The projection holds only _ID, which is the single column read below.
            c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);

            // Only the first match is deleted. Any other rows with the same path stay.
            if (c.moveToFirst()) {
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                System.out.println("=======delete if======" + deleteUri);

                // remove entry from media store
                contentResolver.delete(deleteUri, null, null);

                // The scan runs after the row has been deleted. When the disk delete succeeded
                // there is nothing left to index.
                scanFile(path, context);
            } else {
                System.out.println("=======delete content else======");
            }
        } catch (Exception e) {
            // The finally block below still closes any cursor that was opened.
            System.out.println("=======delete content excepton======" + e.getMessage());

        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Image counterpart of deleteVideoFromMediaStore that rescans with scanFileWithBroadcast. It
     * catches nothing, so a null cursor or a provider error reaches the caller, deleteImageFile.
     */
    private static void deleteImageFromMediaStore(String path, Context context) {
        String[] projection = {MediaStore.Images.Media._ID};

        // Match on the file path
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{path};

        // Query for the ID of the media matching the file path
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // The cursor is closed at the end only when no exception was thrown before that point.
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);

        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

            // remove entry from media store
            contentResolver.delete(deleteUri, null, null);

            scanFileWithBroadcast(path, context);
        }

        c.close();
    }

    /**
     * Deletes the given audio ids from the MediaStore and from disk. For ids {4, 9} the selection
     * becomes "_id IN (4,9)". It returns true only when at least one row matched and every matched
     * file was deleted.
     */
    public static boolean deleteAudios(Context context, long[] ids) {
        String[] projection = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID};
        StringBuilder selection = new StringBuilder();
        // A comma goes after every id except the last. This keeps the list valid for any length of
        // one or more.
        selection.append(MediaStore.Audio.Media._ID + " IN (");
        for (int i = 0; i < ids.length; i++) {
            selection.append(ids[i]);
            if (i < ids.length - 1) {
                selection.append(",");
            }
        }
        selection.append(")");

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection.toString(),
                null,
                null);
        // Stays false when the query returns null, and in that case no store rows are deleted
        // either.
        boolean deleted = false;
        // The rows are queried before the delete because the file paths in column 1 are read after
        // the store entries have already been removed.
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.moveToNext();
            }

            // The store rows go first, in one delete that uses the same IN selection, and the
            // files are removed afterwards.
            context.getContentResolver().delete(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    selection.toString(),
                    null);

            // The cursor is rewound so the path loop below starts from the first queried row.
            cursor.moveToFirst();
            // With no matched rows, isAfterLast is true right after moveToFirst, so the method
            // returns false.
            deleted = !cursor.isAfterLast();
            while (!cursor.isAfterLast()) {
                String name = cursor.getString(1);
                File f = new File(name);

                try {
                    // Reports success only when every file is gone from disk
                    deleted &= f.delete();
                    cursor.moveToNext();
                } catch (Exception e) {
                    // The cursor still moves on after a failure, so the remaining files are still
                    // tried.
                    deleted = false;
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Tells observers of the whole media authority that content changed. This runs even when
        // the query returned null.
        context.getContentResolver().notifyChange(
                Uri.parse("content://media"), null);

        return deleted;
    }

    /**
     * Deletes the file, then its video MediaStore entry, and returns whether the disk delete
     * worked. The store cleanup runs even when the disk delete fails. A null path makes new File
     * throw, which is caught and gives false.
     */
    public static Boolean deleteFile(String absolutePath, Context context) {
        try {
            File file = new File(absolutePath);
            Boolean deleted = file.delete();
            System.out.println("======delete result=======" + deleted);
            // deleteVideoFromMediaStore catches its own exceptions, so once the disk step has run,
            // its result is always returned.
            deleteVideoFromMediaStore(file.getAbsolutePath(), context);
            return deleted;
        } catch (Exception e) {
            System.out.println("======selete exception=======" + e.getMessage());

        }
        return false;
    }

    /**
     * Image counterpart of deleteFile. Here the store cleanup can throw, and when it does, false
     * is returned even if the file was already removed from disk.
     */
    public static boolean deleteImageFile(Context context, String path) {
        try {
            File file = new File(path);
            Boolean deleted = file.delete();
            deleteImageFromMediaStore(path, context);
            return deleted;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Splits a duration in seconds into hours, minutes and seconds. For 3725 that gives 1 h, 2
     * min, 5 s. The long format is picked only when hours is non-zero, and all three values are
     * passed either way.
     */
    public static final String formatDuration(final Context context, final long duration) {
        final long hours = duration / 3600;
        final long secondsRemaining = duration % 3600;
        final long minutes = secondsRemaining / 60;
        final long seconds = secondsRemaining % 60;

        String durationFormat
                = context.getResources().getString(hours == 0 ? R.string.durationformatshort : R.string.durationformatlong);
        // The hours are not wrapped, so 90000 seconds gives 25 h, 0 min, 0 s.
        return String.format(durationFormat, hours, minutes, seconds);
    }

    /**
     * Splits the seconds the same way as formatDuration but always uses the progress format, even
     * when hours is zero.
     */
    public static final String formatProgress(final Context context, final long duration) {
        final long hours = duration / 3600;
        final long secondsRemaining = duration % 3600;
        final long minutes = secondsRemaining / 60;
        final long seconds = secondsRemaining % 60;
        String durationFormat
                = context.getResources().getString(R.string.durationformatprogress);
        return String.format(durationFormat, hours, minutes, seconds);
    }

    /**
     * Reads the frame rate that a video track in the file declares. It returns 24 when no video
     * track declares one, and 0 when the source cannot be opened or read.
     */
    @SuppressLint("NewApi")
    public static int getVideoFrameRate(String path) {
        // The default is kept when there are no tracks or when no video track has KEY_FRAME_RATE.
        int frameRate = 24;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int nTracks = extractor.getTrackCount();

            // Take the frame rate declared by a video track, if any
            for (int i = 0; i < nTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Every video track with the key overwrites frameRate, so with several such tracks
                // the last one decides. A track without a MIME string throws here, and the method
                // then returns 0.
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (Exception e) {


            // The finally block still releases the extractor before this 0 is returned.
            return 0;
        } finally {
            // release everything we grabbed
            extractor.release();
        }
        return frameRate;
    }

    public static void shareImage(Context context, String path) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(context, authority, new File(path)));
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows text in the app's custom toast layout for the short duration. The activity is needed
     * for its LayoutInflater.
     */
    public static void showToast(final Activity activity, final String text) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,
                null);
        TextView textView = (TextView) layout.findViewById(R.id.text);
        textView.setText(text);
        Toast toast = new Toast(activity);
        // The vertical offset of 230 is in pixels above the bottom edge, so its visible distance
        // changes with screen density.
        toast.setGravity(Gravity.BOTTOM, 0, 230);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
    /**
     * A message dialog with a single OK action. The cancel image and cancel text are hidden, and
     * outside touches do nothing.
     */
    public static void showPermissionAlert(Context context, String alertMsg, DialogInterface.OnDismissListener dismissListener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The dismiss listener runs on every dismissal, whether OK or the back press closed the
        // dialog.
        dialog.setOnDismissListener(dismissListener);
        TextView messageTv = (VideoAllInOneTextView) dialog.findViewById(R.id.message_text);
        ImageView cancelIv = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelIv.setVisibility(View.GONE);
        TextView okTv = (VideoAllInOneTextView) dialog.findViewById(R.id.ok_text);
        TextView cancelTv = (VideoAllInOneTextView) dialog.findViewById(R.id.cancel_text);
        cancelTv.setVisibility(View.GONE);
        messageTv.setText(alertMsg);
        okTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void scanFile(String path, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } else {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                    Uri.parse("file://" + path)));
        }
    }

    /**
     * Same as scanFile on Ice Cream Sandwich and later. On older versions the broadcast names the
     * Movies root from getMoviesRoot, not the given path.
     */
    public static void scanVideoFolder(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } else {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                    Uri.parse("file://" + getMoviesRoot())));
        }
    }

    /**
     * Behaves the same as scanFile on every version. deleteImageFromMediaStore uses it after
     * removing an image row.
     */
    public static void scanFileWithBroadcast(String path, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } else {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
                    Uri.parse("file://" + path)));
        }
    }



    /**
     * Adds a space and the current local time to input, as eight digits for the date, an
     * underscore, then six digits for hours, minutes and seconds.
     */
    public static String appendTimestamp(String input) {
        // The pattern has no separators that are unsafe in file names, and it sorts the same way
        // by text and by time.
        return input + " " + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * getAlbumArt builds on this base. getAlbumArtUri parses the same string again on each call.
     */
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Appends albumId as the last path segment of the album art base Uri.
     */
    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * Used to build audioDir. On R and later it is the public Music folder, and before R it is the
     * external storage root.
     */
    public static String getMusicRoot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        }
        return Environment.getExternalStorageDirectory() + "";
    }

    /**
     * Returns the text after the last dot, so "clip.final.mp4" gives "mp4". With no dot,
     * lastIndexOf gives -1, the start becomes 0 and the whole string comes back. A null or empty
     * input gives "".
     */
    public static String getFileExtension(String s) {
        try {
            if (s != null && !s.isEmpty()) {
                return s.substring(s.lastIndexOf(".") + 1, s.length());
            }
        } catch (Exception ex) {
        }
        // Also reached when the substring call throws, which the catch above swallows.
        return "";
    }

    /**
     * Returns the text before the last dot. For example, "a.b.mp4" gives "a.b"; a name with no
     * dot comes back whole.
     */
    public static String getNameWithoutExtension(String s) {
        // A null name throws here, and a name that begins with a dot, like ".mp4", gives "".
        int dot = s.lastIndexOf(".");
        return dot < 0 ? s : s.substring(0, dot);
    }

    /**
     * Maps a feature key to its folder under the public Movies directory, or the public Music
     * directory for video to audio. Keys not listed, such as extractFrame, give null. The type must
     * not be null.
     */
    public static String getPublicOutputPath(String type) {
        // Each match uses equals, so only the exact key string gets a folder.
        if (type.equals(IntentExtraKeys.joinVideo)) {
            return publicMoviesDir + "JoinVideo";
        } else if (type.equals(IntentExtraKeys.cutVideo)) {
            return publicMoviesDir + "CutVideo";
        } else if (type.equals(IntentExtraKeys.convertVideo)) {
            return publicMoviesDir + "ConvertVideo";
        } else if (type.equals(IntentExtraKeys.omitVideo)) {
            return publicMoviesDir + "OmitVideo";
        } else if (type.equals(IntentExtraKeys.splitVideo)) {
            return publicMoviesDir + "SplitVideo";
        } else if (type.equals(IntentExtraKeys.speedVideo)) {
            return publicMoviesDir + "SpeedVideo";
        } else if (type.equals(IntentExtraKeys.videoToAudio)) {
            return publicMusicDir + "VideotoAudio";
        } else if (type.equals(IntentExtraKeys.muteVideo)) {
            return publicMoviesDir + "MuteVideo";
        } else if (type.equals(IntentExtraKeys.resizeVideo)) {
            return publicMoviesDir + "ResizeVideo";
        }  else if (type.equals(IntentExtraKeys.boomerangVideo)) {
            return publicMoviesDir + "BoomeRang";
        } else if (type.equals(IntentExtraKeys.combineVideo)) {
            return publicMoviesDir + "CombineVideo";
        } else if (type.equals(IntentExtraKeys.rotateVideo)) {
            return publicMoviesDir + "RotateVideo";
        } else if (type.equals(IntentExtraKeys.mirrorEffect)) {
            return publicMoviesDir + "MirrorEffect";
        } else if (type.equals(IntentExtraKeys.reverseVideo)) {
            return publicMoviesDir + "ReverseVideo";
        }  else if (type.equals(IntentExtraKeys.videoEffect)) {
            return publicMoviesDir + "VideoEffect";
        } else if (type.equals(IntentExtraKeys.blackAndWhite)) {
            return publicMoviesDir + "BlackandWhiteVideo";
        } else if (type.equals(IntentExtraKeys.videoVolume)) {
            return publicMoviesDir + "VideoVolume";
        }  else if (type.equals(IntentExtraKeys.addMusic)) {
            return publicMoviesDir + "AddMusic";
        } else if (type.equals(IntentExtraKeys.cropVideo)) {
            return publicMoviesDir + "CropVideo";
        } else if (type.equals(IntentExtraKeys.replaceAudio)) {
            return publicMoviesDir + "ReplaceAudio";
        }else if (type.equals(IntentExtraKeys.colorOverlay)) {
            return publicMoviesDir + "ColorOverlay";
        }else if (type.equals(IntentExtraKeys.watermark)) {
            return publicMoviesDir + "Watermark";
        }else if (type.equals(IntentExtraKeys.blurBackground)) {
            return publicMoviesDir + "Blur Background";
        } else if (type.equals(IntentExtraKeys.boxBlur)) {
            return publicMoviesDir + "Box Blur";
        } else if (type.equals(IntentExtraKeys.background)) {
            return publicMoviesDir + "Background";
        } else if (type.equals(IntentExtraKeys.compressVideo)) {
            return publicMoviesDir + "Compress Video";
        } else if (type.equals(IntentExtraKeys.splitScreen)) {
            return publicMoviesDir + "Split Screen Video";
        } else if (type.equals(IntentExtraKeys.adjust)) {
            return publicMoviesDir + "Adjust";
        } else if (type.equals(IntentExtraKeys.fadeVideo)) {
            return publicMoviesDir + "Fade Video";
        }
        // Any key not matched by the chain above ends up here.
        return null;
    }

    /**
     * Maps the same keys as getPublicOutputPath, all under storageDir. Unlike the public mapping,
     * videoToAudio also lands there and not in a Music folder. Unlisted keys give null, and a null
     * type throws.
     */
    public static String getStorageOutputPath(String type) {
        if (type.equals(IntentExtraKeys.joinVideo)) {
            return storageDir + "JoinVideo";
        } else if (type.equals(IntentExtraKeys.cutVideo)) {
            return storageDir + "CutVideo";
        } else if (type.equals(IntentExtraKeys.convertVideo)) {
            return storageDir + "ConvertVideo";
        } else if (type.equals(IntentExtraKeys.omitVideo)) {
            return storageDir + "OmitVideo";
        } else if (type.equals(IntentExtraKeys.splitVideo)) {
            return storageDir + "SplitVideo";
        } else if (type.equals(IntentExtraKeys.speedVideo)) {
            return storageDir + "SpeedVideo";
        } else if (type.equals(IntentExtraKeys.videoToAudio)) {
            return storageDir + "VideotoAudio";
        } else if (type.equals(IntentExtraKeys.muteVideo)) {
            return storageDir + "MuteVideo";
        }  else if (type.equals(IntentExtraKeys.resizeVideo)) {
            return storageDir + "ResizeVideo";
        } else if (type.equals(IntentExtraKeys.boomerangVideo)) {
            return storageDir + "BoomeRang";
        }  else if (type.equals(IntentExtraKeys.combineVideo)) {
            return storageDir + "CombineVideo";
        } else if (type.equals(IntentExtraKeys.rotateVideo)) {
            return storageDir + "RotateVideo";
        } else if (type.equals(IntentExtraKeys.mirrorEffect)) {
            return storageDir + "MirrorEffect";
        } else if (type.equals(IntentExtraKeys.reverseVideo)) {
            return storageDir + "ReverseVideo";
        } else if (type.equals(IntentExtraKeys.videoEffect)) {
            return storageDir + "VideoEffect";
        } else if (type.equals(IntentExtraKeys.blackAndWhite)) {
            return storageDir + "BlackandWhiteVideo";
        } else if (type.equals(IntentExtraKeys.videoVolume)) {
            return storageDir + "VideoVolume";
        }  else if (type.equals(IntentExtraKeys.addMusic)) {
            return storageDir + "AddMusic";
        } else if (type.equals(IntentExtraKeys.cropVideo)) {
            return storageDir + "CropVideo";
        } else if (type.equals(IntentExtraKeys.replaceAudio)) {
            return storageDir + "ReplaceAudio";
        }else if (type.equals(IntentExtraKeys.colorOverlay)) {
            return storageDir + "ColorOverlay";
        }else if (type.equals(IntentExtraKeys.watermark)) {
            return storageDir + "Watermark";
        } else if (type.equals(IntentExtraKeys.blurBackground)) {
            return storageDir + "Blur Background";
        } else if (type.equals(IntentExtraKeys.boxBlur)) {
            return storageDir + "Box Blur";
        } else if (type.equals(IntentExtraKeys.background)) {
            return storageDir + "Background";
        } else if (type.equals(IntentExtraKeys.compressVideo)) {
            return storageDir + "Compress Video";
        } else if (type.equals(IntentExtraKeys.splitScreen)) {
            return storageDir + "Split Screen Video";
        } else if (type.equals(IntentExtraKeys.adjust)) {
            return storageDir + "Adjust";
        } else if (type.equals(IntentExtraKeys.fadeVideo)) {
            return storageDir + "Fade Video";
        }
        return null;
    }

    /**
     * Used to build videoDir and the older broadcast in scanVideoFolder. On R and later it is the
     * public Movies folder, and before R it is the external storage root.
     */
    public static String getMoviesRoot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        }
        return Environment.getExternalStorageDirectory() + "";
    }

    /**
     * Used to build imageDir and follows the same version switch as getMoviesRoot, with the
     * Pictures folder on R and later.
     */
    public static String getPicturesRoot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        return Environment.getExternalStorageDirectory() + "";
    }

    /**
     * Returns the MediaStore audio id whose DATA equals path, or 0 when nothing matches or the
     * query returns null.
     */
    public static long getAudioIdByPath(Context c, String path) {
        ContentResolver contentResolver = c.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = new String[]{path};
        String[] projection = new String[]{MediaStore.Audio.Media._ID};
        // Rows are sorted by title, and the loop keeps overwriting songId, so when several rows
        // share the path the last one by title wins.
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor cursor = contentResolver.query(musicUri, projection, selection, selectionArgs, sortOrder);

        long songId = 0;

        if (null != cursor) {
            while (cursor.moveToNext()) {
                // _ID is read as a string and parsed, and getColumnIndex finds it because it is
                // the only column in the projection.
                songId = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            }
            cursor.close();
        }
        return songId;
    }

    /**
     * A negative album id falls back to the per-song albumart path built from songId. Any other id
     * is appended to the shared album art base. A null albumId throws when it is unboxed for the
     * comparison.
     */
    public static Uri getAlbumArt(Long songId, Long albumId){
        if (albumId < 0) {
            return Uri.parse("content://media/external/audio/media/"+ songId+ "/albumart");
        } else return ContentUris.withAppendedId(albumArtUri, albumId);
    }

    /**
     * True from Android M on, the level where permissions are granted at run time.
     */
    public static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Computes exactly what formatDuration computes. 59 seconds gives 0 h, 0 min, 59 s and takes
     * the short format.
     */
    public static final String formatDurationLabeled(final Context context, final long duration) {
        final long hours = duration / 3600;
        final long secondsRemaining = duration % 3600;
        final long minutes = secondsRemaining / 60;
        final long seconds = secondsRemaining % 60;

        String durationFormat
                = context.getResources().getString(hours == 0 ? R.string.durationformatshort : R.string.durationformatlong);
        return String.format(durationFormat, hours, minutes, seconds);
    }
}
