/*
 * Lists effect names as text rows with a checkmark on the chosen one. Bind writes the name and
 * shows the checkmark only where the position equals selectedPosition. A click stores the
 * position, passes it to the listener from setListener and then refreshes all rows so only the new
 * row is checked. getSelectedPosition lets the owner read the current choice, which is 0 until the
 * first click.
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
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
    BackgroundSelectListener listener;
    /**
     * Changed only by a row click, and it starts on the first effect.
     */
    int selectedPosition = 0;
    String[] items;

    public EffectAdapter(Context context, String[] effects) {
        this.items = effects;
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(EffectViewHolder viewHolder, final int i) {
        viewHolder.titleView.setText(this.items[i]);
        // Both branches set visibility because a recycled holder may still show the checkmark of
        // an earlier row.
        if (i == this.selectedPosition) {
            viewHolder.checkmarkLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkmarkLayout.setVisibility(View.GONE);
        }
        viewHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = i;
                // The field is updated before the callback, so a listener that calls
                // getSelectedPosition already sees the new value.
                listener.onPositionSelected(selectedPosition);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EffectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.effect_list_item, null));
    }

    public void setListener(BackgroundSelectListener backgroundSelectListener) {
        this.listener = backgroundSelectListener;
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cellLayout;
        RelativeLayout checkmarkLayout;
        VideoAllInOneTextView titleView;

        public EffectViewHolder(View view) {
            super(view);
            ImageView itemImage = (ImageView) view.findViewById(R.id.item_image);
            this.titleView = (VideoAllInOneTextView) view.findViewById(R.id.item_title);
            this.cellLayout = (LinearLayout) view.findViewById(R.id.cell_layout);
            this.checkmarkLayout = (RelativeLayout) view.findViewById(R.id.checkmark_relative);
        }
    }
}
