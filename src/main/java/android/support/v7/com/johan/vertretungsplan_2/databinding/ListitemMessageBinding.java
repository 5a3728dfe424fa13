/*
 * Abstract data-binding holder for one message list row. It keeps the row's constraint layout and
 * its title, message and date text views as fixed public references, together with the PushMessage
 * currently shown. A subclass implements setItem to copy that message's values into the views.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan.objects.PushMessage;

public abstract class ListitemMessageBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTitle;

  /**
   * Latest value passed to setItem. It may be null, and subclasses read it when they rebind.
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

  /**
   * Implementations store the item, mark it dirty and request a rebind rather than writing the
   * views at once.
   */
  public abstract void setItem(@Nullable PushMessage item);
}
