/*
 * Holds typed references to seven views of a layout: an empty-state container, an image, two text
 * views, a swipe-refresh container, a list and a toolbar. A subclass resolves them and passes them
 * to the protected constructor, which stores each one in a public final field.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ActivityMessageHistoryBinding extends ViewDataBinding {
  public final LinearLayout emptyState;

  public final ImageView imageView2;

  public final RecyclerView messagesList;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final TextView textView3;

  public final TextView textView4;

  public final Toolbar toolbar;

  /**
   * Parameters follow alphabetical field order, not layout order, so callers must match arguments
   * by name.
   */
  protected ActivityMessageHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout emptyState, ImageView imageView2, RecyclerView messagesList,
      SwipeRefreshLayout swipeRefreshLayout, TextView textView3, TextView textView4,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyState = emptyState;
    this.imageView2 = imageView2;
    this.messagesList = messagesList;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.toolbar = toolbar;
  }
}
