/*
 * Base binding for a chip made of a text view bound to a text variable and a delete button.
 * setText is left to the subclass, which stores the value in mText and rebinds the text view.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ChipBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton delete;

  @NonNull
  public final TextView textView;

  @Bindable
  protected String mText;

  protected ChipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton delete, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = delete;
    this.textView = textView;
  }

  public abstract void setText(String text);
}
