/*
 * Abstract binding that holds a layout's RecyclerView and SwipeRefreshLayout; it binds no
 * variables, and its constructor only passes the component, root and local field count on to
 * ViewDataBinding and stores both views.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class FragmentSchuelerkarriereBinding extends ViewDataBinding {
  public final RecyclerView adsList;

  public final SwipeRefreshLayout swipeRefreshLayout;

  protected FragmentSchuelerkarriereBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView adsList, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adsList = adsList;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }
}
