/*
 * Abstract binding for a message list row: it exposes the row's container and three text views,
 * and keeps the bound PushMessage in mItem, which a subclass fills through setItem.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan.objects.PushMessage;

public abstract class ListitemMessageBinding extends ViewDataBinding {
  public final ConstraintLayout linearLayout2;

  public final TextView txtDate;

  public final TextView txtMessage;

  public final TextView txtTitle;

  /**
   * Written by the subclass's setItem; getItem returns it as it is, and it stays null until an
   * item is set.
   */
  protected PushMessage mItem;

  protected ListitemMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout linearLayout2, TextView txtDate, TextView txtMessage, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout2 = linearLayout2;
    this.txtDate = txtDate;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
  }

  public abstract void setItem(PushMessage item);

  public PushMessage getItem() {
    return mItem;
  }
}
