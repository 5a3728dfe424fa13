/*
 * Abstract binding for an ad list row: it exposes a logo image and two text views, and keeps the
 * bound SchuelerkarriereAd in mAd, which a subclass sets through setAd.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan.objects.ads.SchuelerkarriereAd;

public abstract class ListitemSchuelerkarriereAdBinding extends ViewDataBinding {
  public final ImageView logo;

  public final TextView textView2;

  public final TextView title;

  /**
   * getAd returns this field as it is; it stays null until an ad is set.
   */
  protected SchuelerkarriereAd mAd;

  protected ListitemSchuelerkarriereAdBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView logo, TextView textView2, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logo = logo;
    this.textView2 = textView2;
    this.title = title;
  }

  public abstract void setAd(SchuelerkarriereAd ad);

  public SchuelerkarriereAd getAd() {
    return mAd;
  }
}
