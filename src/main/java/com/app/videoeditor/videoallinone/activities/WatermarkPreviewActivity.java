/*
 * Lets the user lay an image or a text watermark over a looping preview of one video, pick a time
 * range, and pass both to an export screen. onCreate reads a VideoItem from the "video" extra,
 * then initViews grabs a still frame, starts playback and sizes the overlay, loadFonts fills the
 * font spinner, and setListeners wires every control. Image mode gets its picture back through
 * onActivityResult and places it as a DrawableSticker; text mode builds a TextSticker from the
 * slide-in bottom panel. The watermark button opens a name dialog. That dialog snapshots the
 * sticker layer to a PNG scaled to the frame's size, then starts ProgressActivity with the paths
 * and the range. Fields such as mode, textColor, alignment, rangeStart/rangeEnd and previewFrame
 * carry state between the callbacks.
 */
package com.app.videoeditor.videoallinone.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.ui.listener.OnRangePointChangeListener;
import app.ui.listener.OnRangeSeekbarFinalValueListener;
import com.app.videoeditor.videoallinone.model.VideoItem;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;
import com.app.videoeditor.videoallinone.utils.MediaFileUtils;
import com.app.videoeditor.videoallinone.utils.VideoAllInOneApplication;
import com.app.videoeditor.videoallinone.view.VideoAllInOneEditText;
import com.app.videoeditor.videoallinone.view.VideoAllInOneRangeSeekbar;
import com.app.videoeditor.videoallinone.view.VideoAllInOneTextView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import id.zelory.compressor.Compressor;

