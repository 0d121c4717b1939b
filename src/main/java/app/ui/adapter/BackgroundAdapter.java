/*
 * Shows background thumbnails with a checkmark on the chosen one. Each bind sets the image and
 * shows the checkmark only on the row whose position equals selectedPosition. A click stores that
 * row's position, reports it to the listener from setListener and then redraws every row so the
 * old checkmark disappears. setListener must be called before any row is clicked, since the click
 * calls the listener without a null check.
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
import app.ui.model.BackgroundItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.SelectableRoundedImageView;

import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {


    BackgroundSelectListener listener;
    /**
     * Starts at 0, so the first background appears selected before any click, and the listener is
     * not told about it.
     */
    int selectedPosition = 0;
    ArrayList<BackgroundItem> items;

    public BackgroundAdapter(Context context, ArrayList<BackgroundItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder backgroundViewHolder, final int i) {
        // getImageResource returns a drawable resource id.
        backgroundViewHolder.imageView.setImageResource(this.items.get(i).getImageResource());
        // Both branches set visibility because holders are recycled; a holder that last showed the
        // selected row would otherwise keep its checkmark.
        if (i == this.selectedPosition) {
            backgroundViewHolder.checkmarkLayout.setVisibility(View.VISIBLE);
        } else {
            backgroundViewHolder.checkmarkLayout.setVisibility(View.GONE);
        }
        backgroundViewHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = i;
                listener.onPositionSelected(selectedPosition);
                // The adapter does not keep the previously checked position, so it rebinds every
                // row to hide the old checkmark.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.background_list_item, null));
    }

    public void setListener(BackgroundSelectListener backgroundSelectListener) {
        this.listener = backgroundSelectListener;
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cellLayout;
        RelativeLayout checkmarkLayout;
        SelectableRoundedImageView imageView;

        public BackgroundViewHolder(View view) {
            super(view);
            ImageView itemImage = (ImageView) view.findViewById(R.id.item_image);
            this.cellLayout = (LinearLayout) view.findViewById(R.id.cell_layout);
            this.checkmarkLayout = (RelativeLayout) view.findViewById(R.id.checkmark_relative);
            this.imageView = (SelectableRoundedImageView) view.findViewById(R.id.item_back_image);
        }
    }
}
