/*
 * Shows the entries of the directory named by MediaFileUtils.createGifDir as a vertical list, or a
 * no-data panel when it is empty. It mirrors FolderListFragment: onCreateView binds the views, and
 * LoadImageFolderTask fills the static fileList through listGifs in the background, then shows
 * either the list or the empty panel. As the adapter's listener, the fragment also handles
 * deletions in onItemDeleted. That method removes the path from the same list the adapter holds
 * and updates the panels.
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

import app.ui.listener.ColorSelectListener;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.ItemSpacingDecoration;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ImageFolderFragment extends Fragment implements ColorSelectListener {
    View rootView;
    RecyclerView recyclerView;
    SaveFileAdapter2 adapter;
    static LinearLayout noDataLayout, contentLayout;
    /**
     * Static, so the list is shared by every instance, and the adapter holds this same object
     * until the task replaces it.
     */
    static ArrayList<String> fileList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_fragment, container, false);

        bindViews(rootView);

        new LoadImageFolderTask().execute("");

        return rootView;
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());


        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getActivity()));

        adapter = new SaveFileAdapter2(fileList, getActivity(), IntentExtraKeys.createGif);
        // Registering this fragment routes removals from the adapter to onItemDeleted.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Gives one absolute path per directory entry, unsorted, with no filter on type. A missing
     * directory gives an empty list.
     */
    public ArrayList<String> listGifs() {
        ArrayList<String> paths = new ArrayList<>();
        File file = new File(MediaFileUtils.createGifDir);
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

    @Override
    public void onItemDeleted(int index) {
        // adapter stays null until setupRecyclerView has run, which happens only when the scan
        // found entries, so deletions before that do nothing.
        if (adapter != null) {
            // index must be within 0 to size minus one of the shared list, or remove throws
            // IndexOutOfBoundsException.
            fileList.remove(index);
            adapter.notifyItemRemoved(index);
            // Rebinds the rows after the removed one so their positions match the shorter list.
            // For example, deleting index 1 of four paths leaves three, and the rows that were 2
            // and 3 now show as 1 and 2.
            adapter.notifyItemRangeChanged(index, fileList.size());
            // When the last item is deleted, the size is 0 and the view switches to the no-data
            // panel.
            if (fileList.size() > 0) {
                contentLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private class LoadImageFolderTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strArr) {
            fileList.clear();
            fileList = listGifs();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String str) {
            if (fileList != null) {
                if (fileList.size() > 0) {
                    setupRecyclerView();
                    noDataLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // The early return keeps the empty-panel lines below from overriding the
                    // visible list.
                    return;
                }
                noDataLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                return;
            }
            noDataLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

        }
    }
}
