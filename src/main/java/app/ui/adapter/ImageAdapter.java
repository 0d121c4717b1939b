/*
 * Lists images given as path strings and reports which one is tapped. Glide loads each path into
 * the row's rounded image view. A tap passes that row's path to the listener set through
 * setImageListener. The adapter keeps the list it was given by reference and reads from it on each
 * bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.view.SelectableRoundedImageView;

import app.ui.listener.ImageSelectListener;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    ArrayList<String> imagePaths;
    ImageSelectListener imageSelectListener;

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {

        this.imagePaths = imagePaths;
        this.context = context;
    }

    private Context context;


    @Override
    public int getItemCount() {
        return this.imagePaths.size();
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, final int position) {

        DrawableTypeRequest<String> requestBuilder = Glide
                .with(context)
                .load(imagePaths.get(position));

        // The image is cropped to fill the view, and the same default image stands in while it
        // loads and when the path fails to load.
        requestBuilder.centerCrop();
        requestBuilder.error(R.drawable.ic_default_image);
        requestBuilder.placeholder(R.drawable.ic_default_image);
        requestBuilder.into(holder.imageView);


        holder.cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the path string rather than the position, so the receiver
                // needs no access to this list.
                imageSelectListener.onItemSelected(imagePaths.get(position));
            }
        });
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_list_item, viewGroup, false);
        ImageHolder holder = new ImageHolder(v);
        return holder;
    }

    public void setImageListener(ImageSelectListener listener) {
        imageSelectListener = listener;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {


        RelativeLayout cellLayout;
        SelectableRoundedImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);

            cellLayout = itemView.findViewById(R.id.celllayout);
            imageView = itemView.findViewById(R.id.album_image);

        }
    }

}
