/*
 * Shows color circles and marks the one the user picked. Binding tints each circle's background
 * with the color at that index. A click stores the index, redraws all rows and then reports the
 * index through the listener from setListener, which must be set before the first click.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.ColorSelectListener;

import com.app.videoeditor.videoallinone.R;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.ColorViewHolder> {


    /**
     * -1 matches no index, so no circle shows the check until the first click.
     */
    int selectedPosition = -1;
    ColorSelectListener listener;
    int[] colors;

    public ColorAdapter2(Context context,  int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder viewHolder, int i) {
        ((GradientDrawable) viewHolder.circleView.getBackground()).setColor(this.colors[i]);
        viewHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = i;
                // The redraw runs before the listener call, so the check moves even if the
                // listener then throws.
                notifyDataSetChanged();
                listener.onColorSelected(i);
            }
        });
        // INVISIBLE, unlike GONE, still takes up layout space, so checked and unchecked cells are
        // laid out alike.
        if (i == this.selectedPosition) {
            viewHolder.checkedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkedView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.overlay_clr_list_item, viewGroup, false);
        return new ColorViewHolder(inflate);
    }

    public void setListener(ColorSelectListener colorSelectListener) {
        this.listener = colorSelectListener;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout cellLayout;
        ImageView checkedView;
        ImageView circleView;

        public ColorViewHolder(View view) {
            super(view);
            this.cellLayout = (RelativeLayout) view.findViewById(R.id.cell_layout);
            this.circleView = (ImageView) view.findViewById(R.id.circle_view);
            this.checkedView = (ImageView) view.findViewById(R.id.checked);
        }
    }
}
