package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LanguageAdapter;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The languages of the app, the stored one checked; the one tapped is stored and the app's
 * screens show it.
 */
public class LanguageSettingActivity extends AppCompatActivity {

    private String[] languageCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // R.array.language_codes must list the codes in the same order as R.array.languages, since
        // a row's position picks its code.
        languageCodes = getResources().getStringArray(R.array.language_codes);
        LanguageAdapter adapter = new LanguageAdapter(this,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languages))));
        String language = VideoAllInOneApplication.getPreferencesFor(this).getString(VideoAllInOneApplication.LANGUAGE, "");
        // indexOf gives -1 when nothing is stored yet (the "" default) or the stored code is
        // unknown. Math.max turns that into the first row.
        adapter.setSelectedPosition(Math.max(0, Arrays.asList(languageCodes).indexOf(language)));
        RecyclerView languageList = (RecyclerView) findViewById(R.id.language_list);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        languageList.setAdapter(adapter);
    }

    /**
     * Stores the language and opens the start again in place of the screens already made in the
     * old one.
     */
    public void onLanguageSelected(int position) {
        // apply() writes to disk later but changes the in-memory preferences at once, so the
        // restarted MainActivity already reads the new code.
        VideoAllInOneApplication.getPreferencesFor(this).edit()
                .putString(VideoAllInOneApplication.LANGUAGE, languageCodes[position]).apply();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity of the task, so no screen built in the old
        // language stays on the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
