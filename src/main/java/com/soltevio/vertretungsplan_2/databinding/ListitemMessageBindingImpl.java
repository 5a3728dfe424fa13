/*
 * Fills a message row from a PushMessage. setItem stores the message, sets dirty bit 0x1 and
 * requests a rebind, and executeBindings copies the title, the body and a formatted date into the
 * three text views. Bit 0x2 is the full-rebind bit that invalidateAll sets, and each pass clears
 * both. No observable fields are registered, so changes inside a message after setItem reach the
 * views only through another setItem or invalidateAll.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import android.support.v7.com.johan.vertretungsplan.frontend.MessageHistoryActivityKt;
import com.soltevio.vertretungsplan.objects.PushMessage;
import com.soltevio.vertretungsplan_2.BR;

import org.threeten.bp.ZonedDateTime;

public class ListitemMessageBindingImpl extends ListitemMessageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every view in the row gets a bound value, so mapBindings needs no id lookup.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * 0x1 marks a new item and 0x2 a full rebind; guarded by synchronized(this).
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ListitemMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListitemMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are registered, so nothing is observed inside the PushMessage.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.linearLayout2.setTag(null);
        this.txtDate.setTag(null);
        this.txtMessage.setTag(null);
        this.txtTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is included in the 0x3 mask, so a full rebind rewrites all three texts.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // BR.item is the item; any other id is rejected with false.
        if (BR.item == variableId) {
            setItem((PushMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(PushMessage Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a copy of the bits and clears them under the lock, so a setItem during this pass
        // schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PushMessage item = mItem;
        java.lang.String itemTitle = null;
        java.lang.String itemBody = null;
        ZonedDateTime itemDate = null;
        CharSequence itemDateFormatted = null;
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item all three texts become null, and formatDateTime is still
                // called, with a null date.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.body
                    itemBody = item.getBody();
                    // read item.date
                    itemDate = item.getDate();
                }


                // read MessageHistoryActivity.formatDateTime(item.date)
                itemDateFormatted = MessageHistoryActivityKt.formatDateTime(itemDate);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.txtDate, itemDateFormatted);
            TextViewBindingAdapter.setText(this.txtMessage, itemBody);
            TextViewBindingAdapter.setText(this.txtTitle, itemTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are registered, so no field change can apply to this binding.
        return false;
    }
}
