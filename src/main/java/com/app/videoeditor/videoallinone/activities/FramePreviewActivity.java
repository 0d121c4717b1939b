package com.app.videoeditor.videoallinone.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.audio.list.SavedFramesFragment;
import app.ui.adapter.FramePagerAdapter;
import app.ui.listener.ColorSelectListener;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pages through the images of one folder ("save_path"), starting at "position", and deletes the
 * one shown. The position indexes the folder as listFrames reads it, as the grids that start
 * this screen do.
 */
public class FramePreviewActivity extends AppCompatActivity implements ColorSelectListener {

    private ArrayList<String> frames;
    private FramePagerAdapter pagerAdapter;
    private ViewPager framePager;

    /**
     * The plain files of a folder by name, without the .nomedia marker.
     */
    public static ArrayList<String> listFrames(String folder) {
        ArrayList<String> files = new ArrayList<>();
        File[] folderFiles = new File(folder).listFiles();
        if (folderFiles != null) {
            // File sorts by path as text, so "frame10.jpg" comes before "frame2.jpg". Positions
            // from the grids rely on this same order.
            Arrays.sort(folderFiles);
            for (File file : folderFiles) {
                // Folders are left out too.
                if (file.isFile() && !file.getName().equalsIgnoreCase(".nomedia")) {
                    files.add(file.getAbsolutePath());
                }
            }
        }
        return files;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_preview);
        frames = listFrames(getIntent().getStringExtra("save_path"));
        framePager = (ViewPager) findViewById(R.id.frame_pager);
        pagerAdapter = new FramePagerAdapter(this, frames);
        framePager.setAdapter(pagerAdapter);
        // Without "position", the first page opens.
        framePager.setCurrentItem(getIntent().getIntExtra("position", 0));
        ((ImageView) findViewById(R.id.back_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.delete_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page shown at the time of the tap is the one offered for deletion.
                int position = framePager.getCurrentItem();
                MediaFileUtils.showDeleteAudioDialog(FramePreviewActivity.this, frames,
                        new File(frames.get(position)).getName(), position, FramePreviewActivity.this);
            }
        });
    }

    /**
     * The file is gone: its page leaves the pager, and the grid of the saved frames when that
     * opened this screen; the screen closes with the last one.
     */
    @Override
    public void onItemDeleted(int position) {
        // The item is removed here first, then the pager is given the shorter list.
        frames.remove(position);
        pagerAdapter.setItems(frames);
        // Only a String extra equal to "true" counts. The same index goes to that grid, whose
        // order matches listFrames.
        if ("true".equals(getIntent().getStringExtra("frome_save_file_fragment"))) {
            SavedFramesFragment.removeFrame(position);
        }
        // With no page left there is nothing to show.
        if (frames.isEmpty()) {
            finish();
        }
    }
}
