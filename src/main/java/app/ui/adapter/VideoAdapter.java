/*
 * Lists videos with title, size, duration, file extension and a frame thumbnail, and routes the
 * actions on each row. A tap on the row goes to the VideoOptionsListener. The popup button gets a
 * VideoItemClickListener holding this adapter and the position, which leads to rename, delete or
 * share. PopupItemListener reads the videos list, context and deleteListener directly through that
 * adapter reference. Rename writes the new title to the MediaStore and, when exactly one row
 * changes, replaces the list entry and redraws.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import app.ui.listener.ColorSelectListener;
import app.ui.listener.VideoOptionsListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    Context context;
    ArrayList<VideoItem> videos;
    VideoOptionsListener videoOptionsListener;
    /**
     * Passed on to MediaFileUtils.showDeleteVideoDialog from the popup menu; set through
     * setDeleteListener.
     */
    ColorSelectListener deleteListener;

    public VideoAdapter(ArrayList<VideoItem> fileList, Context context, String s) {
        this.videos = fileList;
        this.context = context;
    }

    private void setPopupListener(final VideoHolder holder, final int position) {
        // A new click listener on each bind ties the button to the row's current position.
        holder.popupMenuButton.setOnClickListener(new VideoItemClickListener(this, position));
    }

    /**
     * Scales a byte count to the largest unit whose value exceeds 1 and formats it with digit
     * grouping and at most one decimal. For 1,572,864 bytes KB is 1536 and MB is 1.5, so the
     * result is "1.5". For 1024 bytes or fewer no unit exceeds 1 and the result is an empty
     * string.
     */
    public static String formatSize(long v) {
        double KB = 0;
        double MB = 0;
        double GB = 0;
        double TB = 0;
        KB = v / 1024.0;
        MB = KB / 1024.0;
        GB = MB / 1024.0;
        TB = GB / 1024.0;

        String result = "";

        DecimalFormat dec = new DecimalFormat("#,##0.#");
        if (TB > 1) {
            result = dec.format(TB);

        } else if (GB > 1) {
            result = dec.format(GB);

        } else if (MB > 1) {
            result = dec.format(MB);

        } else if (KB > 1) {
            result = dec.format(KB);

        }
        return result;
    }

    /**
     * Uses the same thresholds as formatSize, so the number and unit always agree. 1,572,864 bytes
     * gives "MB", and 1024 bytes or fewer give an empty string.
     */
    public static String formatSizeUnit(long v) {

        double KB = 0;
        double MB = 0;
        double GB = 0;
        double TB = 0;
        KB = v / 1024.0;
        MB = KB / 1024.0;
        GB = MB / 1024.0;
        TB = GB / 1024.0;

        String result = "";
        if (TB > 1) {
            result = "TB";

        } else if (GB > 1) {
            result = "GB";

        } else if (MB > 1) {
            result = "MB";
        } else if (KB > 1) {
            result = "KB";
        }
        return result;
    }

    /**
     * Shows a dialog to edit the item's title, filled in with the current title.
     */
    final void showRenameDialog(final VideoItem video, final int position) {
        final Dialog dialog = new Dialog(this.context, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        final VideoAllInOneTextView allDoneText = (VideoAllInOneTextView) dialog.findViewById(R.id.all_done_text);
        final VideoAllInOneEditText fileNameText = (VideoAllInOneEditText) dialog.findViewById(R.id.file_name);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        final VideoAllInOneTextView okButton = (VideoAllInOneTextView) dialog.findViewById(R.id.ok_btn);
        final ImageView doneImage = (ImageView) dialog.findViewById(R.id.done_image);
        final VideoAllInOneTextView cancelButton = (VideoAllInOneTextView) dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = (VideoAllInOneTextView) dialog.findViewById(R.id.error_message_text);
        doneImage.setVisibility(View.GONE);
        allDoneText.setText(this.context.getResources().getString(R.string.app_name));
        convertImage.setImageResource(R.drawable.ic_save_file);
        fileNameText.setText(video.getVideotitle());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                String name = fileNameText.getText().toString();
                // An empty name keeps the dialog open with the error message shown.
                if (name.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileNameText, errorMessageText);
                } else {
                    dialog.dismiss();


                    ContentResolver contentResolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    long videoId = video.getVideoId();

                    // Selects the single MediaStore row with this id and changes only its title
                    // column; the file path stays the same.
                    String selection = MediaStore.Video.Media._ID + " =? ";
                    String[] selectionArgs = {Long.toString(videoId)};
                    contentValues.put(MediaStore.Video.Media.TITLE, name);

                    int result = contentResolver.update(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            contentValues,
                            selection,
                            selectionArgs);

                    // The list entry is replaced only when exactly one row was updated; when no
                    // row was updated the list stays unchanged and nothing is reported.
                    if (result == 1) {

                        try {

                            // The new item carries over the id, path, size, duration and
                            // resolution and takes only the new title, then setVideos redraws all
                            // rows.
                            VideoItem videoItem = new VideoItem(video.getVideoId(), video.getVideopath(), name, video.getVideoSize(),
                                    video.getDuration(), video.getResolution());

                            videos.set(position, videoItem);
                            setVideos(videos);

                        } catch (Exception e) {

                        }
                    }
                }
            }
        });

        dialog.show();

    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, final int position) {

        VideoItem localItem = this.videos.get(position);

        holder.titleText.setText(localItem.getVideotitle());

        try {
            // The size string is parsed as a byte count; a value that does not parse shows "0 MB".
            long size = Long.parseLong(localItem.getVideoSize());
            holder.sizeText.setText(formatSize(size) + " " + formatSizeUnit(size));
        } catch (Exception e) {
            holder.sizeText.setText("0 MB");
        }

        try {
            // The duration is divided by 1000 before formatting, and any exception falls back to
            // "0:00".
            holder.durationText.setText(MediaFileUtils.formatDurationLabeled(context, localItem.duration / 1000));
        } catch (Exception e) {
            holder.durationText.setText("0:00");

        }

        holder.formatText.setText(MediaFileUtils.getFileExtension(localItem.getVideopath()));

        // Thumbnail taken from a frame of the video
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // This is the same frame grab as in SelectedVideoAdapter: the frame six seconds in,
        // decoded through the file descriptor into a pooled ARGB_8888 bitmap.
        VideoBitmapDecoder videoBitmapDecoder = new VideoBitmapDecoder(6000000);
        FileDescriptorBitmapDecoder fileDescriptorBitmapDecoder = new FileDescriptorBitmapDecoder(videoBitmapDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);


        BitmapTypeRequest<String> bitmapRequest =
                Glide.with(context)
                        .load(localItem.getVideopath())
                        .asBitmap();

        bitmapRequest.videoDecoder(fileDescriptorBitmapDecoder);
        bitmapRequest.placeholder(R.drawable.ic_default_image);
        // The default image stands in both while loading and on failure, so a file with no
        // decodable frame still shows a picture.
        bitmapRequest.error(R.drawable.ic_default_image);
        bitmapRequest.into(holder.albumArt);

        setPopupListener(holder, position);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps are ignored until setVideoListener has been called, and the item is
                // read from the list at tap time.
                if (videoOptionsListener != null)
                    videoOptionsListener.onVideoSelected(videos.get(position));
            }
        });
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, null);
        VideoHolder holder = new VideoHolder(v);

        return holder;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        // Stores the list by reference and redraws every row; the rename path edits the adapter's
        // own list and passes it back here.
        this.videos = videos;
        notifyDataSetChanged();
    }


    @Override

    public int getItemCount() {
        return this.videos.size();
    }

    public void setVideoListener(VideoOptionsListener videoOptionsListener) {
        this.videoOptionsListener = videoOptionsListener;
    }

    public void onVideoDeleted(String videoUri) {
    }

    /**
     * Below API 24 the path is shared as a file URI. From API 24 it is wrapped in a
     * FileProvider URI with a read grant, because plain file URIs cannot be shared across apps
     * there. Any failure is dropped silently.
     */
    public void shareVideo(String path) {
        try {
            Uri uri = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(path));
            } else {
                // getUriForFile throws when the path is outside the paths set up for this
                // authority; the catch drops that and no chooser appears.
                uri = FileProvider.getUriForFile(context,
                        MediaFileUtils.authority, new File(path));
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.context.startActivity(Intent.createChooser(intent, this.context.getString(R.string.share)));
        } catch (Exception e) {
        }

    }

    public void setDeleteListener(ColorSelectListener listener) {
        deleteListener = listener;
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        VideoAllInOneTextView titleText;
        VideoAllInOneTextView durationText;
        VideoAllInOneTextView sizeText;
        VideoAllInOneTextView formatText;
        ImageView popupMenuButton;
        LinearLayout itemLayout;
        ImageView albumArt;

        public VideoHolder(View itemView) {
            super(itemView);
            this.titleText = (VideoAllInOneTextView) itemView.findViewById(R.id.video_title);
            this.durationText = (VideoAllInOneTextView) itemView.findViewById(R.id.video_duration);
            albumArt = itemView.findViewById(R.id.albumArt);
            popupMenuButton = (ImageView) itemView.findViewById(R.id.popup_menu);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_vedio);
            sizeText = (VideoAllInOneTextView) itemView.findViewById(R.id.video_size);
            formatText = (VideoAllInOneTextView) itemView.findViewById(R.id.video_format);
        }
    }


}
