/*
 * Shows a row of preview images from drawable resource ids, one per mirror effect, and marks the
 * chosen one with a checkmark overlay. selectedPosition starts at 0 and is the only selection
 * state, and bind compares each row's index against it. A tap on a cell stores the index, passes
 * it to the listener, and then redraws every row so the old checkmark is hidden and the new one
 * shown. getSelectedPosition lets the caller read the current choice.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.SelectableRoundedImageView;

import app.ui.listener.BackgroundSelectListener;

public class MirrorEffectAdapter extends RecyclerView.Adapter<MirrorEffectAdapter.MirrorEffectViewHolder> {

    /**
     * Null until setListener is called, and each cell tap calls it, so it must be set before the
     * list is used.
     */
    BackgroundSelectListener listener;
    int selectedPosition = 0;
    /**
     * Holds one entry per row, and its length sets the item count.
     */
    int[] imageResources;

    public class MirrorEffectViewHolder extends RecyclerView.ViewHolder {

        LinearLayout cellLayout;
        SelectableRoundedImageView previewImage;
        RelativeLayout checkmarkLayout;

        public MirrorEffectViewHolder(View view) {
            super(view);
            previewImage =  (SelectableRoundedImageView) view.findViewById(R.id.preview_images);
            cellLayout  =  (LinearLayout) view.findViewById(R.id.cell_layout);
            checkmarkLayout = (RelativeLayout) view.findViewById(R.id.checkmark_relative);
        }
    }

    public MirrorEffectAdapter(Context context, int[] imageResources) {
        this.imageResources = imageResources;
    }

    public void setListener(BackgroundSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public MirrorEffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MirrorEffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mirror_effect_list_item, null));
    }

    @Override
    public void onBindViewHolder( final MirrorEffectViewHolder mirrorEffectViewHolder, final int i) {
        mirrorEffectViewHolder.previewImage.setImageResource(imageResources[i]);
        if (i == selectedPosition) {
            // Setting visibility in both branches resets recycled rows.
            mirrorEffectViewHolder.checkmarkLayout.setVisibility(View.VISIBLE);
        } else {
            mirrorEffectViewHolder.checkmarkLayout.setVisibility(View.GONE);
        }
        mirrorEffectViewHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bind tests against the stored index, so the index is updated before the redraw.
                // The listener receives the same value.
                selectedPosition = i;
                listener.onPositionSelected(selectedPosition);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageResources.length;
    }

    public int getSelectedPosition(){return selectedPosition;}
}
