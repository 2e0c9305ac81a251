/*
 * An ImageView that, once it holds a drawable, takes the full width it is offered and sets its
 * height to keep the drawable's shape. Without a drawable, or when the drawable reports no width,
 * it measures like a plain ImageView.
 */
package com.app.eurostarrental.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRationImageView extends ImageView {

    public AspectRationImageView(Context context) {
        super(context);
    }

    public AspectRationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        // A null drawable leaves nothing to take a ratio from, so the default measuring is used.
        if (d != null) {
            // scale the height so the drawable keeps its aspect ratio at full width
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int iw = d.getIntrinsicWidth();
            // A drawable with no intrinsic size reports -1 or 0 here. Such a value would divide by
            // zero or give a negative height, so it falls back to default measuring.
            if (iw > 0) {
                // For example, a width of 1080 with an 800×600 drawable gives 1080*600/800 = 810.
                // Integer division drops any fraction, and heightMeasureSpec is ignored.
                int height = width * d.getIntrinsicHeight() / iw;
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