public class WatermarkPreviewActivity extends AppCompatActivity {
    VideoAllInOneTextView toolbarTitle;
    LinearLayout watermarkLayout,addImageLayout,addTextLayout;
    ImageView backArrow, confirmImage,cancelImage,alignRightImage,alignCenterImage,alignLeftImage;
    AdView adView;
    FrameLayout adContainer;
    VideoAllInOneRangeSeekbar rangeSeekbar;
    VideoItem videoInfo;
    VideoAllInOneTextView noDataText,maxValueText,minValueText;
    Bundle extras;
    VideoView videoView;
    RelativeLayout noPreviewRelative,mainFrame,bottomRelative,bottomParentRelative;
    /**
     * Request code for the image picker; onActivityResult acts only on results carrying this code.
     */
    int imagePickRequest = 5487;
    String selectedImagePath = "";
    /**
     * First frame of the video, or null if it could not be read. Its pixel size sets the overlay
     * frame's layout size and the size of the saved watermark PNG.
     */
    Bitmap previewFrame;
    StickerView stickerView;
    Spinner fontSpinner;
    CardView chooseColorCard,alignRightCard,alignCenterCard,alignLeftCard;
    VideoAllInOneEditText textEdit;
    SeekBar opacitySeekbar;
    /**
     * The text sticker built by the last addTextSticker call.
     */
    TextSticker sticker;
    /**
     * Typefaces at the same indexes as the names shown in fontSpinner, so a spinner position can
     * index this list directly.
     */
    ArrayList<Typeface> typefaces;
    /* Mode
    1 -> Image
    2 -> Text */
    int mode = 0;
    /**
     * Zero means no colour has been confirmed yet, and addTextSticker then uses colorPrimary. A
     * picked colour whose int value is 0 is treated the same way.
     */
    int textColor = 0;
    /**
     * One of "left", "center" or "right", set by the three alignment cards and mapped to a
     * Layout.Alignment in addTextSticker.
     */
    String alignment = "left";
    /**
     * Last range committed by the range bar's final-value listener, in milliseconds. rangeEnd
     * stays 0 until the first commit, and onRangePointChanged reads that 0 as "no end committed
     * yet".
     */
    long rangeStart = 0,rangeEnd = 0;
    /**
     * Spinner adapter that draws each font name in its own typeface, in both the closed spinner
     * and the drop-down list.
     */
    public class FontAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        ArrayList<String> items;
        public FontAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
            super(context, resource, textViewResourceId, items);
            // The list is kept here because bindItem reads names by position, in step with the
            // activity's typefaces list.
            this.items = items;
        }

        /**
         * Shared by getView and getDropDownView. A new row is inflated and styled only when no
         * recycled view is given; otherwise its ViewHolder is read back from the tag, and only the
         * typeface and text are rebound.
         */
        private View bindItem(View view, int position) {
            WatermarkPreviewActivity.FontAdapter.ViewHolder holder;
            if (view == null) {
                holder = new WatermarkPreviewActivity.FontAdapter.ViewHolder();
                inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.drop_down_list_item, null, false);
                holder.titleText = (VideoAllInOneTextView) view.findViewById(R.id.text_title);
                // Colour and size are set once at inflation, since recycled rows keep them.
                holder.titleText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                holder.titleText.setTextSize(14);
                view.setTag(holder);
            } else {
                holder = (WatermarkPreviewActivity.FontAdapter.ViewHolder) view.getTag();
            }
            // Relies on typefaces having an entry for every position in items; loadFonts fills
            // both lists with 15 entries in the same order.
            holder.titleText.setTypeface(typefaces.get(position));
            holder.titleText.setText(items.get(position));
            return view;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            return bindItem(view, position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            return bindItem(view, position);
        }

        private class ViewHolder {
            VideoAllInOneTextView titleText;
        }
    }
    private void showAd() {
        // Banner goes into this container when ads are on and creation succeeds. Otherwise the
        // whole ad row is hidden, so no empty space is left.
        adContainer = findViewById(R.id.addlayout);

        if (VideoAllInOneApplication.shouldShowAds(WatermarkPreviewActivity.this)) {
            adView = VideoAllInOneApplication.createBannerAd(WatermarkPreviewActivity.this);
            if (adView != null) {
                adContainer.removeAllViews();
                adContainer.addView(adView);
            } else {
                findViewById(R.id.add_linear).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.add_linear).setVisibility(View.GONE);
        }
    }
    /**
     * Builds the typeface list and the matching name list in one fixed order, then installs the
     * adapter. Must run after initViews, because fontSpinner is looked up there.
     */
    private void loadFonts() {
        typefaces = new ArrayList<>();
        Typeface regular = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
        Typeface bold = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        Typeface light = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
        Typeface medium = Typeface.createFromAsset(getAssets(), "roboto_medium.ttf");
        Typeface helvetica = Typeface.createFromAsset(getAssets(), "helvetica_regular.ttf");
        Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "helvetica_bold.ttf");
        Typeface helveticaLight = Typeface.createFromAsset(getAssets(), "helvetica_light.ttf");
        Typeface helveticaThin = Typeface.createFromAsset(getAssets(), "helvetica_thin.ttf");
        Typeface abeezee = Typeface.createFromAsset(getAssets(), "abeezee_regular.ttf");
        Typeface abeezeeItalic = Typeface.createFromAsset(getAssets(), "abeezee_italic.ttf");
        Typeface amatic = Typeface.createFromAsset(getAssets(), "amatic_regular.ttf");
        Typeface amaticBold = Typeface.createFromAsset(getAssets(), "amatic_bold.ttf");
        Typeface blackJack = Typeface.createFromAsset(getAssets(), "blackjack.otf");
        Typeface montserrat = Typeface.createFromAsset(getAssets(), "montserrat_regular.otf");
        Typeface montserratLight = Typeface.createFromAsset(getAssets(), "montserrat_light.otf");
        typefaces.add(regular);
        typefaces.add(bold);
        typefaces.add(light);
        typefaces.add(medium);
        typefaces.add(helvetica);
        typefaces.add(helveticaBold);
        typefaces.add(helveticaLight);
        typefaces.add(helveticaThin);
        typefaces.add(abeezee);
        typefaces.add(abeezeeItalic);
        typefaces.add(amatic);
        typefaces.add(amaticBold);
        typefaces.add(blackJack);
        typefaces.add(montserrat);
        typefaces.add(montserratLight);
        // Names are added in the same order as the typefaces above; reordering one list without
        // the other would show a name in the wrong font and apply the wrong font to the sticker.
        ArrayList<String> fontList = new ArrayList<>();
        fontList.add(getResources().getString(R.string.roboto));
        fontList.add(getResources().getString(R.string.roboto_bold));
        fontList.add(getResources().getString(R.string.roboto_light));
        fontList.add(getResources().getString(R.string.roboto_medium));
        fontList.add(getResources().getString(R.string.halvetica));
        fontList.add(getResources().getString(R.string.halvetica_bold));
        fontList.add(getResources().getString(R.string.halvetica_light));
        fontList.add(getResources().getString(R.string.halvetica_thin));
        fontList.add(getResources().getString(R.string.abeezee));
        fontList.add(getResources().getString(R.string.abeezee_italic));
        fontList.add(getResources().getString(R.string.amatic));
        fontList.add(getResources().getString(R.string.amatic_bold));
        fontList.add(getResources().getString(R.string.blackjack));
        fontList.add(getResources().getString(R.string.montserrat));
        fontList.add(getResources().getString(R.string.montserrat_light));
        FontAdapter fontsAdapter = new FontAdapter(this, R.layout.drop_down_list_item, R.id.title_text, fontList);
        fontSpinner.setAdapter(fontsAdapter);
    }
    /**
     * Rebuilds the single text watermark from the panel's current inputs: text, selected font,
     * colour with opacity applied, and alignment. Any sticker already on the view, image or text,
     * is removed first, so at most one is shown.
     */
    private void addTextSticker(){
        String text = textEdit.getText().toString();
        // The opacity bar runs from clear at 0 to solid at its maximum, where it starts.
        int alpha = opacitySeekbar.getProgress() * 255 / opacitySeekbar.getMax();
        stickerView.removeAllStickers();
        stickerView.removeCurrentSticker();
        sticker = new TextSticker(this);
        sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        sticker.setText(text);
        // The spinner position indexes typefaces directly, relying on the order kept by loadFonts.
        sticker.setTypeface(typefaces.get(fontSpinner.getSelectedItemPosition()));
        // The opacity alpha replaces the alpha of whichever base colour is used, so the picker's
        // own alpha is not kept.
        if(textColor ==0)
            sticker.setTextColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.colorPrimary), alpha));
        else
            sticker.setTextColor(ColorUtils.setAlphaComponent(textColor, alpha));
        sticker.setMaxTextSize(400);
        if(alignment.equals("left")){
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        }else if(alignment.equals("center")){
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        }
        else if(alignment.equals("right")){
            sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        }
        else{
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        }
        // Fits the text to the sticker after all style settings are in place, with the maximum
        // size of 400 set above as the upper bound.
        sticker.resizeText();
        stickerView.addSticker(sticker);
    }
    /**
     * Slides the panel right by the parent's width over 700 ms. It is marked GONE only when the
     * animation ends, so it stays visible while it moves.
     */
    private void hideBottomPanel() {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                bottomParentRelative.getWidth(),
                0,
                0);
        animate.setDuration(700);
        bottomRelative.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomRelative.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    //Show Bottom drawer
    private void showBottomPanel() {
        TranslateAnimation animate = new TranslateAnimation(
                bottomParentRelative.getWidth(),
                0,
                0,
                0);
        animate.setDuration(700);
        bottomRelative.startAnimation(animate);
        bottomRelative.setVisibility(View.VISIBLE);
    }
    /**
     * Does nothing when no view has focus, since the keyboard is hidden through the focused view's
     * window token.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Decodes the file through Compressor, which returns a reduced bitmap. Any failure is
     * swallowed and gives null, which onActivityResult checks.
     */
    private Bitmap loadImageBitmap(String path) {
        Bitmap bitmap = null;
        try {
            Compressor imageCompressor = new Compressor(this);
            File f = new File(path);
            bitmap = imageCompressor.compressToBitmap(f);
        } catch (Exception e) {
        }
        return bitmap;
    }
    /**
     * Reads one frame with MediaMetadataRetriever's default getFrameAtTime(). Errors give null,
     * and the retriever is released in finally whether reading worked or not.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        } catch (Exception exception) {
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }
    /**
     * Looks up every view, then prepares the preview only when a VideoItem arrived. A readable
     * frame sets up the overlay and looping playback; no frame shows the no-preview message and
     * hides the main frame. Ads are set up last in every case.
     */
    private void initViews() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        backArrow = findViewById(R.id.back_arrow);
        addImageLayout = findViewById(R.id.add_image);
        watermarkLayout = findViewById(R.id.watermark);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        toolbarTitle.setText(getResources().getString(R.string.watermark));
        RelativeLayout parentRelative = findViewById(R.id.parent_relative);
        mainFrame = findViewById(R.id.main_frame);
        stickerView = findViewById(R.id.sticker_view);
        addTextLayout = findViewById(R.id.add_text);
        fontSpinner = findViewById(R.id.spinner);
        alignLeftCard = findViewById(R.id.align_left_card);
        alignCenterCard = findViewById(R.id.align_center_card);
        alignRightCard = findViewById(R.id.align_right_card);
        bottomRelative = findViewById(R.id.bottom_relative);
        opacitySeekbar = findViewById(R.id.opacityseekbar);
        chooseColorCard = findViewById(R.id.choose_clr_card);
        textEdit = findViewById(R.id.add_edittext);
        confirmImage = findViewById(R.id.confirm_image);
        cancelImage = findViewById(R.id.cancel_image);
        videoView = findViewById(R.id.videoView1);
        noPreviewRelative = findViewById(R.id.no_preview_relative);
        noDataText = findViewById(R.id.no_data_text);
        noDataText.setText(getResources().getString(R.string.video_preview_alert));
        bottomParentRelative = findViewById(R.id.bottom_parent_relative);
        alignLeftImage = findViewById(R.id.align_left_image);
        alignCenterImage = findViewById(R.id.align_center_image);
        alignRightImage = findViewById(R.id.align_right_image);
        if (videoInfo != null) {
            try {
                Uri uri = Uri.parse(videoInfo.videopath);
                // The frame is read before playback starts, because setupVideoPreview and the save
                // step both size things from previewFrame.
                previewFrame = getVideoFrame(videoInfo.videopath);
                if(previewFrame!=null) {
                    setupVideoPreview();
                    if (uri != null) {
                        videoView.setVideoURI(uri);
                        try {
                            videoView.setMediaController(null);
                        } catch (Exception ignored) {
                        }
                        // Playback starts only once the player is prepared, and looping keeps the
                        // preview running behind the watermark.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(true);
                                videoView.start();
                            }
                        });
                    } else {
                        noPreviewRelative.setVisibility(View.VISIBLE);
                        mainFrame.setVisibility(View.GONE);
                    }
                }else{
                    noPreviewRelative.setVisibility(View.VISIBLE);
                    mainFrame.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }
        }
        showAd();
    }
    /**
     * Wires all controls. It reads typefaces, so it runs after loadFonts in onCreate.
     */
    private void setListeners() {
        rangeSeekbar.setOnRangePointChangeListener(new OnRangePointChangeListener() {
            // Live drag callback. It updates both time labels and seeks the preview to the thumb
            // that moved, judged against the last committed range. With 2000..8000 committed,
            // dragging the end to 9000 leaves min equal to rangeStart, so only the seek to 9000
            // runs. Before the first commit rangeEnd is 0, so moving the end thumb does not seek.
            @Override
            public void onRangePointChanged(Number minValue, Number maxValue) {
                // Casts assume the range bar reports Long values in milliseconds; the labels
                // divide by 1000 for seconds, and VideoView.seekTo takes milliseconds.
                long min = (Long) minValue;
                long max = (Long) maxValue;
                minValueText.setText(MediaFileUtils.formatDuration(WatermarkPreviewActivity.this, min / 1000));
                maxValueText.setText(MediaFileUtils.formatDuration(WatermarkPreviewActivity.this, max / 1000));
                if (rangeStart != min) {
                    videoView.seekTo(minValue.intValue());
                }
                if (rangeEnd != 0 && rangeEnd != max) {
                    videoView.seekTo(maxValue.intValue());
                }
            }
        });
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            // Stores the range on release; the live callback compares against these values to tell
            // which thumb moved.
            @Override
            public void onFinalValue(Number minValue, Number maxValue) {
                rangeStart = (Long) minValue;
                rangeEnd = (Long) maxValue;
            }
        });
        chooseColorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flower colour wheel, always starting at white. The chosen colour is applied only
                // when OK is pressed, by tinting the card and storing it in textColor; cancel and
                // in-wheel selections change nothing.
                ColorPickerDialogBuilder colorPickerBuilder = ColorPickerDialogBuilder.with(WatermarkPreviewActivity.this);
                colorPickerBuilder.setTitle(getResources().getString(R.string.choose_clr));
                colorPickerBuilder.initialColor(getResources().getColor(R.color.white));
                colorPickerBuilder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                // The wheel shows 12 rings of colours.
                colorPickerBuilder.density(12);
                colorPickerBuilder.setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                });
                colorPickerBuilder.setPositiveButton(getResources().getString(R.string.ok), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        chooseColorCard.setCardBackgroundColor(selectedColor);
                        textColor = selectedColor;
                    }
                });

                colorPickerBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                Dialog dialog = colorPickerBuilder.build();
                dialog.show();
            }
        });
        // Previews the chosen font in the edit field; the size check skips this if no typefaces
        // are loaded.
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (typefaces.size() != 0) {
                    textEdit.setTypeface(typefaces.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Hides the keyboard, then waits 500 ms before sliding the panel away. Nothing from the
        // panel is applied.
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideBottomPanel();
                    }
                }, 500);
            }
        });
        // Empty text is refused with a toast and the panel stays open. Otherwise the keyboard is
        // hidden, and after 500 ms the panel slides out and the sticker is rebuilt from the
        // panel's inputs as they are at that moment.
        confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textEdit.getText().toString().isEmpty()) {
                    MediaFileUtils.showToast(WatermarkPreviewActivity.this, getResources().getString(R.string.add_text_alert));
                } else {
                    hideKeyboard();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideBottomPanel();
                            addTextSticker();
                        }
                    }, 500);
                }
            }
        });
        // Each alignment card sets the alignment value used by addTextSticker, mirrors it in the
        // edit field's gravity, and tints its own icon colorPrimary and the other two black.
        alignLeftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignment = "left";
                textEdit.setGravity(Gravity.LEFT);
                alignCenterImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignRightImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignLeftImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            }
        });
        alignCenterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignment = "center";
                textEdit.setGravity(Gravity.CENTER);
                alignCenterImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                alignRightImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignLeftImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
            }
        });
        alignRightCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alignment = "right";
                textEdit.setGravity(Gravity.RIGHT);
                alignCenterImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
                alignRightImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                alignLeftImage.setColorFilter(ContextCompat.getColor(WatermarkPreviewActivity.this, R.color.black), PorterDuff.Mode.MULTIPLY);
            }
        });
        // Text mode; the sticker is placed only when the panel's confirm button is pressed.
        addTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = 2;
                showBottomPanel();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Image mode; the picked path comes back through onActivityResult with imagePickRequest.
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = 1;
                Intent intent = new Intent(WatermarkPreviewActivity.this, ImagePickerActivity.class);
                startActivityForResult(intent, imagePickRequest);
            }
        });
        // Pauses the preview, then opens the save dialog only if the current mode has content.
        // Mode 1 needs a non-null, non-empty image path. Mode 2 needs text in the edit field; the
        // field is checked, not whether a sticker was placed. In mode 0, before either option is
        // chosen, nothing more happens.
        watermarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.pause();
                if(mode == 1){
                    if (selectedImagePath == null) {
                        MediaFileUtils.showToast(WatermarkPreviewActivity.this, getResources().getString(R.string.watermark_image_alert));
                    } else {
                        if(!selectedImagePath.isEmpty()) {
                            showSaveDialog();
                        }else{
                            MediaFileUtils.showToast(WatermarkPreviewActivity.this, getResources().getString(R.string.watermark_image_alert));
                        }
                    }
                }else if(mode == 2){
                    if(textEdit.getText().toString().isEmpty()){
                        MediaFileUtils.showToast(WatermarkPreviewActivity.this, getResources().getString(R.string.add_text_alert));
                    }else{
                        showSaveDialog();
                    }
                }
            }
        });
    }

    /**
     * Snapshots the sticker layer with its transparent background into a PNG and returns the file,
     * or null if no bitmap was drawn or writing failed.
     */
    private File saveWatermarkImage() {
        stickerView.setDrawingCacheEnabled(false);
        stickerView.buildDrawingCache();
        Bitmap bitmap = stickerView.getDrawingCache();
        // Scaling to the frame's pixel size lines the overlay up with the video frame, since the
        // on-screen layer may be a different size.
        if (previewFrame != null && bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    previewFrame.getWidth(),
                    previewFrame.getHeight(),
                    true);
        }
        if (bitmap != null) {
            File mediaStorageDir = new File(MediaFileUtils.watermarkTempDir);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            // Fixed file name, so each save replaces the previous watermark image in the temp
            // directory.
            File mediaFile = new File(mediaStorageDir, "watermark_image.png");
            if (mediaFile.exists()) {
                mediaFile.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(mediaFile);
                // PNG keeps the alpha channel, so areas without stickers stay see-through in the
                // overlay.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                stickerView.destroyDrawingCache();
                return mediaFile;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Makes the sticker layer transparent and movable but kept inside its bounds. It sets the
     * range bar to cover the whole video, from 0 to the duration in milliseconds.
     */
    private void setupVideoPreview() {
        try {
            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.setLocked(false);
            stickerView.setConstrained(true);
            Handler handler = new Handler();
            // After a 100 ms delay, the main frame is given the frame's exact pixel width and
            // height, so the sticker area matches the saved image's size before scaling.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (previewFrame != null) {
                        int frameWidth = previewFrame.getWidth();
                        int frameHeight = previewFrame.getHeight();
                        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(
                                frameWidth,
                                frameHeight);
                        mainFrame.setLayoutParams(imageLayoutParam);
                    }
                }
            }, 100);
            rangeSeekbar.setMinValue(0);
            rangeSeekbar.setMaxValue(videoInfo.duration);
        } catch (Exception ignored) {

        }
    }
    /**
     * Asks for an output name, prefilled with the video title plus a timestamp. An empty name
     * shows the error text and keeps the dialog open. A filled name closes the dialog, saves the
     * overlay and starts ProgressActivity with the name, video path, image path, duration and
     * selected range.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.save_file_new_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final VideoAllInOneEditText editName = dialog.findViewById(R.id.file_name);
        VideoAllInOneTextView okButton = dialog.findViewById(R.id.ok_btn);
        VideoAllInOneTextView cancelButton = dialog.findViewById(R.id.cancel_btn);
        final VideoAllInOneTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        editName.setText(MediaFileUtils.appendTimestamp(videoInfo.getVideotitle()));
        ImageView image = dialog.findViewById(R.id.convert_image);
        image.setImageResource(R.drawable.ic_watermark);
        ImageView cancelImageIcon = dialog.findViewById(R.id.cancel_image);
        cancelImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!editName.getText().toString().isEmpty()) {
                    dialog.dismiss();
                    File savedFile = saveWatermarkImage();
                    // If saving fails, export is not started and no message is shown.
                    if (savedFile != null) {
                        Intent videoExportIntent = new Intent(WatermarkPreviewActivity.this, ProgressActivity.class);
                        videoExportIntent.putExtra("file_name", editName.getText().toString());
                        videoExportIntent.putExtra("video_path", videoInfo.getVideopath());
                        videoExportIntent.putExtra("image_path", savedFile.getAbsolutePath());
                        videoExportIntent.putExtra("video_duration", videoInfo.getDuration());
                        // Range is read from the bar's current thumbs rather than
                        // rangeStart/rangeEnd, with the same Long cast as the listeners.
                        videoExportIntent.putExtra("min_range", ((Long) rangeSeekbar.getSelectedMinValue()).longValue());
                        videoExportIntent.putExtra("max_range", ((Long) rangeSeekbar.getSelectedMaxValue()).longValue());
                        videoExportIntent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.fromWatermark);
                        startActivity(videoExportIntent);
                    }
                } else {
                    errorMessageText.setVisibility(View.VISIBLE);
                    MediaFileUtils.clearTextOnInput(editName, errorMessageText);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imagePickRequest && resultCode == Activity.RESULT_OK && data != null) {
            selectedImagePath = data.getStringExtra("image_path");
            // Only a non-empty path is decoded; removeAllStickers() runs before adding, the same
            // call addTextSticker makes before it adds its sticker.
            if (selectedImagePath != null && selectedImagePath.length() > 0) {
                Bitmap bitmap = loadImageBitmap(selectedImagePath);
                Drawable drawable = new BitmapDrawable(bitmap);
                stickerView.removeAllStickers();
                // An image that cannot be decoded is refused, so no empty mark is placed or saved.
                if (bitmap == null) {
                    selectedImagePath = "";
                    MediaFileUtils.showToast(this, getResources().getString(R.string.watermark_image_alert));
                    return;
                }
                DrawableSticker imageSticker = new DrawableSticker(
                        drawable);
                stickerView.addSticker(imageSticker);
            }
        }
    }

    /**
     * Order matters: extras come first because initViews reads videoInfo, and loadFonts needs the
     * spinner found in initViews. setListeners comes after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_preview);
        extras = getIntent().getExtras();
        if (extras != null) {
            // When the intent has no extras, videoInfo stays null and initViews skips the preview
            // setup.
            videoInfo = extras.getParcelable("video");
        }
        // When ads are enabled, an interstitial is requested once, as the screen is created.
        if (VideoAllInOneApplication.shouldShowAds(this)) {
            VideoAllInOneApplication.showInterstitialAd(this);
        }
        initViews();
        loadFonts();
        setListeners();
    }
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        if(videoView!=null)
            videoView.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        if (adView != null)
            adView.resume();
        if(videoView!=null)
            videoView.resume();
        super.onResume();
    }
}
