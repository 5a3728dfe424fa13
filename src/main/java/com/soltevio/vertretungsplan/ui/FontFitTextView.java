/*
 * Scales the text size down in onMeasure so that the one-line text fits the width left after the
 * compound paddings.
 */
package com.soltevio.vertretungsplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text size until the text fits its width on one line.
 */
public class FontFitTextView extends AppCompatTextView {
    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float width = getPaint().measureText(getText().toString());
        // Skipped for unspecified widths, which set no limit.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && available > 0 && width > available)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * available / width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
