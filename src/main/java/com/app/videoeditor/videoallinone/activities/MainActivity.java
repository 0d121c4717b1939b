package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.model.VideoItem;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.audio.list.AudioListFragment;
import app.audio.list.FolderListFragment;
import app.audio.list.ImageFolderFragment;
import app.audio.list.SavedFramesFragment;
import app.audio.list.VideoListFragment;
import app.ui.adapter.VideoListAdapter;
import app.ui.listener.ColorSelectListener;
import app.ui.listener.VideoOptionsListener;
import app.video.editor.core.loader.VideoScanner;

/**
 * The start: the list of tools above the device's videos.
 */
public class MainActivity extends AppCompatActivity implements VideoOptionsListener, ColorSelectListener {

    /**
     * The VideoListAdapter action of each tool that works on one video, in the order of
     * R.array.tools. Boomerang takes the tapped video itself; the entries after these open their
     * own screens.
     */
    static final String[] toolActions = {IntentExtraKeys.playAction, IntentExtraKeys.cutAction,
            IntentExtraKeys.secondCutAction, IntentExtraKeys.thirdCutAction, IntentExtraKeys.convertAction,
            IntentExtraKeys.secondConvertAction, IntentExtraKeys.splitAction, IntentExtraKeys.secondSplitAction,
            IntentExtraKeys.thirdSplitAction, IntentExtraKeys.muteAction, IntentExtraKeys.secondMuteAction,
            IntentExtraKeys.effectMuteAction, IntentExtraKeys.secondEffectMuteAction, IntentExtraKeys.thirdMuteAction,
            IntentExtraKeys.resizeAction, IntentExtraKeys.rotateAction, IntentExtraKeys.cropAction,
            IntentExtraKeys.fadeAction, IntentExtraKeys.adjustAction, IntentExtraKeys.createGifAction,
            IntentExtraKeys.blurBackAction, IntentExtraKeys.watermarkAction, IntentExtraKeys.overlayAction,
            IntentExtraKeys.mirrorAction, IntentExtraKeys.blackAndWhiteAction, IntentExtraKeys.boxBlurAction,
            IntentExtraKeys.backgroundAction, IntentExtraKeys.videoEffectAction, IntentExtraKeys.selectAction};
    /**
     * The three rows after the single-video tools. With the 29 actions listed, COMBINE is row 29,
     * MY_CREATIONS row 30 and LANGUAGE row 31. R.array.tools must hold these three in this order
     * right after its first 29 entries.
     */
    static final int COMBINE = toolActions.length;
    static final int MY_CREATIONS = COMBINE + 1;
    static final int LANGUAGE = COMBINE + 2;

