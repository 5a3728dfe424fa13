/*
 * Binds one SchuelerkarriereAd to a list-item layout: the root LinearLayout gets a regional or
 * transparent background, one TextView shows the title and another shows company and city joined
 * by " · ". setAd stores the ad, sets a dirty bit under the object lock and asks for a rebind.
 * executeBindings later takes and clears the dirty bits in one locked step, reads the ad once and
 * writes all three views. invalidateAll, called at the end of construction, makes sure the first
 * pass writes the views even if no ad has been set.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan_2.BR;
import com.soltevio.vertretungsplan_2.R;

public class ListitemSchuelerkarriereAdBindingImpl extends ListitemSchuelerkarriereAdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the logo is located by its resource id; it lands in slot 3 of the four-slot array
        // built by mapBindings, and the private constructor casts slots 0 to 3 as root, second
        // text, title and logo.
        sViewsWithIds.put(R.id.logo, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ListitemSchuelerkarriereAdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListitemSchuelerkarriereAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange never has anything to react to.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView2.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping any pending bits; 0x2 lies inside the 0x3 mask
                // that executeBindings tests, so every view is rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that setAd and executeBindings use, so a bit set on another
            // thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // BR.ad is the only variable this layout accepts.
        boolean variableSet = true;
        // BR.ad is the ad. Any other id returns false so the caller can tell the variable
        // does not belong to this layout.
        if (BR.ad == variableId) {
            setAd((com.soltevio.vertretungsplan.objects.ads.SchuelerkarriereAd) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAd(@Nullable com.soltevio.vertretungsplan.objects.ads.SchuelerkarriereAd Ad) {
        this.mAd = Ad;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of BR.ad about the change, separately from scheduling the view
        // update on the next line.
        notifyPropertyChanged(BR.ad);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked block means an ad set while this pass runs sets a
            // fresh bit and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean adRegional = false;
        java.lang.String adTitle = null;
        java.lang.String adCity = null;
        java.lang.String adCompany = null;
        java.lang.String adCompanyJavaLangStringAdCity = null;
        com.soltevio.vertretungsplan.objects.ads.SchuelerkarriereAd ad = mAd;
        int backgroundColor = 0;

        // Either bit 0x1 (ad replaced) or 0x2 (full refresh) triggers the reads.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null ad all values keep their defaults: adRegional false gives a
                // transparent background and both titles become null.
                if (ad != null) {
                    // read ad.getRegional()
                    adRegional = ad.getRegional();
                    // read ad.title
                    adTitle = ad.getTitle();
                    // read ad.city
                    adCity = ad.getCity();
                    // read ad.company
                    adCompany = ad.getCompany();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(adRegional) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                    // read ad.company + ' · '
                    adCompanyJavaLangStringAdCity = (adCompany) + (" · ");


                    // read ad.company + ' · ' + ad.city
                    adCompanyJavaLangStringAdCity = adCompanyJavaLangStringAdCity + adCity;


                    // read ad.getRegional() ? @color/regional_ad_bg : @android:color/transparent
                    backgroundColor = adRegional ? androidx.databinding.ViewDataBinding.getColorFromResource(mboundView0, R.color.regional_ad_bg) :androidx.databinding.ViewDataBinding.getColorFromResource(mboundView0, android.R.color.transparent);
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // The colour int is wrapped in a drawable because setBackground expects a Drawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, adCompanyJavaLangStringAdCity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, adTitle);
        }
    }
    // 0x1: ad changed, 0x2: invalidate all, 0x4/0x8: ad not regional / regional
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
