/*
 * An ImageView that can be dimmed by multiplying its pixels with grey, and restored by clearing
 * that filter. CardTest expects every tag except the selected one to carry the filter.
 */
package com.brasanex.lingqdzyyb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 标签图片，未选中时变暗
 */
public class ThumbnailView extends ImageView {

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter() {
        // Multiplying by Color.GRAY (0x88 per channel) scales each channel to about 53 percent,
        // which darkens the image without changing its hue.
        setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }

    public void removeFilter() {
        clearColorFilter();
    }
}
