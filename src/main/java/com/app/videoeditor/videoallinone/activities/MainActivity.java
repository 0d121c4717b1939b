package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.model.VideoItem;

import java.util.ArrayList;

import app.video.editor.core.loader.VideoScanner;

/**
 * The start: the list of tools above the device's videos.
 */
public class MainActivity extends AppCompatActivity {

    ArrayList<VideoItem> videos = new ArrayList<>();
    ListView videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView toolList = (ListView) findViewById(R.id.tool_list);
        toolList.setAdapter(new ArrayAdapter<>(this, R.layout.item_tool, getResources().getStringArray(R.array.tools)));
        toolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tool = (String) parent.getItemAtPosition(position);
                if (tool.equals("Combine")) {
                    startActivity(new Intent(MainActivity.this, FramePickerActivity.class));
                }
            }
        });
        videoList = (ListView) findViewById(R.id.video_list);
    }

    /**
     * The videos are scanned again each time the screen comes back, so that new outputs show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videos.clear();
        videos.addAll(VideoScanner.scanVideos(this, "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)));
        videos.addAll(VideoScanner.scanVideos(this, "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)));
        ArrayList<String> titles = new ArrayList<>();
        for (VideoItem video : videos) {
            titles.add(video.getVideotitle());
        }
        videoList.setAdapter(new ArrayAdapter<>(this, R.layout.item_tool, titles));
    }
}
