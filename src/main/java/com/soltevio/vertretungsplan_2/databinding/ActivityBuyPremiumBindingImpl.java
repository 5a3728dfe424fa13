/*
 * mapBindings walks the inflated view tree once and fills a 14-slot array, placing each view found
 * by id at the fixed index given in sViewsWithIds, with slot 0 for the root. The private
 * constructor casts each slot and passes it to the base constructor, then attaches the binding to
 * the root and marks it dirty. The layout has no variables, so executeBindings only clears the
 * dirty flag and never writes to a view.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan_2.R;

public class ActivityBuyPremiumBindingImpl extends ActivityBuyPremiumBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the array index read by the private constructor. Indices 1 to 13 plus
        // the root at 0 give the count of 14 passed to mapBindings, so a new view needs a new
        // index here, a larger count and a new cast below.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.imageView, 2);
        sViewsWithIds.put(R.id.txtTitle, 3);
        sViewsWithIds.put(R.id.txtDescription, 4);
        sViewsWithIds.put(R.id.tvFeature1, 5);
        sViewsWithIds.put(R.id.tvFeature2, 6);
        sViewsWithIds.put(R.id.tvFeature3, 7);
        sViewsWithIds.put(R.id.tvFeature4, 8);
        sViewsWithIds.put(R.id.tvFeature5, 9);
        sViewsWithIds.put(R.id.tvFeature6, 10);
        sViewsWithIds.put(R.id.tvSchoolLicense, 11);
        sViewsWithIds.put(R.id.btnNoThanks, 12);
        sViewsWithIds.put(R.id.btnBuy, 13);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll narrows it to
     * the single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityBuyPremiumBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityBuyPremiumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 registers no observable fields, which is why onFieldChange has nothing to react
        // to.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[12]
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (com.soltevio.vertretungsplan.ui.vectordrawable.VectorDrawableTextView) bindings[5]
            , (com.soltevio.vertretungsplan.ui.vectordrawable.VectorDrawableTextView) bindings[6]
            , (com.soltevio.vertretungsplan.ui.vectordrawable.VectorDrawableTextView) bindings[7]
            , (com.soltevio.vertretungsplan.ui.vectordrawable.VectorDrawableTextView) bindings[8]
            , (com.soltevio.vertretungsplan.ui.vectordrawable.VectorDrawableTextView) bindings[9]
            , (com.soltevio.vertretungsplan.ui.vectordrawable.VectorDrawableTextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag has served its purpose once mapBindings has run; setRootTag then
        // attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first pass. It changes no view here, but hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags against concurrent setters and executeBindings;
        // requestRebind is called outside it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // This layout declares no variables.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for every id, telling generic callers this layout accepts no variable.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags; the views keep what the layout inflated.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can mark this binding dirty.
        return false;
    }
}
