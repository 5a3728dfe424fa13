/*
 * Binds a SchuelerkarriereAd into a row. It sets the title, a "company · city" line and a
 * background colour that depends on whether the ad is regional. setAd and setVariable both store
 * the ad, set dirty flag 0 and request a rebind. executeBindings then reads the ad once and writes
 * the three outputs together. The logo is only located here and never written by the binding.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltevio.vertretungsplan_2.R;

public class ListitemSchuelerkarriereAdBindingImpl extends ListitemSchuelerkarriereAdBinding  {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The logo is found by its view id rather than a binding tag, and it lands in slot 3,
        // which the constructor passes as the logo.
        sViewsWithIds.put(R.id.logo, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ListitemSchuelerkarriereAdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ListitemSchuelerkarriereAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The root layout has no public field. It is kept privately because executeBindings sets
        // its background.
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
                // Flag 1 forces a full rebind. executeBindings tests 0x3, so this behaves the same
                // as an ad change.
                mDirtyFlags = 0x2L;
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
        // Id 1 is the only variable this binding accepts. For any other id it returns false, so
        // the caller knows the value was not applied.
        if (1 == variableId) {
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
        // This notifies observers with the same id that setVariable accepts.
        notifyPropertyChanged(1);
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
            dirtyFlags = mDirtyFlags;
            // Clearing the flags under the lock lets changes made during binding schedule another
            // pass.
            mDirtyFlags = 0;
        }
        com.soltevio.vertretungsplan.objects.ads.SchuelerkarriereAd ad = mAd;
        java.lang.String adCompany = null;
        int backgroundColor = 0;
        java.lang.String adTitle = null;
        boolean adRegional = false;
        java.lang.String adCity = null;
        java.lang.String adCompanyJavaLangStringAdCity = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null ad, company, title and city stay null and regional stays false, so
                // the row gets a transparent background.
                if (ad != null) {
                    // read ad.company
                    adCompany = ad.getCompany();
                    // read ad.title
                    adTitle = ad.getTitle();
                    // read ad.city
                    adCity = ad.getCity();
                    // read ad.regional
                    adRegional = ad.getRegional();
                }


                if((dirtyFlags & 0x3L) != 0) {
                    // The chosen branch is recorded only in the local flag copy, since the shared
                    // flags were already cleared.
                    if(adRegional) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
            // read ad.company + " · " + ad.city
            adCompanyJavaLangStringAdCity = adCompany + " · " + adCity;
            // read ad.regional ? @color/regional_ad_bg : @android:color/transparent
            backgroundColor = ((adRegional) ? (getColorFromResource(mboundView0, R.color.regional_ad_bg)) : (getColorFromResource(mboundView0, android.R.color.transparent)));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The colour int is wrapped in a drawable, because setBackground takes a drawable and
            // not a colour.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(backgroundColor));
            TextViewBindingAdapter.setText(this.textView2, adCompanyJavaLangStringAdCity);
            TextViewBindingAdapter.setText(this.title, adTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ad
        flag 1 (0x2L): null
        flag 2 (0x4L): regional
        flag 3 (0x8L): regional
    flag mapping end*/
}
