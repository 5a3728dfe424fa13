/*
 * A Button that builds like an AppCompatButton and then passes its layout attributes and default
 * style attribute to an AppCompatButtonImageHelper backed by the shared AppCompatDrawableManager,
 * which reads the image attributes declared in XML.
 */
package com.soltevio.vertretungsplan.ui.vectordrawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.com.johan.vertretungsplan.ui.vectordrawable.AppCompatButtonImageHelper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatDrawableManager;

/**
 * Suppresses the lint warning for using AppCompatDrawableManager, which is restricted library API.
 */
@SuppressLint("RestrictedApi")
public class VectorDrawableButton extends AppCompatButton {

    public VectorDrawableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VectorDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        new AppCompatButtonImageHelper(this, AppCompatDrawableManager.get()).loadFromAttributes(attrs, defStyleAttr);
    }

}
