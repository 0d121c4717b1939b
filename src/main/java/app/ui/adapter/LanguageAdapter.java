/*
 * Lists language names as a single-choice radio list and tells the owning settings activity which
 * index was picked. The selected index lives in the adapter and starts at 0. Each bind checks or
 * unchecks the row's radio button against it, so recycled rows show the right state. A tap stores
 * the new index, redraws all rows to move the check, and then calls the activity.
 */
package app.ui.adapter;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.activities.LanguageSettingActivity;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private LanguageSettingActivity activity;
    ArrayList<String> languages;
    SharedPreferences preferences;
    int selectedPosition = 0;

    public LanguageAdapter(LanguageSettingActivity activity, ArrayList<String> languages) {
        this.activity = activity;
        // The preferences are looked up through the application helper for this activity.
        this.preferences = VideoAllInOneApplication.getPreferencesFor(activity);
        this.preferences.edit();
        this.languages = languages;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return this.languages != null ? this.languages.size() : 0;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LanguageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language, null));
    }

    /**
     * Changes the checked row without redrawing, so call a notify method afterward for the change
     * to show.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        protected VideoAllInOneTextView titleText;

        public LanguageViewHolder(View view) {
            super(view);
            this.radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            this.titleText = (VideoAllInOneTextView) view.findViewById(R.id.title_text);
        }
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder languageViewHolder, final int i) {
        languageViewHolder.titleText.setText(this.languages.get(i));
        if (this.selectedPosition == i) {
            languageViewHolder.radioButton.setChecked(true);
        } else {
            languageViewHolder.radioButton.setChecked(false);
        }
        languageViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is stored before notifyDataSetChanged so the redraw checks only this
                // row. The activity is told of the choice after that.
                LanguageAdapter.this.selectedPosition = i;
                LanguageAdapter.this.notifyDataSetChanged();
                activity.onLanguageSelected(i);
            }
        });
    }
}
