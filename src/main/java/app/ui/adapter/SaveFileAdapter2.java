/*
 * Lists saved file paths, with the file name as the title and the full path below it. The type
 * string given at construction decides behaviour: a tap opens a frame viewer for the frame-extract
 * type or a gif preview for the gif type, and only the gif type shows a popup menu button. The
 * menu button gets a SaveFileItemClickListener holding this adapter, the path and the row index.
 * SaveFileMenuListener later reads the adapter's context, paths and listener through it.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.activities.ExtractedFrameActivity;
import com.app.videoeditor.videoallinone.activities.GifPreviewActivity;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;

import java.util.ArrayList;

import app.ui.listener.ColorSelectListener;

public class SaveFileAdapter2 extends RecyclerView.Adapter<SaveFileAdapter2.SaveFileViewHolder> {

    Context context;
    ArrayList<String> paths;
    ColorSelectListener listener;
    /**
     * Must be non-null, because it is read in each view holder constructor and on each tap.
     */
    String type;

    public class SaveFileViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        ImageView popupMenuButton;
        VideoAllInOneTextView pathText;
        VideoAllInOneTextView titleText;

        public SaveFileViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_save_file_image);
            titleText =  (VideoAllInOneTextView) view.findViewById(R.id.folder_title);
            pathText =  (VideoAllInOneTextView) view.findViewById(R.id.folder_path);
            popupMenuButton = (ImageView) view.findViewById(R.id.popup_menu);
            // The holder is an inner class, so it reads the adapter's type. matches treats the key
            // as a regular expression that must cover the whole string.
            if (type.matches(IntentExtraKeys.gifType)) {
                // Only the gif type shows the menu button.
                popupMenuButton.setVisibility(View.VISIBLE);
            } else {
                popupMenuButton.setVisibility(View.GONE);
            }
        }
    }

    public SaveFileAdapter2(ArrayList<String> paths, Context context, String type) {
        this.paths = paths;
        this.context = context;
        this.type = type;
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public SaveFileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SaveFileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_save_file_image, null));
    }

    @Override
    public void onBindViewHolder( SaveFileViewHolder saveFileViewHolder, final int i) {
        final String path = paths.get(i);
        saveFileViewHolder.pathText.setText(paths.get(i));
        // Takes the text after the last slash, so "/a/b/clip.gif" gives "clip.gif". With no slash,
        // lastIndexOf returns -1 and the whole path is used.
        saveFileViewHolder.titleText.setText(path.substring(path.lastIndexOf("/") + 1, path.length()));
        saveFileViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The return stops the gif check from running. A type that matches neither key
                // makes the tap do nothing.
                if (type.matches(IntentExtraKeys.frameExtractType)) {
                    Intent intent = new Intent(context, ExtractedFrameActivity.class);
                    // The two target activities read the path under different extra keys.
                    intent.putExtra("save_file_path", path);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, type);
                    context.startActivity(intent);
                    return;
                }
                if (type.matches(IntentExtraKeys.gifType)) {
                    Intent intent2 = new Intent(context, GifPreviewActivity.class);
                    intent2.putExtra(IntentExtraKeys.fromWhereKey, type);
                    intent2.putExtra("file_path", path);
                    context.startActivity(intent2);
                }
            }
        });
        // This listener is set even when the button is hidden, and it carries the path and index
        // of this bind.
        saveFileViewHolder.popupMenuButton.setOnClickListener(new SaveFileItemClickListener(this, path, i));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
