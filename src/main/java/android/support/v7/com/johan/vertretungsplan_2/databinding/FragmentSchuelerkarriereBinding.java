/*
 * Holds references to a RecyclerView and the SwipeRefreshLayout around it, for a screen with no
 * bound variables. The constructor only stores the views it is handed.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class FragmentSchuelerkarriereBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView adsList;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    protected FragmentSchuelerkarriereBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView adsList
        , SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adsList = adsList;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
