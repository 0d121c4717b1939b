/*
 * Shows a list of videos as rows with title, extension, size, duration and a thumbnail frame. A
 * row tap goes to an editing screen or to a selection callback, chosen by the action string given
 * to the constructor. Each row's overflow button gets a VideoPopupListener that holds this adapter
 * and the row position. Its menu handler reads the adapter's package-private list, context and
 * delete listener, and calls shareVideo or showRenameDialog back here. Renaming writes the new
 * title to MediaStore and then swaps the row's VideoItem in the shared list.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.activities.AdjustPreviewActivity;
import com.app.videoeditor.videoallinone.activities.BackgroundPreviewActivity;
import com.app.videoeditor.videoallinone.activities.BlackAndWhiteActivity;
import com.app.videoeditor.videoallinone.activities.BlurBackPreviewActivity;
import com.app.videoeditor.videoallinone.activities.BoxBlurPreviewActivity;
import com.app.videoeditor.videoallinone.activities.ConvertPreviewActivity;
import com.app.videoeditor.videoallinone.activities.CreateGifPreviewActivity;
import com.app.videoeditor.videoallinone.activities.CropSettingActivity;
import com.app.videoeditor.videoallinone.activities.CutPreviewActivity;
import com.app.videoeditor.videoallinone.activities.FadeSettingActivity;
import com.app.videoeditor.videoallinone.activities.MirrorPreviewActivity;
import com.app.videoeditor.videoallinone.activities.MutePreviewActivity;
import com.app.videoeditor.videoallinone.activities.OverlayPreviewActivity;
import com.app.videoeditor.videoallinone.activities.PlayPreviewActivity;
import com.app.videoeditor.videoallinone.activities.ResizeVideoPreviewActivity;
import com.app.videoeditor.videoallinone.activities.RotateVideoPreviewActivity;
import com.app.videoeditor.videoallinone.activities.SplitVideoPreviewActivity;
import com.app.videoeditor.videoallinone.activities.VideoEffectActivity;
import com.app.videoeditor.videoallinone.activities.WatermarkPreviewActivity;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import app.ui.listener.ColorSelectListener;
import app.ui.listener.VideoOptionsListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One adapter instance serves a single flow. The action string is fixed at construction and
 * compared on every tap, so changing flows means building a new adapter.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    /**
     * The list is shared by reference with the popup menu handler and is changed in place by
     * rename. setVideos replaces the reference and redraws the rows.
     */
    ArrayList<VideoItem> videos;
    Context context;
    /**
     * Used only by the three select actions; when it is null, a tap in those flows does nothing.
     */
    VideoOptionsListener selectListener;
    /**
     * Never called here; it is passed to the delete dialog from the popup menu.
     */
    ColorSelectListener deleteListener;
    /**
     * videoType is read only by the typedMuteAction branch and stays null unless setVideoType was
     * called.
     */
    String action, videoType;

    public VideoListAdapter(ArrayList<VideoItem> videos, Context context, String action) {
        this.videos = videos;
        this.context = context;
        this.action = action;
    }

    /**
     * Looks up each row view once by id from item_video, so binding only sets values and
     * listeners.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        VideoAllInOneTextView titleText, durationText,sizeText,formatText;
        ImageView thumbnail, popupButton;
        LinearLayout itemLayout;

        public VideoViewHolder(View vi) {
            super(vi);
            titleText = vi.findViewById(R.id.video_title);
            durationText = vi.findViewById(R.id.video_duration);
            thumbnail = vi.findViewById(R.id.albumArt);
            popupButton = vi.findViewById(R.id.popup_menu);
            itemLayout = vi.findViewById(R.id.item_vedio);
            sizeText=vi.findViewById(R.id.video_size);
            formatText=vi.findViewById(R.id.video_format);
        }
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        // Held as final so the click listener below can put the same object into the intents after
        // binding.
        final VideoItem item = videos.get(position);

        holder.titleText.setText(item.getVideotitle());
        holder.formatText.setText(MediaFileUtils.getFileExtension(item.getVideopath()));
        try {
            // getVideoSize is parsed as a byte count. A null or non-numeric value throws and falls
            // back to 0 MB. For example, 5242880 gives formatSize 5 and sizeUnit MB, shown as 5
            // MB.
            long sizeInBytes = Long.parseLong(item.getVideoSize());
            holder.sizeText.setText(formatSize(sizeInBytes)+" "+sizeUnit(sizeInBytes));
        } catch (Exception e) {
            holder.sizeText.setText("0 MB");
        }

        try{
            // The duration is divided by 1000 before formatting. Any exception from the conversion
            // or formatting shows 0:00 instead.
            holder.durationText.setText(MediaFileUtils.formatDurationLabeled(context,item.duration / 1000));
        }catch (Exception e){
            holder.durationText.setText("0:00");
        }

        // Glide's shared bitmap pool is reused by the decoder so thumbnail bitmaps can be recycled
        // across rows.
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();

        // Thumbnail is taken from the frame at 6,000,000 microseconds
        VideoBitmapDecoder frameDecoder = new VideoBitmapDecoder(6000000);

        // Wraps the frame extractor so Glide can decode a video file descriptor into an ARGB_8888
        // bitmap taken from the pool.
        FileDescriptorBitmapDecoder videoDecoder = new FileDescriptorBitmapDecoder(frameDecoder, bitmapPool, DecodeFormat.PREFER_ARGB_8888);

        BitmapTypeRequest<String> requestBuilder = Glide
                .with(context)
                .load(item.getVideopath())
                .asBitmap();

        // Must be set before into() is called, or the request would decode the path as an image
        // rather than extracting a video frame.
        requestBuilder.videoDecoder(videoDecoder);

        // The same default drawable covers both the loading state and a failed decode, such as a
        // file with no readable frame.
        requestBuilder
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .into(holder.thumbnail);

        // Rebinding replaces the popup listener, so it always carries the position this holder is
        // now showing.
        bindPopupButton(holder, position);

        // The whole row is clickable. Exactly one branch runs: the first whose key matches the
        // adapter's action. If no key matches, the tap does nothing.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("======video is======="+item.videopath);

                // String.matches treats the key as a regular expression and requires it to match
                // the whole action string, not just a prefix.
                if (action.matches(IntentExtraKeys.selectAction)) {

                    // Select flows hand the tapped item back to the caller instead of opening a
                    // screen, using the position captured when this row was bound.
                    if (selectListener != null)
                        selectListener.onVideoSelected(videos.get(position));

                } else if (action.matches(IntentExtraKeys.cutAction)) {
                    // Editing branches pass the VideoItem under the extra key "video". Most also
                    // pass the action under fromWhereKey, so one preview screen can serve several
                    // flows; the cut, split, convert and mute variants all share their screens
                    // this way.
                    Intent intent = new Intent(context, CutPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.convertAction)) {
                    Intent intent = new Intent(context, ConvertPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.secondCutAction)) {
                    Intent intent = new Intent(context, CutPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.splitAction)) {
                    Intent intent = new Intent(context, SplitVideoPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.secondSplitAction)) {
                    Intent intent = new Intent(context, SplitVideoPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);
                } else if (action.matches(IntentExtraKeys.secondConvertAction)) {
                    Intent intent = new Intent(context, ConvertPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.muteAction)) {
                    Intent intent = new Intent(context, MutePreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);
                } else if (action.matches(IntentExtraKeys.thirdCutAction)) {
                    Intent intent = new Intent(context, CutPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.resizeAction)) {
                    Intent intent = new Intent(context, ResizeVideoPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.createGifAction)) {
                    Intent intent = new Intent(context, CreateGifPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);
                } else if (action.matches(IntentExtraKeys.secondMuteAction)) {
                    Intent intent = new Intent(context, MutePreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);
                }
                else if (action.matches(IntentExtraKeys.typedMuteAction)) {
                    Intent intent = new Intent(context, MutePreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    // Only this mute variant also forwards the type set through setVideoType,
                    // which is null if that setter was never called.
                    intent.putExtra("video_type",videoType);
                    context.startActivity(intent);
                }else if (action.matches(IntentExtraKeys.rotateAction)) {
                    Intent intent = new Intent(context, RotateVideoPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);
                } else if (action.matches(IntentExtraKeys.mirrorAction)) {
                    // Mirror, crop, watermark, blur, effect, black-and-white, overlay and
                    // background screens receive only the video, with no fromWhereKey extra.
                    Intent intent = new Intent(context, MirrorPreviewActivity.class);
                    intent.putExtra("video", item);
                    context.startActivity(intent);
                } else if (action.matches(IntentExtraKeys.playAction)) {
                    String videoFormat=MediaFileUtils.getFileExtension(item.getVideopath());
                    // avi and flv files go to an external player through ACTION_VIEW. Every other
                    // extension plays in the app's own preview screen.
                    if(videoFormat.equals("avi") || videoFormat.equals("flv")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri myUri =Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(item.getVideopath())) : FileProvider.getUriForFile(context, MediaFileUtils.authority,new File(item.getVideopath()));
                        intent.setDataAndType(myUri, "video/*");
                        context.startActivity(intent);
                    }else {
                        // The preview screen receives an already formatted duration string plus
                        // the raw path, not the VideoItem.
                        String duration = MediaFileUtils.formatDuration(context,item.getDuration() / 1000);
                        Intent intent = new Intent(context, PlayPreviewActivity.class);
                        intent.putExtra("play_path", item.getVideopath());
                        intent.putExtra("video_duration", duration);
                        intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                        context.startActivity(intent);
                    }
                }else if (action.matches(IntentExtraKeys.effectMuteAction)) {
                    String videoFormat=MediaFileUtils.getFileExtension(item.getVideopath());
                    // flv files are refused for this effect flow with a toast. The cast requires
                    // the adapter's context to be an Activity, or the tap throws
                    // ClassCastException.
                    if(videoFormat.equals("flv")) {
                        MediaFileUtils.showToast((Activity) context,context.getResources().getString(R.string.effect_error));
                    }else{
                        Intent intent = new Intent(context, MutePreviewActivity.class);
                        intent.putExtra("video", item);
                        intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                        context.startActivity(intent);
                    }
                }else if (action.matches(IntentExtraKeys.videoEffectAction)) {
                    // Same flv refusal as the mute effect flow, but the effect screen gets no
                    // fromWhereKey extra.
                    String videoFormat=MediaFileUtils.getFileExtension(item.getVideopath());
                    if(videoFormat.equals("flv")) {
                        MediaFileUtils.showToast((Activity) context,context.getResources().getString(R.string.effect_error));
                    }else{
                        Intent intent = new Intent(context, VideoEffectActivity.class);
                        intent.putExtra("video", item);
                        context.startActivity(intent);
                    }
                }else if (action.matches(IntentExtraKeys.blackAndWhiteAction)) {
                    String videoFormat=MediaFileUtils.getFileExtension(item.getVideopath());
                    if(videoFormat.equals("flv")) {
                        MediaFileUtils.showToast((Activity) context,context.getResources().getString(R.string.effect_error));
                    }else{
                        Intent intent = new Intent(context, BlackAndWhiteActivity.class);
                        intent.putExtra("video", item);
                        context.startActivity(intent);
                    }
                }else if (action.matches(IntentExtraKeys.thirdSplitAction)) {
                    Intent intent = new Intent(context, SplitVideoPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);
                } else if (action.matches(IntentExtraKeys.secondSelectAction)) {

                    if (selectListener != null)
                        selectListener.onVideoSelected(videos.get(position));

                } else if (action.matches(IntentExtraKeys.thirdSelectAction)) {
                    if (selectListener != null)
                        selectListener.onVideoSelected(videos.get(position));

                }else if (action.matches(IntentExtraKeys.cropAction)) {
                    Intent intent = new Intent(context, CropSettingActivity.class);
                    intent.putExtra("video", item);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.overlayAction)) {
                    String videoFormat=MediaFileUtils.getFileExtension(item.getVideopath());
                    if(videoFormat.equals("flv")) {
                        MediaFileUtils.showToast((Activity) context,context.getResources().getString(R.string.effect_error));
                    }else{
                        Intent intent = new Intent(context, OverlayPreviewActivity.class);
                        intent.putExtra("video", item);
                        context.startActivity(intent);
                    }

                } else if (action.matches(IntentExtraKeys.watermarkAction)) {
                    Intent intent = new Intent(context, WatermarkPreviewActivity.class);
                    intent.putExtra("video", item);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.blurBackAction)) {
                    Intent intent = new Intent(context, BlurBackPreviewActivity.class);
                    intent.putExtra("video", item);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.boxBlurAction)) {
                    Intent intent = new Intent(context, BoxBlurPreviewActivity.class);
                    intent.putExtra("video", item);
                    context.startActivity(intent);

                } else if (action.matches(IntentExtraKeys.backgroundAction)) {
                    // The background screen opens only when a network is available; otherwise a
                    // net_error toast is shown, which needs an Activity context.
                    if(VideoAllInOneApplication.isNetworkAvailable(context)) {

                        Intent intent = new Intent(context, BackgroundPreviewActivity.class);
                        intent.putExtra("video", item);
                        context.startActivity(intent);
                    }else {
                        MediaFileUtils.showToast((Activity) context,context.getResources().getString(R.string.net_error));
                    }
                } else if (action.matches(IntentExtraKeys.secondEffectMuteAction)) {
                    // Second effect-mute flow: the same flv check, then the mute preview with this
                    // action as its origin.
                    String videoFormat=MediaFileUtils.getFileExtension(item.getVideopath());
                    if(videoFormat.equals("flv")) {
                        MediaFileUtils.showToast((Activity) context,context.getResources().getString(R.string.effect_error));
                    }else{
                        Intent intent = new Intent(context, MutePreviewActivity.class);
                        intent.putExtra("video", item);
                        intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                        context.startActivity(intent);
                    }
                }
                else if (action.matches(IntentExtraKeys.thirdMuteAction)) {
                    Intent intent = new Intent(context, MutePreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);
                }
                else if (action.matches(IntentExtraKeys.adjustAction)) {
                    Intent intent = new Intent(context, AdjustPreviewActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);
                }
                else if (action.matches(IntentExtraKeys.fadeAction)) {
                    Intent intent = new Intent(context, FadeSettingActivity.class);
                    intent.putExtra("video", item);
                    intent.putExtra(IntentExtraKeys.fromWhereKey, action);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates one item_video row per holder. All per-row data is applied later in
        // onBindViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null);

        VideoViewHolder holder = new VideoViewHolder(itemView);
        return holder;
    }

    private void bindPopupButton(VideoViewHolder holder, int position) {

        // A new listener is built on every bind. It keeps a reference to this adapter so the menu
        // handler can reach videos, context, deleteListener, shareVideo and showRenameDialog.
        holder.popupButton.setOnClickListener(new VideoPopupListener(VideoListAdapter.this,position));
    }

    /**
     * Swaps the list reference and redraws every row. Rename calls this with the same list after
     * changing one entry.
     */
    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setSelectListener(VideoOptionsListener listener) {
        this.selectListener = listener;
    }

    public void setDeleteListener(ColorSelectListener listener) {
        this.deleteListener = listener;
    }

    public void setVideoType(String videoType){
        this.videoType =videoType;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of throwing.
        return videos != null ? videos.size() : 0;
    }

    /**
     * Shares one file through the system chooser titled with R.string.share. Any exception is
     * swallowed, for example getUriForFile's IllegalArgumentException for a path outside the
     * provider's configured roots, so a failed share opens nothing.
     */
    public void shareVideo(String path) {
        try {
            Uri uri = Uri.fromFile(new File(path));
             // The file Uri built above is kept below Android N and replaced by a FileProvider
             // content Uri from N on, for the same reason as in the play branch.
             uri =Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? uri : FileProvider.getUriForFile(context, MediaFileUtils.authority,new File(path));
            Intent mShareIntent = new Intent(Intent.ACTION_SEND);
            mShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            mShareIntent.setType("video/*");
            // Lets the app picked in the chooser read the content Uri without holding its own
            // storage permission.
            mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(mShareIntent, context.getString(R.string.share)));
        } catch (Exception ex) {
        }
    }

    /**
     * Reuses the save-file dialog layout to rename one video. Only the MediaStore title changes;
     * the path passed on to the new VideoItem is the same, so the file on disk keeps its name.
     */
    final void showRenameDialog(final VideoItem item,final int position) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        // Touching outside does not close the dialog; only the cancel text, the cancel image or a
        // successful OK does.
        dialog.setCanceledOnTouchOutside(false);
        // Full width, height fitted to the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        VideoAllInOneTextView allDoneText = dialog.findViewById(R.id.all_done_text);
        final VideoAllInOneEditText fileName = dialog.findViewById(R.id.file_name);
        ImageView cancel_image = dialog.findViewById(R.id.cancel_image);
        VideoAllInOneTextView ok_btn = dialog.findViewById(R.id.ok_btn);
        ImageView done_image = dialog.findViewById(R.id.done_image);
        // The done image is hidden while the dialog asks for a name; the header shows the app
        // name.
        done_image.setVisibility(View.GONE);
        VideoAllInOneTextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        allDoneText.setText(context.getResources().getString(R.string.app_name));
        convertImage.setImageResource(R.drawable.ic_save_file);
        // Pre-filled with the current title, so pressing OK without editing writes the same title
        // back.
        fileName.setText(item.getVideotitle());
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = fileName.getText().toString();
                // An empty name keeps the dialog open and shows the error text. A non-empty name
                // closes the dialog before the update, so a failure afterwards is silent.
                if (!newName.isEmpty()) {
                    dialog.dismiss();
                    try {
                        ContentResolver resolver = context.getContentResolver();
                        ContentValues values = new ContentValues();
                        String[] selectionArgs = {Long.toString(item.getVideoId())};
                        values.put(MediaStore.Video.Media.TITLE, newName);
                        // Updates the TITLE column of the row whose _ID equals the item's video
                        // id; the id goes in as a selection argument, not joined into the SQL
                        // text.
                        int updatedRows = resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                                MediaStore.Video.Media._ID + " =? ", selectionArgs);
                        // The list changes only when exactly one row was updated. If zero rows
                        // matched, or an exception was thrown, the row keeps its old title.
                        if (updatedRows == 1) {
                            // A new VideoItem is built instead of editing the old one. Every field
                            // except the title is copied from the original.
                            VideoItem videoItem =new VideoItem(item.getVideoId(),item.getVideopath(),
                                    newName,item.getVideoSize(),item.getDuration(),item.getResolution());
                            videos.set(position,videoItem);
                            setVideos(videos);
                        }
                    } catch (Exception e){}
                }else{
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(fileName,errorMessageText);
                }
            }
        });
        dialog.show();
    }

    /**
     * Divides by 1024 step by step and formats the largest unit whose value is strictly above 1,
     * with one decimal and thousands grouping. For example, 1572864 bytes gives kb 1536 and mb
     * 1.5, so the result is 1.5. Sizes of 1024 bytes or less return an empty string, so the row
     * shows just a space.
     */
    public static String formatSize(long size) {
        double kb = size / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        double tb = gb / 1024.0;
        try {
            DecimalFormat dec = new DecimalFormat("#,##0.#");
            // Checked from the largest unit down so the first hit is the biggest unit above 1. For
            // example, 5368709120 bytes gives gb 5, so the result is 5.
            if (tb > 1) {
                return dec.format(tb);
            } else if (gb > 1) {
                return dec.format(gb);

            } else if (mb > 1) {
                return dec.format(mb);

            } else if (kb > 1) {
                return dec.format(kb);

            } else {
                return "";

            }
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Uses the same divisions and strict thresholds as formatSize, so the unit always names the
     * scale that formatSize printed. The two must be changed together. For example, 1500 bytes
     * gives 1.5 and KB.
     */
    public static String sizeUnit(long size) {
        double kb = size / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        double tb = gb / 1024.0;
        if (tb > 1) {
            return "TB";
        } else if (gb > 1) {
            return "GB";
        } else if (mb > 1) {
            return "MB";
        } else if (kb > 1) {
            return "KB";
        } else {
            // Matches the empty number from formatSize for 1024 bytes or less, so no unit is shown
            // without a value.
            return "";
        }
    }
}
