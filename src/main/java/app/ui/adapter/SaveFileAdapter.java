/*
 * Shows SaveFileItem entries as rows with a title and an image resource. A click reports the row's
 * position to the listener from setListener as a string, so the receiver must parse it back into a
 * number. The adapter keeps no selection, so a click causes no redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.ImageSelectListener;
import app.ui.model.SaveFileItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

public class SaveFileAdapter extends RecyclerView.Adapter<SaveFileAdapter.SaveFileViewHolder> {


    ImageSelectListener listener;
    ArrayList<SaveFileItem> items;

    public SaveFileAdapter(Context context, ArrayList<SaveFileItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setListener(ImageSelectListener imageSelectListener) {
        this.listener = imageSelectListener;
    }

    @Override
    public void onBindViewHolder(SaveFileViewHolder viewHolder, final int i) {
        viewHolder.titleView.setText(this.items.get(i).getSave_file_title());
        // getSave_file_image must return a drawable resource id, since setImageResource takes one.
        viewHolder.imageView.setImageResource(this.items.get(i).getSave_file_image());
        viewHolder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a click on row 3 sends "3". The listener must be set before any click.
                listener.onItemSelected("" + i);
            }
        });
    }

    @Override
    public SaveFileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SaveFileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.save_file_item, null));
    }

    public class SaveFileViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cellLayout;
        ImageView imageView;
        VideoAllInOneTextView titleView;

        public SaveFileViewHolder(View view) {
            super(view);
            this.titleView = (VideoAllInOneTextView) view.findViewById(R.id.itemtitle);
            this.cellLayout = (LinearLayout) view.findViewById(R.id.cell_layout);
            this.imageView = (ImageView) view.findViewById(R.id.item_image);
        }
    }
}
