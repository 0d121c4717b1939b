/*
 * Shows frame thumbnails from path strings, loading each one through Glide. Each bind starts an
 * image request for the path in that row and wires a click that reports the row position to the
 * listener from setListener. The adapter keeps no selection state, so a click triggers no redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.BackgroundSelectListener;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.SelectableRoundedImageView;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ExtractedFrameAdapter extends RecyclerView.Adapter<ExtractedFrameAdapter.ExtractedFrameViewHolder> {

    Context context;
    BackgroundSelectListener listener;
    ArrayList<String> items;

    public ExtractedFrameAdapter(ArrayList<String> paths, Context context, String type) {
        this.items = paths;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setListener(BackgroundSelectListener backgroundSelectListener) {
        this.listener = backgroundSelectListener;
    }

    @Override
    public void onBindViewHolder(ExtractedFrameViewHolder extractedFrameViewHolder, final int i) {
        DrawableTypeRequest<String> request = Glide.with(this.context).load(this.items.get(i));
        // centerCrop scales the image until it fills the view and then trims the overflow, so
        // frames of any aspect ratio fill the cell.
        request.centerCrop();
        // The same default image is set as placeholder and as error image.
        request.placeholder(R.drawable.ic_default_image);
        request.error(R.drawable.ic_default_image);
        request.into(extractedFrameViewHolder.imageView);
        extractedFrameViewHolder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position captured at bind time. The listener must already be set,
                // since it is called without a null check.
                listener.onPositionSelected(i);
            }
        });
    }

    @Override
    public ExtractedFrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ExtractedFrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_extracted_frame, null));
    }

    public class ExtractedFrameViewHolder extends RecyclerView.ViewHolder {
        LinearLayout frameLayout;
        SelectableRoundedImageView imageView;

        public ExtractedFrameViewHolder(View view) {
            super(view);
            this.imageView = (SelectableRoundedImageView) view.findViewById(R.id.image);
            this.frameLayout = (LinearLayout) view.findViewById(R.id.item_frame);
        }
    }
}
