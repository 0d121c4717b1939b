/*
 * Shows frame images from drawable resource ids with a checkmark on the chosen one. Bind sets the
 * image and shows the checkmark only where the position equals selectedPosition. A click stores
 * the position, reports it to the listener from setListener and refreshes all rows so the
 * checkmark moves. The listener must be set before any click.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.BackgroundSelectListener;

import com.app.videoeditor.videoallinone.R;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    BackgroundSelectListener listener;
    /**
     * Starts at 0, so the first frame shows as selected before the user picks one.
     */
    int selectedPosition = 0;
    int[] frames;

    public FrameAdapter(Context context, int[] frames) {
        this.frames = frames;
    }

    @Override
    public int getItemCount() {
        return this.frames.length;
    }

    @Override
    public void onBindViewHolder(FrameViewHolder viewHolder, final int i) {
        viewHolder.imageView.setImageResource(this.frames[i]);
        // Both branches set visibility because holders are recycled and might otherwise keep a
        // stale checkmark.
        if (i == this.selectedPosition) {
            viewHolder.checkmarkLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkmarkLayout.setVisibility(View.GONE);
        }
        viewHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = i;
                listener.onPositionSelected(selectedPosition);
                // A full refresh is needed because the old selected position is overwritten above
                // and cannot be refreshed on its own.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_list_item, null));
    }

    public void setListener(BackgroundSelectListener backgroundSelectListener) {
        this.listener = backgroundSelectListener;
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cellLayout;
        RelativeLayout checkmarkLayout;
        ImageView imageView;

        public FrameViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.frame_image);
            this.cellLayout = (LinearLayout) view.findViewById(R.id.cell_layout);
            this.checkmarkLayout = (RelativeLayout) view.findViewById(R.id.checkmark_relative);
        }
    }
}
