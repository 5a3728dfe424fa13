/*
 * A text view whose constructor, after the normal AppCompat setup, passes its XML attributes and
 * the shared AppCompatDrawableManager to AppCompatButtonImageHelper.loadFromAttributes.
 */
package com.soltevio.vertretungsplan.ui.vectordrawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.com.johan.vertretungsplan.ui.vectordrawable.AppCompatButtonImageHelper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * AppCompatDrawableManager is restricted to the AppCompat library group, and this suppression lets
 * lint accept its use here.
 */
@SuppressLint("RestrictedApi")
public class VectorDrawableTextView extends AppCompatTextView {

    public VectorDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VectorDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new AppCompatButtonImageHelper(this, AppCompatDrawableManager.get()).loadFromAttributes(attrs, defStyleAttr);
    }
}
