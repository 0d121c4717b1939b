/*
 * Lists output formats as radio rows, greying out the file's current format and checking the one
 * the user picks. selectedMap holds the picked position and its name. A click on any other row
 * clears the map, stores the new row, reports the format name through the listener from
 * setListener and rebinds every row, so after any click the map holds exactly one entry. Bind
 * picks one of four looks from two tests: whether the row is in the map, and whether its name
 * equals currentFormat ignoring case.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.ImageSelectListener;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FormatAdapter extends RecyclerView.Adapter<FormatAdapter.FormatViewHolder> {


    Context context;
    ImageSelectListener listener;
    ArrayList<String> items;
    /**
     * Maps a row position to the format name at that position, for the row picked last.
     */
    HashMap<Integer, String> selectedMap = new HashMap<>();
    String currentFormat;

    /**
     * currentFormat must not be null, because bind and click call methods on it.
     */
    public FormatAdapter(ArrayList<String> formats, Context context, String currentFormat) {
        this.items = formats;
        this.context = context;
        this.currentFormat = currentFormat;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setListener(ImageSelectListener imageSelectListener) {
        this.listener = imageSelectListener;
    }

    @Override
    public void onBindViewHolder(FormatViewHolder formatViewHolder, final int i) {
        formatViewHolder.titleView.setText(this.items.get(i));
        // Example: currentFormat "MP4" and items ["mp4","avi","mkv"] with nothing picked. Row 0
        // gets the disabled drawable and disable_clr, and rows 1 and 2 get the normal selector
        // with white text, all unchecked. After a click on "avi", row 1 is checked and shown in
        // colorPrimary.
        if (this.selectedMap.containsKey(i)) {
            if (this.currentFormat.equalsIgnoreCase(this.items.get(i))) {
                formatViewHolder.radioButton.setButtonDrawable(R.drawable.ic_disableradiobtn);
                formatViewHolder.radioButton.setChecked(false);
                formatViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.disable_clr));
            } else {
                formatViewHolder.radioButton.setChecked(true);
                formatViewHolder.radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
                formatViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            // The row is unchecked explicitly because a recycled holder may still be checked from
            // the previously picked row.
            formatViewHolder.radioButton.setChecked(false);
            if (this.currentFormat.equalsIgnoreCase(this.items.get(i))) {
                formatViewHolder.radioButton.setButtonDrawable(R.drawable.ic_disableradiobtn);
                formatViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.disable_clr));
            } else {
                // The button drawable is reset too, so a recycled disabled row loses its icon.
                formatViewHolder.radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
                formatViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
        formatViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same test as the bind above, so the row drawn disabled cannot be picked.
                if (currentFormat.equalsIgnoreCase(items.get(i))) {
                    return;
                }
                // Clearing before the put keeps a single picked row, so the old row loses its
                // check on the rebind below.
                selectedMap.clear();
                selectedMap.put(i, FormatAdapter.this.items.get(i));
                // The listener receives the format name rather than the position, and it must be
                // set before any click.
                listener.onItemSelected(FormatAdapter.this.items.get(i));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FormatViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FormatViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_output_format, null));
    }

    public class FormatViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        RadioButton radioButton;
        VideoAllInOneTextView titleView;

        public FormatViewHolder(View view) {
            super(view);
            this.titleView = (VideoAllInOneTextView) view.findViewById(R.id.output_format_text);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.item_output_format);
            this.radioButton = (RadioButton) view.findViewById(R.id.radio_btn);
        }
    }
}
