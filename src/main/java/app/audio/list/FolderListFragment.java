/*
 * Lists every entry in the directory named by MediaFileUtils.extractFrameDir as a vertical list,
 * or shows a no-data panel when the directory is empty. onCreateView inflates the layout, binds
 * the views and starts LoadFolderTask. That task builds the path list off the main thread through
 * listFrameFolders. Back on the main thread it either builds the RecyclerView around
 * SaveFileAdapter2 or swaps which panel is visible. The path list and both panels are static
 * fields, so every instance of the fragment shares them.
 */
package app.audio.list;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.SaveFileAdapter2;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.ItemSpacingDecoration;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FolderListFragment extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    SaveFileAdapter2 adapter;
    /**
     * Static, so these hold whichever panels the most recent bindViews call found, and
     * onPostExecute toggles those.
     */
    static LinearLayout noDataLayout, contentLayout;
    static ArrayList<String> fileList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);

        // Views must be bound before the task starts, because onPostExecute reads recyclerView and
        // both panels.
        bindViews(rootView);

        new LoadFolderTask().execute("");

        return rootView;
    }

    private void setupRecyclerView() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());


            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
            // Each call adds one more spacing decoration, and setupRecyclerView runs once per task
            // run that finds entries.
            recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));

            // The adapter gets a reference to the current fileList, and
            // IntentExtraKeys.extractFrame tells it which screen it serves.
            adapter = new SaveFileAdapter2(fileList, getActivity(), IntentExtraKeys.extractFrame);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {

        }
    }

    /**
     * Returns the absolute path of every entry, whether file or subfolder, in the order listFiles
     * gives. A missing or unreadable directory makes listFiles return null, which yields an empty
     * list.
     */
    public ArrayList<String> listFrameFolders() {
        ArrayList<String> paths = new ArrayList<>();
        File file = new File(MediaFileUtils.extractFrameDir);
        File[] fileArr = file.listFiles();
        if (fileArr != null) {
            for (int i = 0; i < fileArr.length; i++) {
                paths.add(fileArr[i].getAbsolutePath());
            }
        }
        return paths;
    }

    public void bindViews(View v) {
        noDataLayout = (LinearLayout) v.findViewById(R.id.no_data_layout);
        contentLayout = (LinearLayout) v.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.list_video);
    }

    private class LoadFolderTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            fileList.clear();
            // fileList now points to a new list, so an adapter built on the old list no longer
            // sees the same object.
            fileList = listFrameFolders();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            if (fileList != null) {

                // For example, three folders lead to the list being shown, and zero lead to the
                // no-data panel.
                if (fileList.size() > 0) {
                    setupRecyclerView();
                    noDataLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }
}
