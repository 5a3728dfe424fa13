/*
 * Fills a message row from a PushMessage. setItem stores the message, sets a dirty bit and
 * requests a rebind. Later, executeBindings takes and clears the dirty bits under the lock, then
 * writes the title, body and formatted date into the three text views. invalidateAll forces the
 * same full pass. The constructor calls it, so the first bind happens even if setItem is never
 * called.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.com.johan.vertretungsplan.frontend.MessageHistoryActivityKt;
import org.threeten.bp.ZonedDateTime;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ListitemMessageBindingImpl extends ListitemMessageBinding  {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ListitemMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // No id map is passed, so mapBindings finds all four views through the binding tags in the
        // layout and returns them in slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ListitemMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The binding tags were only needed for mapping, so they are cleared before the views are
        // used.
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
                // Flag 1 means "rebind everything". executeBindings tests the mask 0x3, so either
                // this flag or the item flag triggers the same full write.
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
    public void setItem(@Nullable com.soltevio.vertretungsplan.objects.PushMessage Item) {
        this.mItem = Item;
        synchronized(this) {
            // Flag 0 records that the item changed. It is ORed in, so a pending full rebind is
            // kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // None of the bound values are observable, so no field change ever causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step, so a setItem that arrives
            // during binding sets fresh flags for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.soltevio.vertretungsplan.objects.PushMessage item = mItem;
        java.lang.String itemTitle = null;
        ZonedDateTime itemDate = null;
        java.lang.String itemMessage = null;
        java.lang.CharSequence itemDateFormatted = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, title, body and date all stay null, and the views are given
                // null text.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.body
                    itemMessage = item.getBody();
                    // read item.date
                    itemDate = item.getDate();
                }
                // read MessageHistoryActivityKt.formatDateTime(item.date)
                itemDateFormatted = MessageHistoryActivityKt.formatDateTime(itemDate);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The date view gets the formatted text, not the raw ZonedDateTime.
            TextViewBindingAdapter.setText(this.txtDate, itemDateFormatted);
            TextViewBindingAdapter.setText(this.txtMessage, itemMessage);
            TextViewBindingAdapter.setText(this.txtTitle, itemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
