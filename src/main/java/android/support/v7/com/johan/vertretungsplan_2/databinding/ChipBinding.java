/*
 * Declares a delete button, a text view and one bindable text value for a small layout whose
 * subclass copies the value into the text view.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ChipBinding extends ViewDataBinding {
  public final ImageButton delete;

  public final TextView textView;

  /**
   * Holds the last value given to setText.
   */
  protected String mText;

  protected ChipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton delete, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = delete;
    this.textView = textView;
  }

  public abstract void setText(String text);
}
