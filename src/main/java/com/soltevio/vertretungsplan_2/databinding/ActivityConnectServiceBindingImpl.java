/*
 * setLoading and setCode store the value, set a dirty bit, notify property observers and request a
 * rebind. executeBindings snapshots and clears the bits under the lock, then updates only views
 * whose inputs changed: loading toggles the progress bar, a non-null code shows and fills the
 * three code views, and a full pass loads the description as HTML. Bit 0x1 is loading, 0x2 is code
 * and 0x4 is the full invalidation set by invalidateAll.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan_2.BR;
import com.soltevio.vertretungsplan_2.R;

public class ActivityConnectServiceBindingImpl extends ActivityConnectServiceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only btnGenerate is looked up by id; the views at indices 1 to 5 are found through their
        // layout tags, which is why the constructor clears those tags.
        sViewsWithIds.put(R.id.btnGenerate, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * -1 marks every bit dirty until invalidateAll runs in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ActivityConnectServiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 for the root, 1 to 5 for the tagged views and 6 for btnGenerate.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityConnectServiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The tags mapBindings used to find these bound views are no longer needed once the views
        // sit in the array.
        this.progressBar.setTag(null);
        this.txtCode.setTag(null);
        this.txtCodeDesc.setTag(null);
        this.txtCodeLabel.setTag(null);
        this.txtDescription.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone marks a full pass. executeBindings tests the masks 0x5 and 0x6, so
                // this one bit drives the loading branch, the code branch and the description
                // text.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.loading and BR.code must match the ids passed to notifyPropertyChanged in the setters.
        // Passing null for BR.loading fails when it is unboxed to boolean. Any other id is reported
        // as not set.
        if (BR.loading == variableId) {
            setLoading((boolean) variable);
        }
        else if (BR.code == variableId) {
            setCode((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(boolean Loading) {
        this.mLoading = Loading;
        synchronized(this) {
            // OR keeps any other pending bit; setting it before requestRebind lets the scheduled
            // pass see the change.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loading);
        super.requestRebind();
    }
    @Override
    public void setCode(String Code) {
        this.mCode = Code;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.code);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock: a setter called while views are updating sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean loading = mLoading;
        java.lang.String code = mCode;
        boolean codeNotNull = false;
        int codeNotNullViewVISIBLEViewGONE = 0;
        int loadingViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x5L) != 0) {



                if (loading) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Example: setLoading(true) sets 0x1; 0x1 & 0x5 is nonzero, so the progress bar
            // becomes VISIBLE. With false it becomes GONE and also gives up its layout space.
            loadingViewVISIBLEViewGONE = loading ? View.VISIBLE : View.GONE;
        }
        // Mask 0x6 means code changed or a full pass is due. Example: setCode(null) sets 0x2,
        // codeNotNull is false and the code, label and hint views all go GONE; any non-null string
        // makes all three VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {

                // read code != null
                codeNotNull = code != null;
                if ((dirtyFlags & 0x6L) != 0) {
                    if (codeNotNull) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }


                // read code != null ? View.VISIBLE : View.GONE
                codeNotNullViewVISIBLEViewGONE = ((codeNotNull) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.progressBar.setVisibility(loadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.txtCode.setVisibility(codeNotNullViewVISIBLEViewGONE);
            // TextViewBindingAdapter.setText skips the write when the new text equals the current
            // one, so repeated passes with the same code leave the view alone.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtCode, code);
            this.txtCodeDesc.setVisibility(codeNotNullViewVISIBLEViewGONE);
            this.txtCodeLabel.setVisibility(codeNotNullViewVISIBLEViewGONE);
        }
        // Only a full pass reads and parses the description resource, so a setter call never
        // reloads it.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtDescription, android.text.Html.fromHtml(txtDescription.getResources().getString(R.string.connect_service_description)));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to handle.
        return false;
    }
}
