/*
 * Base binding for a screen with a toolbar, a swipe-to-refresh container around a RecyclerView and
 * an empty-state group with an image and two texts. It declares no variables, so it only exposes
 * the views it receives; it holds no logic for showing the list or the empty state.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ActivityMessageHistoryBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Arguments are positional and two of them are TextViews, so swapping textView3 and textView4
   * would compile but bind the wrong views.
   */
  protected ActivityMessageHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyState, ImageView imageView2, RecyclerView messagesList,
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
