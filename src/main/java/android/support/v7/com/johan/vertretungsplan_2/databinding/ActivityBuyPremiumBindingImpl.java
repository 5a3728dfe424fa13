/*
 * Fills ActivityBuyPremiumBinding from an inflated root view. mapBindings collects the root and
 * thirteen id-tagged views into a 14-slot array, and the private constructor casts each slot into
 * its field. The layout binds no variables, so executeBindings only clears the dirty state and no
 * view is updated from data.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.soltevio.vertretungsplan.ui.vectordrawable.VectorDrawableTextView;
import android.support.v7.com.johan.vertretungsplan_2.R;

public class ActivityBuyPremiumBindingImpl extends ActivityBuyPremiumBinding  {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root
     * LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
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
    // views
    private final LinearLayout mboundView0;

    public ActivityBuyPremiumBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private ActivityBuyPremiumBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in field order, so the indices jump: btnBuy comes from slot 13 and
        // txtTitle from slot 3.
        super(bindingComponent, root, 0
            , (Button) bindings[13]
            , (Button) bindings[12]
            , (ImageView) bindings[2]
            , (Toolbar) bindings[1]
            , (VectorDrawableTextView) bindings[5]
            , (VectorDrawableTextView) bindings[6]
            , (VectorDrawableTextView) bindings[7]
            , (VectorDrawableTextView) bindings[8]
            , (VectorDrawableTextView) bindings[9]
            , (VectorDrawableTextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag once the mapping is done, and setRootTag then records this binding
        // on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables there is a single dirty bit. Setting it and requesting a
                // rebind makes the next executeBindings run, which resets the bit to zero.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
