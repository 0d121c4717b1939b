/*
 * Shows each chosen video as a list row with its title, a size label, a duration label and a
 * thumbnail taken from a frame of the video, and reports taps on a row's cancel icon to a
 * listener. The adapter keeps a reference to the caller's list, so setVideos swaps the list and
 * redraws, while addItem and removeItem only change the list and leave redrawing to the caller.
 * getSizeValue and getSizeUnit use the same thresholds, so their results can be joined into one
 * label such as "1.5 MB".
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.SelectableRoundedImageView;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.ui.listener.ColorSelectListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

public class JoinSelectedVideoAdapter extends RecyclerView.Adapter<JoinSelectedVideoAdapter.JoinSelectedVideoViewHolder> {

    /**
     * This is the same list object the caller passed in, so changes made here are seen by the
     * caller and the reverse.
     */
    ArrayList<VideoItem> videos;
    /**
     * Null until setListener is called, and every tap on a cancel icon uses it.
     */
    ColorSelectListener listener;
    private Context context;

    public class JoinSelectedVideoViewHolder extends RecyclerView.ViewHolder {

        VideoAllInOneTextView sizeView;
        SelectableRoundedImageView albumImageView;
        ImageView cancelView;
        VideoAllInOneTextView durationView;
        VideoAllInOneTextView titleView;

        public JoinSelectedVideoViewHolder(View view) {
            super(view);
            this.titleView = (VideoAllInOneTextView) view.findViewById(R.id.song_name);
            this.sizeView = (VideoAllInOneTextView) view.findViewById(R.id.artist_name);
            this.albumImageView = (SelectableRoundedImageView) view.findViewById(R.id.album_image);
            this.cancelView = (ImageView) view.findViewById(R.id.cancel_song);
            this.durationView = (VideoAllInOneTextView) view.findViewById(R.id.song_duration);
        }
    }

    public JoinSelectedVideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.videos = videos;
        this.context = context;
    }

    // Size scaled to the largest unit above one, or empty below one kilobyte.
    public static String getSizeValue(long size) {
        // Each step divides by 1024. For example, 1,572,864 bytes gives 1536 KB and 1.5 MB, so the
        // MB test is the first to pass and "1.5" is returned.
        double sizeInKB = size / 1024.0;
        double sizeInMB = sizeInKB / 1024.0;
        double sizeInGB = sizeInMB / 1024.0;
        double sizeInTB = sizeInGB / 1024.0;
        // The pattern keeps at most one decimal and groups thousands, so 1536.0 prints as "1,536"
        // because a zero decimal is dropped.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        if (sizeInTB > 1.0) {
            return decimalFormat.format(sizeInTB);
        }
        if (sizeInGB > 1.0) {
            return decimalFormat.format(sizeInGB);
        }
        if (sizeInMB > 1.0) {
            return decimalFormat.format(sizeInMB);
        }
        // The tests are strict, so exactly 1024 bytes gives sizeInKB of 1.0, fails here and yields
        // the empty string.
        if (sizeInKB > 1.0) {
            return decimalFormat.format(sizeInKB);
        }
        return "";
    }

    // Unit matching the value returned by getSizeValue.
    public static String getSizeUnit(long size) {
        double sizeInKB = size / 1024.0;
        double sizeInMB = sizeInKB / 1024.0;
        double sizeInGB = sizeInMB / 1024.0;
        // These are the same checks as getSizeValue, in the same order, so the unit matches the
        // scaled number. Below the KB threshold both methods return empty and the joined label is
        // a lone space.
        if (sizeInGB / 1024.0 > 1.0) {
            return "TB";
        }
        if (sizeInGB > 1.0) {
            return "GB";
        }
        if (sizeInMB > 1.0) {
            return "MB";
        }
        if (sizeInKB > 1.0) {
            return "KB";
        }
        return "";
    }

    @Override
    public JoinSelectedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JoinSelectedVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.join_selected_video_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final JoinSelectedVideoViewHolder holder, final int position) {
        // The size is kept as a string of bytes, and when it is null or empty the size view is
        // left as it was. Long.parseLong throws NumberFormatException on non-numeric text.
        if (videos.get(position).getVideoSize() != null && !videos.get(position).getVideoSize().isEmpty()) {
            long sizeinByte = Long.parseLong(videos.get(position).getVideoSize());
            holder.sizeView.setText(getSizeValue(sizeinByte) + " " + getSizeUnit(sizeinByte));
        }

        // The stored duration is divided by 1000 before it is passed to the formatter.
        holder.durationView.setText(MediaFileUtils.formatDurationLabeled(this.context, videos.get(position).getDuration() / 1000));
        holder.titleView.setText(videos.get(position).videotitle);
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // Glide's VideoBitmapDecoder takes its frame time in microseconds, so the thumbnail is the
        // frame at six seconds. Each bind builds a new decoder that shares Glide's bitmap pool.
        VideoBitmapDecoder videoBitmapDecoder = new VideoBitmapDecoder(6000000);
        FileDescriptorBitmapDecoder videoDecoder = new FileDescriptorBitmapDecoder(videoBitmapDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

        // The load is by file path. The placeholder and decoder must be set before into, which
        // starts the request for this row's image view.
        BitmapTypeRequest<String> request = Glide.with(context).load(videos.get(position).videopath).asBitmap();

        request.placeholder(R.drawable.ic_default_image);
        request.videoDecoder(videoDecoder);
        request.into(holder.albumImageView);
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when the row was bound, not a position looked up
                // at tap time.
                listener.onItemCancel(position);
            }
        });
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
        // Redraws every row, since the whole list was replaced.
        notifyDataSetChanged();
    }

    public void addItem(int position, VideoItem item) {
        // Only inserts into the list, so the caller must notify the adapter for the row to appear.
        videos.add(position, item);
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public VideoItem getItem(int position) {
        return videos.get(position);
    }

    public void removeItem(int position) {
        // Only removes from the list, so the caller must notify the adapter for the view to
        // update.
        videos.remove(position);
    }
}
