/*
 * Builds a picker list from the videos that VideoScanner finds under the public Movies and DCIM
 * folders, Movies first, and returns the tapped VideoItem to the screen that started it for a
 * result. The same list object backs the adapter, and a deletion removes from it before the list
 * is handed back.
 */
package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;

import java.util.ArrayList;

import app.ui.adapter.VideoAdapter;
import app.ui.listener.ColorSelectListener;
import app.ui.listener.VideoOptionsListener;
import app.video.editor.core.loader.VideoScanner;

/**
 * Lists the device's videos for JoinVideoPreview and hands the tapped one back as "video".
 */
public class JoinVideoActivity extends AppCompatActivity implements VideoOptionsListener, ColorSelectListener {

    private ArrayList<VideoItem> videos = new ArrayList<>();
    private VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_video);
        // Concatenating with "" turns the File into its path string.
        videos.addAll(VideoScanner.scanVideos(this, "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)));
        videos.addAll(VideoScanner.scanVideos(this, "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)));
        RecyclerView recyclerView = findViewById(R.id.video_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter(videos, this, IntentExtraKeys.fromJoinVideo);
        adapter.setVideoListener(this);
        adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onVideoSelected(VideoItem video) {
        Intent result = new Intent();
        result.putExtra("video", video);
        // The caller reads the VideoItem back from the result Intent under "video"; finish then
        // closes the picker.
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * A video deleted through its row menu leaves the list.
     */
    @Override
    public void onItemDeleted(int position) {
        // position must lie in 0..size-1 or remove throws IndexOutOfBoundsException; the list is
        // changed first so the adapter is given the shorter list.
        videos.remove(position);
        adapter.setVideos(videos);
    }
}
