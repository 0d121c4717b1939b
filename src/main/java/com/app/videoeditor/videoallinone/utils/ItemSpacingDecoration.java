/*
 * Offsets each RecyclerView item by a pixel gap fixed at construction, top and bottom only, so
 * neighbouring rows sit two gaps apart.
 */
package com.app.videoeditor.videoallinone.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A little space above and below each row of a list.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemSpacingDecoration(Context context) {
        // Two dp rounded to whole pixels: a density of 2.625 gives 5.25, so 5.
        spacing = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, spacing, 0, spacing);
    }
}
