/*
 * Lists videos for one folder name, which arrives in the fragment arguments, as a vertical list,
 * and shows a no-data panel when none are found. LoadVideosTask turns the folder name into a
 * storage path and a public path through MediaFileUtils. It scans each path that exists with
 * VideoScanner, joins the results and reverses them. On the main thread it then builds the list
 * with VideoListAdapter or shows the empty panel. Deletions reported through onItemDeleted shrink
 * the same list object the adapter holds. Unlike the other list fragments, all state here is per
 * instance.
 */
package app.audio.list;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.VideoListAdapter;

import app.video.editor.core.loader.VideoScanner;

import app.ui.listener.ColorSelectListener;

import com.app.videoeditor.videoallinone.model.VideoItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.ItemSpacingDecoration;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VideoListFragment extends Fragment implements ColorSelectListener {
    View rootView;

    RecyclerView recyclerView;
    /**
     * Set to an empty list in the constructor, so it is never null before the task assigns the
     * scanned list.
     */
    ArrayList<VideoItem> videoList;
    VideoListAdapter adapter;
    LinearLayout contentLayout, noDataLayout;
    String folderPath;

    public VideoListFragment() {
        videoList = new ArrayList<>();
        folderPath = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);

        bindViews(rootView);
        // Arguments are null when the fragment is built with the bare constructor rather than
        // newInstance. folderPath then stays the empty string.
        if (getArguments() != null) {
            folderPath = getArguments().getString("folder_path", "");
        }

        loadVideos();

        return rootView;
    }

    private void loadVideos() {
        new LoadVideosTask().execute("");
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());


        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        try {
            // If creating the spacing decoration throws, only the spacing is skipped, and the
            // adapter is still attached below.
            recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));

        } catch (Exception e) {

        }

        // The adapter receives the same list object that onItemDeleted later removes from, so the
        // two stay in step.
        adapter = new VideoListAdapter(videoList, getActivity(), IntentExtraKeys.playVideo);
        adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The folder goes in the fragment arguments, so a fragment made again after a turn or a
     * restore lists the same folder.
     */
    public static Fragment newInstance(String folderPath) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("folder_path", folderPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemDeleted(int index) {
        if (adapter != null) {
            // index must be a valid position in videoList, or remove throws
            // IndexOutOfBoundsException.
            videoList.remove(index);
            adapter.notifyItemRemoved(index);
            // Rebinds the rows after the removed one. For example, removing index 0 of two videos
            // leaves one, now at index 0.
            adapter.notifyItemRangeChanged(index, videoList.size());
            if (videoList.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    public void bindViews(View v) {
        noDataLayout = (LinearLayout) v.findViewById(R.id.no_data_layout);
        contentLayout = (LinearLayout) v.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.list_video);
    }

    private class LoadVideosTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // This local list shadows the field, and it is published to the field only after it
            // has been fully built.
            ArrayList<VideoItem> videoList = new ArrayList<>();
            String publicPath = MediaFileUtils.getPublicOutputPath(folderPath);
            String storagePath = MediaFileUtils.getStorageOutputPath(folderPath);


            ArrayList<VideoItem> storageVideos = null;
            ArrayList<VideoItem> publicVideos = null;

            // A null path or a directory that does not exist is skipped, and its list stays null
            // so nothing is added from it.
            if (storagePath != null && new File(storagePath).exists()) {
                storageVideos = VideoScanner.scanVideos(getActivity(), storagePath);
            }
            if (publicPath != null && new File(publicPath).exists()) {
                publicVideos = VideoScanner.scanVideos(getActivity(), publicPath);
            }
            if (storageVideos != null) {
                // Storage results go in first, then public ones. For example, storage [a, b] and
                // public [c] give [a, b, c], which the reverse below turns into [c, b, a].
                videoList.addAll(storageVideos);
            }

            if (publicVideos != null) {
                videoList.addAll(publicVideos);
            }

            // Newest entries first
            Collections.reverse(videoList);

            // The field is assigned here, in the background, and onPostExecute reads it on the
            // main thread afterwards.
            VideoListFragment.this.videoList = videoList;
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            if (VideoListFragment.this.videoList != null) {
                // A folder with no videos, or with neither path present, leads to the no-data
                // panel.
                if (VideoListFragment.this.videoList.size() != 0) {
                    setupRecyclerView();
                    contentLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                contentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
