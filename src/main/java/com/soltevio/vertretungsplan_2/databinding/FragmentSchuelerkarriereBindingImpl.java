/*
 * Binds a layout that has no variables: the constructor finds the root ConstraintLayout, the
 * refresh container and the list, and the rebinding hooks have nothing to compute.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.soltevio.vertretungsplan_2.R;

public class FragmentSchuelerkarriereBindingImpl extends FragmentSchuelerkarriereBinding  {

    /**
     * Gives the refresh container slot 1 and the list slot 2; slot 0 is the root, found through
     * its binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefreshLayout, 1);
        sViewsWithIds.put(R.id.adsList, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts with all bits set. invalidateAll narrows it to 0x1 and executeBindings only clears
     * it, so hasPendingBindings is true just until the first pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentSchuelerkarriereBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private FragmentSchuelerkarriereBindingImpl(DataBindingComponent bindingComponent, View root,
                                                Object[] bindings) {
        // A local field count of 0 means nothing is observed, so onFieldChange has no field to
        // handle.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange ( int localFieldId, Object object, int fieldId ) {
        return false;
    }

    @Override
    protected void executeBindings () {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
