/*
 * Abstract data-binding holder for an ad list row. It keeps references to a logo image, a title
 * and a second text view, and it holds the SchuelerkarriereAd being shown. A subclass supplies
 * setAd, while getAd returns whatever was stored last, which may be null.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan.objects.ads.SchuelerkarriereAd;

public abstract class ListitemSchuelerkarriereAdBinding extends ViewDataBinding {
  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView title;

  protected SchuelerkarriereAd mAd;

  protected ListitemSchuelerkarriereAdBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView logo, TextView textView2, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logo = logo;
    this.textView2 = textView2;
    this.title = title;
  }

  public abstract void setAd(@Nullable SchuelerkarriereAd ad);

  @Nullable
  public SchuelerkarriereAd getAd() {
    return mAd;
  }
}
