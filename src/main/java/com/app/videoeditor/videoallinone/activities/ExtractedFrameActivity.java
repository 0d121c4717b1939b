/*
 * Receives a frames folder ("save_file_path") and a mode string, and passes the mode unchanged to
 * the grid adapter and to FramePreviewActivity. The grid lists the folder through
 * FramePreviewActivity.listFrames, the same sorted listing that the preview pages through, so a
 * tapped grid index opens the same file there.
 */
package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ExtractedFrameAdapter;
import app.ui.listener.BackgroundSelectListener;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;

/**
 * Grid of the frames that one extraction wrote into its folder; a tap opens the frame in
 * FramePreviewActivity.
 */
public class ExtractedFrameActivity extends AppCompatActivity implements BackgroundSelectListener {

    private String savePath;
    private String mode;
    private RecyclerView frameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extracted_frame);
        savePath = getIntent().getStringExtra("save_file_path");
        mode = getIntent().getStringExtra(IntentExtraKeys.fromWhereKey);
        frameList = (RecyclerView) findViewById(R.id.frame_recycle);
        frameList.setLayoutManager(new GridLayoutManager(this, 2));
        ((ImageView) findViewById(R.id.back_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The folder is read again each time the screen comes back, so a frame deleted in the preview
     * leaves the grid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the grid is filled on first open as well as
        // on return.
        ExtractedFrameAdapter adapter = new ExtractedFrameAdapter(FramePreviewActivity.listFrames(savePath), this, mode);
        adapter.setListener(this);
        frameList.setAdapter(adapter);
    }

    @Override
    public void onPositionSelected(int position) {
        // position is the adapter index, which is the file's index in listFrames order; the
        // preview uses it with the same folder.
        Intent intent = new Intent(this, FramePreviewActivity.class);
        intent.putExtra("save_path", savePath);
        intent.putExtra(IntentExtraKeys.fromWhereKey, mode);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
