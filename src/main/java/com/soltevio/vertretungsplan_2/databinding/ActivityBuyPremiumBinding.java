/*
 * Holds typed references to every view of a layout with a toolbar, an image, a title and a
 * description, six feature rows, a school licence text and buy and no-thanks buttons. Activity
 * code reads these fields instead of looking views up. The class only stores what its constructor
 * receives; a subclass finds the views and passes them in, and the ViewDataBinding base handles
 * rebinding.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan.ui.vectordrawable.VectorDrawableTextView;

public abstract class ActivityBuyPremiumBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBuy;

  @NonNull
  public final Button btnNoThanks;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final VectorDrawableTextView tvFeature1;

  @NonNull
  public final VectorDrawableTextView tvFeature2;

  @NonNull
  public final VectorDrawableTextView tvFeature3;

  @NonNull
  public final VectorDrawableTextView tvFeature4;

  @NonNull
  public final VectorDrawableTextView tvFeature5;

  @NonNull
  public final VectorDrawableTextView tvFeature6;

  @NonNull
  public final TextView tvSchoolLicense;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  /**
   * _localFieldCount is the number of observable fields the binding watches. Views are positional
   * arguments, many of the same type, so swapping two TextViews or Buttons would still compile but
   * wire the wrong view.
   */
  protected ActivityBuyPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBuy, Button btnNoThanks, ImageView imageView, Toolbar toolbar,
      VectorDrawableTextView tvFeature1, VectorDrawableTextView tvFeature2,
      VectorDrawableTextView tvFeature3, VectorDrawableTextView tvFeature4,
      VectorDrawableTextView tvFeature5, VectorDrawableTextView tvFeature6,
      TextView tvSchoolLicense, TextView txtDescription, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBuy = btnBuy;
    this.btnNoThanks = btnNoThanks;
    this.imageView = imageView;
    this.toolbar = toolbar;
    this.tvFeature1 = tvFeature1;
    this.tvFeature2 = tvFeature2;
    this.tvFeature3 = tvFeature3;
    this.tvFeature4 = tvFeature4;
    this.tvFeature5 = tvFeature5;
    this.tvFeature6 = tvFeature6;
    this.tvSchoolLicense = tvSchoolLicense;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }
}
