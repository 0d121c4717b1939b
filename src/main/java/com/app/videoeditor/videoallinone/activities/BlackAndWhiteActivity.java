package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;

/**
 * The mirror screen over the band layouts instead: the whole frame, or bands of it across or
 * down, turned gray. ProgressActivity renders the chosen layout once the user names the file.
 */
public class BlackAndWhiteActivity extends MirrorPreviewActivity {

    /**
     * There are thirteen layouts, rows 0 to 12. Their order here is the order of the rows whose
     * position is sent.
     */
    private static final int[] bandImages = {R.drawable.ic_band_0, R.drawable.ic_band_1, R.drawable.ic_band_2,
            R.drawable.ic_band_3, R.drawable.ic_band_4, R.drawable.ic_band_5, R.drawable.ic_band_6, R.drawable.ic_band_7,
            R.drawable.ic_band_8, R.drawable.ic_band_9, R.drawable.ic_band_10, R.drawable.ic_band_11, R.drawable.ic_band_12};

    @Override
    int getTitleId() {
        return R.string.black_white;
    }

    @Override
    int[] getLayoutImages() {
        return bandImages;
    }

    @Override
    void startProgressActivity(String fileName) {
        Intent intent = new Intent(this, ProgressActivity.class);
        intent.putExtra(IntentExtraKeys.fromWhereKey, IntentExtraKeys.VIDEO_EFFECT);
        intent.putExtra("file_name", fileName);
        // This mode passes the video under "file_path", where the background screen uses
        // "video_path".
        intent.putExtra("file_path", videoItem.videopath);
        intent.putExtra("video_duration", videoItem.duration);
        // This is the row chosen in the layout list when the name is confirmed.
        intent.putExtra("applied_effect_position", layoutAdapter.getSelectedPosition());
        startActivity(intent);
    }
}
