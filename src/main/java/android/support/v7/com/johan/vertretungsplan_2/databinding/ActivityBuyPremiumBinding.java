/*
 * Holds typed references to thirteen views of one layout: two buttons, an image, a toolbar, six
 * VectorDrawableTextView items and three text views, so screens reach them without lookups. A
 * subclass resolves the views and passes them to the protected constructor. That constructor
 * stores each view in a public final field and gives the binding component, root view and local
 * field count to ViewDataBinding.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan.ui.vectordrawable.VectorDrawableTextView;

public abstract class ActivityBuyPremiumBinding extends ViewDataBinding {
  public final Button btnBuy;

  public final Button btnNoThanks;

  public final ImageView imageView;

  public final Toolbar toolbar;

  public final VectorDrawableTextView tvFeature1;

  public final VectorDrawableTextView tvFeature2;

  public final VectorDrawableTextView tvFeature3;

  public final VectorDrawableTextView tvFeature4;

  public final VectorDrawableTextView tvFeature5;

  public final VectorDrawableTextView tvFeature6;

  public final TextView tvSchoolLicense;

  public final TextView txtDescription;

  public final TextView txtTitle;

  /**
   * Views arrive in alphabetical field order, not layout order, so a caller must match each
   * argument by name; the final fields are set only here.
   */
  protected ActivityBuyPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnBuy, Button btnNoThanks, ImageView imageView, Toolbar toolbar,
      VectorDrawableTextView tvFeature1, VectorDrawableTextView tvFeature2,
      VectorDrawableTextView tvFeature3, VectorDrawableTextView tvFeature4,
      VectorDrawableTextView tvFeature5, VectorDrawableTextView tvFeature6, TextView tvSchoolLicense,
      TextView txtDescription, TextView txtTitle) {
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
