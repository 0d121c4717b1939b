/*
 * Lists tracks as rows showing title, file size, extension, duration and a thumbnail. Bind reads
 * the Track at the position, builds a KB or MB label from the file's length and asks
 * MediaFileUtils for the extension, the duration text and the art Uri, which Glide loads. It then
 * wires the row click to onItemClick and the menu button to PopupMenuClickListener, which reads
 * listener and items back from this adapter. setItems replaces the list and refreshes all rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Track;
import app.ui.listener.TrackActionListener;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter2 extends RecyclerView.Adapter<VideoAdapter2.VideoViewHolder> {


    Context context;
    TrackActionListener listener;
    /**
     * Package-private because the popup menu listener reads the current tracks from here when an
     * item is picked.
     */
    ArrayList<Track> items;

    public VideoAdapter2(Context context, ArrayList<Track> tracks) {
        this.items = tracks;
        this.context = context;
    }

    /**
     * A new listener is attached on each bind so the menu carries the row's current position.
     */
    private void bindMenuClick(VideoViewHolder videoViewHolder, int position) {
        videoViewHolder.popupMenuButton.setOnClickListener(new PopupMenuClickListener(this, position));
    }

    public void setItems(ArrayList<Track> tracks) {
        this.items = tracks;
        notifyDataSetChanged();
    }

    public void setListener(TrackActionListener trackActionListener) {
        this.listener = trackActionListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, final int i) {
        // Any exception while binding is caught and dropped, leaving the row with whatever had
        // been set before the failure.
        try {
            Track track = this.items.get(i);
            videoViewHolder.titleView.setText(track.title);
            try {
                // File.length returns 0 for a missing file, so such rows show "0 KB".
                float length = new File(track.location).length();
                // Every size sets the label, so a recycled row never keeps the old text.
                if (length < 1048576.0f) {
                    videoViewHolder.sizeView.setText(Math.round(length / 1024.0f) + " KB");
                } else {
                    videoViewHolder.sizeView.setText(Math.round(length / 1048576.0f) + " MB");
                }
            } catch (Exception ignored) {
            }
            videoViewHolder.formatView.setText(MediaFileUtils.getFileExtension(track.location));
            // The duration is divided by 1000 before formatting; for example, 125000 is passed as
            // 125.
            videoViewHolder.durationView.setText(MediaFileUtils.formatDurationLabeled(this.context, track.duration / 1000));
            // The art Uri is built from the track id and album id, and a failed load shows the
            // default image.
            DrawableTypeRequest<Uri> request = Glide.with(this.context).load(MediaFileUtils.getAlbumArt(this.items.get(i).id, this.items.get(i).albumId));
            request.error(R.drawable.ic_default_image);
            request.centerCrop();
            request.into(videoViewHolder.albumArt);
            bindMenuClick(videoViewHolder, i);
            videoViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The item is read again at click time by its bind-time position.
                        // Exceptions are dropped, so a position past the end of a replaced list
                        // does nothing.
                        if (items.get(i) != null) {
                            listener.onItemClick(items.get(i), i);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, viewGroup, false));
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView albumArt;
        VideoAllInOneTextView durationView;
        VideoAllInOneTextView formatView;
        LinearLayout itemLayout;
        ImageView popupMenuButton;
        VideoAllInOneTextView sizeView;
        VideoAllInOneTextView titleView;

        public VideoViewHolder(View view) {
            super(view);
            this.titleView = (VideoAllInOneTextView) view.findViewById(R.id.video_title);
            this.durationView = (VideoAllInOneTextView) view.findViewById(R.id.video_duration);
            this.albumArt = (ImageView) view.findViewById(R.id.albumArt);
            this.popupMenuButton = (ImageView) view.findViewById(R.id.popup_menu);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.item_vedio);
            this.sizeView = (VideoAllInOneTextView) view.findViewById(R.id.video_size);
            this.formatView = (VideoAllInOneTextView) view.findViewById(R.id.video_format);
        }
    }
}
