/*
 * Shows the files in the directory named by MediaFileUtils.videoThumbnailDir as a two-column grid,
 * and opens FramePreviewActivity when a cell is picked. LoadSavedFramesTask fills the static
 * frameList in the background through listFrames, then builds the grid or shows the no-data panel.
 * The list, adapter and panels are static, so the static removeFrame can drop an entry and refresh
 * the grid without a fragment instance. removeFrame needs the grid to have been set up first.
 */
package app.audio.list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ExtractedFrameAdapter;

import app.ui.listener.BackgroundSelectListener;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.activities.FramePreviewActivity;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SavedFramesFragment extends Fragment implements BackgroundSelectListener {
    View rootView;
    RecyclerView recyclerView;
    static ArrayList<String> frameList = new ArrayList<>();
    /**
     * Static, so removeFrame can reach the adapter. It is only assigned once setupRecyclerView
     * runs.
     */
    static ExtractedFrameAdapter adapter;
    static LinearLayout contentLayout, noDataLayout;


    public SavedFramesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);


        bindViews(rootView);

        new LoadSavedFramesTask().execute("");

        return rootView;
    }

    // Removes a frame from the shared list and updates the empty state
    public static void removeFrame(int position){
        // An out-of-range position, or a null adapter or panel, throws inside the try and the
        // catch swallows it.
        try {
            if(frameList!=null){
                frameList.remove(position);
                adapter.notifyItemRemoved(position);
                // Rebinds the cells after the removed one so each keeps the right index. For
                // example, removing position 0 of three frames shifts the other two to 0 and 1.
                adapter.notifyItemRangeChanged(position, frameList.size());
                if(frameList.size()!=0){
                    noDataLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){

        }

    }

    private void setupRecyclerView() {
        // Two columns, so frames at positions 0 and 1 share the first row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ExtractedFrameAdapter(frameList, getActivity(), IntentExtraKeys.extractFrame);
        // The fragment is registered as listener so that picking a cell calls onPositionSelected.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    public ArrayList<String> listFrames() {
        ArrayList<String> files = new ArrayList<>();
        File[] arrfile = new File(MediaFileUtils.videoThumbnailDir).listFiles();
        if (arrfile != null) {
            // Files are sorted by File.compareTo, which compares pathnames as strings. So
            // "frame_10.jpg" sorts before "frame_2.jpg".
            Arrays.sort(arrfile);
            for (int i = 0; i < arrfile.length; i++) {
                // Subfolders and any ".nomedia" file, in any letter case, are left out, so only
                // regular files become grid cells.
                if (arrfile[i].isFile() && !arrfile[i].getName().equalsIgnoreCase(".nomedia")) {
                    String fullPath = arrfile[i].getAbsolutePath();
                    files.add(fullPath);
                }
            }
        }
        return files;
    }

    public void bindViews(View v) {
        noDataLayout = (LinearLayout) v.findViewById(R.id.no_data_layout);
        contentLayout = (LinearLayout) v.findViewById(R.id.main_content_layout);
        recyclerView = (RecyclerView) v.findViewById(R.id.list_video);
    }

    @Override
    public void onPositionSelected(int pos) {
        Intent i = new Intent(getActivity(), FramePreviewActivity.class);
        i.putExtra("save_path", MediaFileUtils.videoThumbnailDir);
        i.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.videoThumbnail);
        // pos is the index into frameList, which follows the sorted order that listFrames
        // produced.
        i.putExtra("position", pos);
        i.putExtra("frome_save_file_fragment", "true");
        startActivity(i);
    }

    private class LoadSavedFramesTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // The reference is swapped for a new list rather than filled in place.
            frameList = listFrames();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            for (int i = 0; i < frameList.size(); i++) {
            }
            if (frameList != null) {

                if (frameList.size() > 0) {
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
