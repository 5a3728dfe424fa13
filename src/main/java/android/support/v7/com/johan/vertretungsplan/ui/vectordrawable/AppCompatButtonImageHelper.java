/*
 * Loads a TextView's left and top compound drawables from two styled attributes. Each resource id
 * goes through the given drawable manager, and an unset attribute becomes a null drawable.
 */
package android.support.v7.com.johan.vertretungsplan.ui.vectordrawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;

import com.soltevio.vertretungsplan_2.R;

/**
 * Sets the vector drawables named by the view's vectorDrawableLeft and vectorDrawableTop
 * attributes as its compound drawables.
 */
@SuppressLint("RestrictedApi")
public class AppCompatButtonImageHelper {
    private final TextView view;
    private final AppCompatDrawableManager drawableManager;

    public AppCompatButtonImageHelper(TextView view, AppCompatDrawableManager drawableManager) {
        this.view = view;
        this.drawableManager = drawableManager;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VectorDrawableButton, defStyleAttr, 0);
        int left = a.getResourceId(R.styleable.VectorDrawableButton_vectorDrawableLeft, 0);
        int top = a.getResourceId(R.styleable.VectorDrawableButton_vectorDrawableTop, 0);
        // The typed array is recycled before any drawable is loaded, since both ids have already
        // been copied out.
        a.recycle();
        // With neither attribute set, the view's existing compound drawables stay as they are
        // instead of being cleared.
        if (left == 0 && top == 0) return;
        // Arguments run left, top, right, bottom, so this call always clears the right and bottom
        // drawables.
        view.setCompoundDrawablesWithIntrinsicBounds(drawable(context, left), drawable(context, top), null, null);
    }

    private Drawable drawable(Context context, int id) {
        // Id 0 is the default given to getResourceId and stands for an unset attribute.
        return id == 0 ? null : drawableManager.getDrawable(context, id);
    }
}
