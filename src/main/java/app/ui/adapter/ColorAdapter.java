/*
 * Shows a row of color swatches from an int array and marks at most one as chosen. Each bind
 * paints the swatch's circular background with its color. It shows the check mark only on the row
 * at selectedPosition. A tap stores that position, redraws every row, then reports the position to
 * the listener given to setColorListener. That listener must be set before the first tap.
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

import com.app.videoeditor.videoallinone.R;

import app.ui.listener.ColorSelectListener;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    int[] colors;
    /**
     * -1 matches no row, so no check mark shows until the first tap.
     */
    int selectedPosition = -1;
    ColorSelectListener colorSelectListener;

    public ColorAdapter(Context context, int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    @Override
    public void onBindViewHolder(final ColorHolder holder, final int position) {

        // The circle view's background must be a GradientDrawable; any other drawable type makes
        // this cast throw.
        GradientDrawable bgShape = (GradientDrawable) holder.circleView.getBackground();
        bgShape.setColor(colors[position]);

        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // Rebinding all rows is what hides the check on the swatch chosen before; only the
                // new one now matches selectedPosition.
                notifyDataSetChanged();
                // The listener is called after the redraw is requested and gets only the position,
                // so the receiver looks the color up in its own array.
                colorSelectListener.onColorSelected(position);
            }
        });

        if (position == selectedPosition) {
            holder.checkedView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedView.setVisibility(View.GONE);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_list_item, viewGroup, false);
        ColorHolder holder = new ColorHolder(v);
        return holder;
    }

    public void setColorListener(ColorSelectListener listener) {
        this.colorSelectListener = listener;
    }

    public class ColorHolder extends RecyclerView.ViewHolder {


        RelativeLayout cellLayout;
        ImageView circleView;
        ImageView checkedView;

        public ColorHolder(View itemView) {
            super(itemView);

            cellLayout = itemView.findViewById(R.id.cell_layout);
            circleView = itemView.findViewById(R.id.circle_view);
            checkedView = itemView.findViewById(R.id.checked);
        }
    }
}
