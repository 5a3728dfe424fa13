/*
 * Binds the loading flag and the code to a layout. Setters store the value, set a dirty bit and
 * request a rebind. executeBindings then takes and clears the bits and updates only the views
 * whose bits are set. Bit 0x1 is loading, 0x2 is code and 0x4 marks a full refresh, which is why
 * both masks include 0x4.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import android.support.v7.com.johan.vertretungsplan_2.R;

public class ActivityConnectServiceBindingImpl extends ActivityConnectServiceBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only btnGenerate is looked up by id, in slot 6; slots 1 to 5 hold the views this class
        // writes to.
        sViewsWithIds.put(R.id.btnGenerate, 6);
    }
    // views
    private final ConstraintLayout mboundView0;

    public ActivityConnectServiceBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ActivityConnectServiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (ProgressBar) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags of the views that executeBindings updates.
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
                // Sets only the full-refresh bit. Because the 0x5 and 0x6 masks include it, the
                // next pass recomputes the progress bar, the code views and the description.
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
    public void setLoading(boolean loading) {
        this.mLoading = loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setCode(String code) {
        this.mCode = code;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the bits under the lock, so a setter running during this pass sets
        // fresh bits and triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean loading = mLoading;
        String code = mCode;
        int progressBarAndroidVisibility = 0;
        int codeAndroidStringNullCodeAndroidViewVISIBLEAndroidViewGONE = 0;

        // Example: setLoading(true) sets 0x1, and 0x1 & 0x5 is non-zero, so the progress bar
        // becomes VISIBLE; setLoading(false) makes it GONE.
        if ((dirtyFlags & 0x5L) != 0) {



                    // read loading ? View.VISIBLE : View.GONE
                    progressBarAndroidVisibility = (loading) ? View.VISIBLE : View.GONE;
                if((dirtyFlags & 0x5L) != 0) {
                    if(loading) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
        }
        // A null code hides the code, its label and its description with GONE, and any non-null
        // code shows all three.
        if ((dirtyFlags & 0x6L) != 0) {



                // read code != null
                boolean codeJavaLangObjectNull1 = (code) != (null);
            if((dirtyFlags & 0x6L) != 0) {
                if(codeJavaLangObjectNull1) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read code != null ? View.VISIBLE : View.GONE
                codeAndroidStringNullCodeAndroidViewVISIBLEAndroidViewGONE = ((code) != (null)) ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x6L) != 0) {

            this.txtCode.setVisibility(codeAndroidStringNullCodeAndroidViewVISIBLEAndroidViewGONE);
            TextViewBindingAdapter.setText(this.txtCode, code);
            this.txtCodeDesc.setVisibility(codeAndroidStringNullCodeAndroidViewVISIBLEAndroidViewGONE);
            this.txtCodeLabel.setVisibility(codeAndroidStringNullCodeAndroidViewVISIBLEAndroidViewGONE);
        }
        // The description is set only on a full refresh, from a string resource parsed as HTML,
        // since no variable feeds it.
        if ((dirtyFlags & 0x4L) != 0) {

            TextViewBindingAdapter.setText(this.txtDescription, Html.fromHtml(txtDescription.getResources().getString(R.string.connect_service_description)));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.progressBar.setVisibility(progressBarAndroidVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
