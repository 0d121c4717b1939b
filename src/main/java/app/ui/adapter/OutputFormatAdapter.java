/*
 * Shows output format names as a radio list. The selected format is drawn with the primary colour
 * and a selector drawable, and the rest are drawn in white with a disabled radio drawable. The
 * selection is kept in a map from row index to format name that holds one entry: the constructor
 * seeds index 0, and each tap clears the map and replaces the entry. After a tap the listener gets
 * the index and all rows are redrawn against the map.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.listener.BackgroundSelectListener;

public class OutputFormatAdapter extends RecyclerView.Adapter<OutputFormatAdapter.OutputFormatViewHolder> {

    BackgroundSelectListener listener;
    Context context;
    ArrayList<String> formats;
    /**
     * Maps a row index to its format name. Bind only checks whether the row's index is a key.
     */
    HashMap<Integer, String> selectedFormats = new HashMap<>();

    public class OutputFormatViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        RadioButton radioButton;
        VideoAllInOneTextView formatText;

        public OutputFormatViewHolder(View view) {
            super(view);
            formatText = (VideoAllInOneTextView) view.findViewById(R.id.output_format_text);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_output_format);
            radioButton =  (RadioButton) view.findViewById(R.id.radio_btn);
        }
    }

    public OutputFormatAdapter(ArrayList<String> formats, Context context) {
        this.formats = formats;
        this.context = context;
        // Selects the first format by default. An empty list makes ArrayList.get throw
        // IndexOutOfBoundsException here.
        selectedFormats.put(0, formats.get(0));
    }

    public void setListener(BackgroundSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public OutputFormatViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new OutputFormatViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_output_format, null));
    }

    @Override
    public void onBindViewHolder( final OutputFormatViewHolder outputFormatViewHolder, final int i) {
        outputFormatViewHolder.formatText.setText(formats.get(i));
        // Both branches set the check state, drawable and text colour, so a recycled row never
        // keeps the look of the row it showed before.
        if (selectedFormats.containsKey(i)) {
            outputFormatViewHolder.radioButton.setChecked(true);
            outputFormatViewHolder.radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
            outputFormatViewHolder.formatText.setTextColor(this.context.getResources().getColor(R.color.colorPrimary));
        } else {
            outputFormatViewHolder.radioButton.setChecked(false);
            outputFormatViewHolder.radioButton.setButtonDrawable(R.drawable.ic_disableradiobtn);
            outputFormatViewHolder.formatText.setTextColor(this.context.getResources().getColor(R.color.white));
        }
        outputFormatViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first keeps at most one key. For example, tapping row 2 while row 0 is
                // selected leaves only index 2 mapped to formats.get(2).
                selectedFormats.clear();
                selectedFormats.put(i, formats.get(i));
                listener.onPositionSelected(i);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return formats.size();
    }
}