    ArrayList<VideoItem> videos = new ArrayList<>();
    ListView toolList;
    RecyclerView videoList;
    boolean showingCreations;
    /**
     * Starts as playAction, so the list shown on the first resume sends a tapped video to
     * playback.
     */
    String action = IntentExtraKeys.playAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolList = (ListView) findViewById(R.id.tool_list);
        toolList.setAdapter(new ArrayAdapter<>(this, R.layout.item_tool, getResources().getStringArray(R.array.tools)));
        toolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While My creations is shown, the same ListView holds R.array.creations, so a
                // position means a creations entry, not a tool.
                if (showingCreations) {
                    showCreation(position);
                } else if (position < toolActions.length) {
                    // The action picks the screen that a tapped video goes to. It takes effect in
                    // the adapter that showVideos builds next.
                    action = toolActions[position];
                    showVideos();
                } else if (position == COMBINE) {
                    startActivity(new Intent(MainActivity.this, FramePickerActivity.class));
                } else if (position == MY_CREATIONS) {
                    showCreations(true);
                } else if (position == LANGUAGE) {
                    startActivity(new Intent(MainActivity.this, LanguageSettingActivity.class));
                }
            }
        });
        videoList = (RecyclerView) findViewById(R.id.video_list);
        videoList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The videos in a list made with the chosen tool's action, which routes a tapped video to
     * that tool's screen.
     */
    private void showVideos() {
        // A new adapter each time, so the current action is the one it routes with.
        VideoListAdapter adapter = new VideoListAdapter(videos, this, action);
        adapter.setSelectListener(this);
        adapter.setDeleteListener(this);
        videoList.setAdapter(adapter);
    }

    /**
     * Only the Boomerang tool lists the videos to select one.
     */
    @Override
    public void onVideoSelected(VideoItem video) {
        startBoomerang(video);
    }

    @Override
    public void onItemDeleted(int position) {
        // position must index videos, the list the adapter was given.
        videos.remove(position);
        videoList.getAdapter().notifyDataSetChanged();
    }

    /**
     * The feature key of each video folder of My creations, in the order of R.array.creations; the
     * entries after these are the audio, frame, GIF and thumbnail lists.
     */
    static final String[] creationKeys = {IntentExtraKeys.joinVideo, IntentExtraKeys.cutVideo, IntentExtraKeys.convertVideo,
            IntentExtraKeys.omitVideo, IntentExtraKeys.splitVideo, IntentExtraKeys.speedVideo, IntentExtraKeys.muteVideo,
            IntentExtraKeys.resizeVideo, IntentExtraKeys.boomerangVideo, IntentExtraKeys.combineVideo, IntentExtraKeys.rotateVideo,
            IntentExtraKeys.mirrorEffect, IntentExtraKeys.reverseVideo, IntentExtraKeys.videoEffect, IntentExtraKeys.blackAndWhite,
            IntentExtraKeys.videoVolume, IntentExtraKeys.cropVideo, IntentExtraKeys.addMusic, IntentExtraKeys.replaceAudio,
            IntentExtraKeys.colorOverlay, IntentExtraKeys.watermark, IntentExtraKeys.blurBackground, IntentExtraKeys.boxBlur,
            IntentExtraKeys.background, IntentExtraKeys.compressVideo, IntentExtraKeys.splitScreen, IntentExtraKeys.adjust,
            IntentExtraKeys.fadeVideo};

    /**
     * The saved-output list of each entry of R.array.creations.
     */
    static Fragment creationFragment(int position) {
        // creationKeys has 28 entries, so positions 0 to 27 are video folders, 28 is the audio
        // list, 29 the folder list, 30 the image folders and 31 the saved frames.
        if (position < creationKeys.length) {
            return VideoListFragment.newInstance(creationKeys[position]);
        }
        switch (position - creationKeys.length) {
            case 0:
                return new AudioListFragment();
            case 1:
                return new FolderListFragment();
            case 2:
                return new ImageFolderFragment();
            default:
                // Any position past the last named entry also lands here, so an extra
                // R.array.creations row opens SavedFramesFragment.
                return new SavedFramesFragment();
        }
    }

    /**
     * My creations: the tool list gives way to the kinds of saved outputs (R.array.creations), and
     * the videos come back with the tools.
     */
    void showCreations(boolean shown) {
        // Set before the list changes, since the click listener reads it to tell what a position
        // means.
        showingCreations = shown;
        toolList.setAdapter(new ArrayAdapter<>(this, R.layout.item_tool,
                getResources().getStringArray(shown ? R.array.creations : R.array.tools)));
        // On the way in, the videos stay in view until an entry is tapped. On the way out, the
        // creations container is hidden and the videos and their title come back.
        if (!shown) {
            findViewById(R.id.creations_container).setVisibility(View.GONE);
            videoList.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.list_title)).setText(R.string.videos);
        }
    }

    /**
     * The list of one kind of saved outputs, in place of the videos.
     */
    void showCreation(int position) {
        // commitNow runs the replace at once, so the fragment is in the container before the
        // container is made visible.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.creations_container, creationFragment(position)).commitNow();
        videoList.setVisibility(View.GONE);
        findViewById(R.id.creations_container).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.list_title)).setText((String) toolList.getAdapter().getItem(position));
    }

    @Override
    public void onBackPressed() {
        // Back first leaves My creations for the tools, and only leaves the activity from the tool
        // list.
        if (showingCreations) {
            showCreations(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * BoomerangEffectActivity deletes its clip when the user backs out, as it did for a camera
     * capture, so it gets a copy of the video in the captured folder in place of one.
     */
    private void startBoomerang(VideoItem video) {
        // The folder must exist before the copy is written into it.
        VideoAllInOneApplication.createDirectory(MediaFileUtils.boomerangCapturedDir);
        // The copy keeps the source's file name, so copying the same video again writes over the
        // earlier copy.
        File copy = new File(MediaFileUtils.boomerangCapturedDir, new File(video.getVideopath()).getName());
        try (InputStream in = new FileInputStream(video.getVideopath()); OutputStream out = new FileOutputStream(copy)) {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(this, BoomerangEffectActivity.class);
        intent.putExtra("video_path", copy.getPath());
        intent.putExtra("video_duration", video.getDuration());
        intent.putExtra("video_title", video.getVideotitle());
        startActivity(intent);
    }

    /**
     * The videos are scanned again each time the screen comes back, so that new outputs show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, or every return to this screen would add the same videos again.
        videos.clear();
        videos.addAll(VideoScanner.scanVideos(this, "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)));
        videos.addAll(VideoScanner.scanVideos(this, "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)));
        // Rebuilt with the current action, so coming back from a tool shows that tool's list
        // again.
        showVideos();
    }
}
