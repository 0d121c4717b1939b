/*
 * Lists the media items picked so far, each with a title, a thumbnail, a small type icon and a
 * remove button. An item whose path has a video MIME type gets a video icon and a thumbnail
 * decoded from a frame of the file. Any other item gets an audio icon and the album art found by
 * its id. The remove button reports the item and its position to the listener from
 * setSelectListener, and updateVideos swaps in a new list and redraws every row.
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
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import app.ui.listener.VideoSelectListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

import java.net.URLConnection;
import java.util.ArrayList;

public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.SelectedVideoHolder> {

    ArrayList<VideoItem> videos;
    private Context context;
    VideoSelectListener selectListener;

    public SelectedVideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.videos = videos;
        this.context = context;
    }


    /**
     * Guesses the MIME type from the file name only, without opening the file. A name with no
     * known type, a type outside video, or any exception all give false.
     */
    public static boolean isVideoPath(String path) {
        try {
            String mimeType = URLConnection.guessContentTypeFromName(path);
            return mimeType != null && mimeType.startsWith("video");

        } catch (Exception e) {
        }
        return false;
    }

    public void updateVideos(ArrayList<VideoItem> videos) {
        // The list is kept by reference, so changes made to it elsewhere show up on the next bind.
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override

    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public void onBindViewHolder(final SelectedVideoHolder holder, final int position) {


        // The title is set before the try block, so it still shows if loading the thumbnail
        // throws.
        holder.titleText.setText(videos.get(position).videotitle);
        try {

            String path = videos.get(position).getVideopath();
            if (isVideoPath(path)) {

                holder.videoImage.setImageResource(R.drawable.ic_video);

                // Thumbnail taken from a frame of the video
                BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
                // Glide's video decoder grabs the frame at the given time in microseconds, here
                // 6,000,000, which is six seconds into the video.
                VideoBitmapDecoder videoBitmapDecoder = new VideoBitmapDecoder(6000000);
                // Wrapping it in a file-descriptor decoder lets Glide decode the frame straight
                // from the file into bitmaps from the shared pool, preferring ARGB_8888.
                FileDescriptorBitmapDecoder fileDescriptorBitmapDecoder = new FileDescriptorBitmapDecoder(videoBitmapDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);


                BitmapTypeRequest<String> bitmapRequest =
                        Glide.with(context)
                                .load(videos.get(position).videopath)
                                .asBitmap();

                bitmapRequest.videoDecoder(fileDescriptorBitmapDecoder);
                bitmapRequest.placeholder(R.drawable.ic_default_image);

                bitmapRequest.into(holder.artImage);

            } else {
                holder.videoImage.setImageResource(R.drawable.ic_audio);

                // Items that are not video load art from the URI that MediaFileUtils builds from
                // the item's id, cropped to fill, with the default image while it loads.
                DrawableTypeRequest<String> requestBuilder = Glide
                        .with(context)
                        .load(MediaFileUtils.getAlbumArtUri(videos.get(position).videoId).toString());

                requestBuilder.centerCrop();
                requestBuilder.placeholder(R.drawable.ic_default_image);
                requestBuilder.into(holder.artImage);

            }


        } catch (Exception e) {
        }

        holder.cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any exception here, such as one thrown when no listener has been set, is
                    // dropped and the tap does nothing.
                    selectListener.onVideoRemoved(videos.get(position), position);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public SelectedVideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_selected_video, viewGroup, false);
        SelectedVideoHolder holder = new SelectedVideoHolder(v);

        return holder;
    }

    public void setSelectListener(VideoSelectListener listener) {
        selectListener = listener;
    }

    public class SelectedVideoHolder extends RecyclerView.ViewHolder {

        VideoAllInOneTextView titleText;
        ImageView artImage;
        ImageView videoImage;
        ImageView cancelImage;

        public SelectedVideoHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.video_name);

            artImage = itemView.findViewById(R.id.art_image);

            cancelImage = itemView.findViewById(R.id.cancel_image);

            videoImage = itemView.findViewById(R.id.video_image);
            // The type icon is made visible once per holder, since each bind only changes its
            // image.
            videoImage.setVisibility(View.VISIBLE);
        }
    }
}
