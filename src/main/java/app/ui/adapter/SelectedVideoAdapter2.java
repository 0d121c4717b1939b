/*
 * Shows chosen videos as rows with a title, a thumbnail taken from a video frame, and a cancel
 * icon whose taps are reported to a listener by row index. The list and context are held by
 * reference, and updateVideos can swap both and then redraw all rows. Glide loads the thumbnails
 * from the video path, using a frame decoder built on each bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.util.ArrayList;

import app.ui.listener.ColorSelectListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

public class SelectedVideoAdapter2 extends RecyclerView.Adapter<SelectedVideoAdapter2.SelectedVideoViewHolder> {

    Context context;
    ColorSelectListener listener;
    /**
     * This is the list passed in, not a copy, and it is what getItemCount and bind read.
     */
    ArrayList<VideoItem> videos;

    public class SelectedVideoViewHolder extends RecyclerView.ViewHolder {

        ImageView artImage;
        ImageView cancelImage;
        VideoAllInOneTextView nameText;

        public SelectedVideoViewHolder(View view) {
            super(view);
            nameText = (VideoAllInOneTextView) view.findViewById(R.id.video_name);
            artImage =  (ImageView) view.findViewById(R.id.art_image);
            this.cancelImage =  (ImageView) view.findViewById(R.id.cancel_image);
        }
    }

    public SelectedVideoAdapter2(ArrayList<VideoItem> videos, Context context, String action) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void updateVideos(ArrayList<VideoItem> videos, Context context) {
        this.videos = videos;
        // The new context is used for later Glide loads in bind.
        this.context = context;
        notifyDataSetChanged();
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder( SelectedVideoViewHolder selectedVideoViewHolder, final int i) {
        final VideoItem video = videos.get(i);
        selectedVideoViewHolder.nameText.setText(video.getVideotitle());
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // VideoBitmapDecoder reads this as a frame time in microseconds, which is six seconds into
        // the video. The decoder reuses Glide's shared bitmap pool.
        VideoBitmapDecoder videoBitmapDecoder = new VideoBitmapDecoder(6000000);
        FileDescriptorBitmapDecoder videoDecoder = new FileDescriptorBitmapDecoder(videoBitmapDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);
        BitmapTypeRequest<String> request = Glide.with(context).load(video.getVideopath()).asBitmap();
        request.videoDecoder(videoDecoder);
        request.placeholder(R.drawable.ic_default_image);
        // into starts the load, so the decoder and placeholder above must be set first.
        request.into(selectedVideoViewHolder.artImage);
        selectedVideoViewHolder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the index from bind time. The listener is null until setListener is
                // called.
                listener.onItemCancel(i);
            }
        });
    }

    @Override
    public SelectedVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any exception while inflating makes this method return null instead of a holder.
        try {
            return new SelectedVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_selected_video, null));
        } catch (Exception e) {
            return null;
        }
    }
}
