/*
 * setViewHolder or setBinding picks the two TextViews. onSharedElementStart saves their own size,
 * padding and colour in two-slot arrays (0 for lesson, 1 for type) before applying the row's
 * values, and onSharedElementEnd puts the saved values back. One of the setters has to run before
 * the start callback, or the callback returns without changing anything.
 */
package com.soltevio.vertretungsplan.ui.transition;

import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.soltevio.vertretungsplan.frontend.SubstitutionFragment;
import com.soltevio.vertretungsplan_2.databinding.SubstitutionDetailContentBinding;

import java.util.List;

/**
 * At the start of the shared-element transition the lesson and type texts take the size, padding
 * and colour of the list row passed in the intent extras; at the end they get their own back.
 * Without those extras nothing is changed.
 */
public class DetailSharedElementCallback extends SharedElementCallback {
    private final Intent intent;
    private TextView lesson;
    private TextView type;
    /**
     * Non-null only between a start that changed the views and the matching end, which uses it as
     * the sign that there is something to restore.
     */
    private float[] sizes;
    private Rect[] paddings;
    private int[] colors;

    public DetailSharedElementCallback(Intent intent) {
        this.intent = intent;
    }

    public void setViewHolder(SubstitutionFragment.SubstitutionAdapter.SubstitutionViewHolder viewHolder) {
        lesson = viewHolder.getTxtLesson();
        type = viewHolder.getTxtType();
    }

    public void setBinding(SubstitutionDetailContentBinding binding) {
        lesson = binding.txtLesson;
        type = binding.txtType;
    }

    @Override
    public void onSharedElementStart(List<String> names, List<View> elements, List<View> snapshots) {
        // Only the lesson size extra is checked. Any other missing extra falls back to the view's
        // own value, and a missing padding extra leaves the padding as it is.
        if (lesson == null || !intent.hasExtra("font_size_lesson")) return;
        TextView[] views = {lesson, type};
        sizes = new float[2];
        paddings = new Rect[2];
        colors = new int[2];
        String[] keys = {"lesson", "type"};
        for (int i = 0; i < 2; i++) {
            TextView v = views[i];
            sizes[i] = v.getTextSize();
            paddings[i] = new Rect(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom());
            colors[i] = v.getCurrentTextColor();
            apply(v, intent.getFloatExtra("font_size_" + keys[i], sizes[i]),
                    intent.getParcelableExtra("padding_" + keys[i]), intent.getIntExtra("text_color_" + keys[i], colors[i]));
        }
    }

    @Override
    public void onSharedElementEnd(List<String> names, List<View> elements, List<View> snapshots) {
        if (sizes == null) return;
        apply(lesson, sizes[0], paddings[0], colors[0]);
        apply(type, sizes[1], paddings[1], colors[1]);
        // Clearing the sizes makes a repeated end callback do nothing.
        sizes = null;
    }

    private static void apply(TextView v, float size, Rect padding, int color) {
        // Pixel units match getTextSize, which supplied the saved sizes.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (padding != null) v.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        v.setTextColor(color);
        v.requestLayout();
    }
}
