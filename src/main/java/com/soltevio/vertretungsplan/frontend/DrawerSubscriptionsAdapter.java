/*
 * Supplies the navigation drawer's rows: the followed subscriptions other than the current one,
 * then an optional "All subscriptions" row, a separator, and fixed Add and Manage footer rows.
 * getItemCount, getItemViewType, getItemId and onBindViewHolder all derive positions from
 * subscriptionsWithoutCurrent and shouldShowAllSubscriptionsButton, so they must stay in step.
 * setCurrentSubscription and setAllSubscriptions rebuild the filtered list and redraw everything.
 * Clicks go to the optional Listener.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import com.soltevio.vertretungsplan_2.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerSubscriptionsAdapter extends RecyclerView.Adapter {

    /**
     * Rows shown as subscriptions, in the order of subscriptions; rebuilt whenever the selection
     * changes.
     */
    private final List<LocalSubscription> subscriptionsWithoutCurrent;
    /**
     * The caller's list, held without copying; filtering and the All-row count both read from it.
     */
    private final List<LocalSubscription> subscriptions;
    /**
     * Null means all subscriptions are selected, so none is filtered out.
     */
    private LocalSubscription currentSubscription;
    private Listener listener;
    private final int tintColor;

    private final Context context;

    public DrawerSubscriptionsAdapter(Context context, List<LocalSubscription> subscriptions,
                                      LocalSubscription currentSubscription) {
        this.subscriptions = subscriptions;
        this.context = context;
        this.currentSubscription = currentSubscription;
        this.subscriptionsWithoutCurrent = new ArrayList<>();
        for (LocalSubscription s : subscriptions) {
            // Entries whose subscription id equals the current one's are left out; with no current
            // subscription every entry is kept.
            if (currentSubscription == null ||
                    s.getSubscription().getId() != currentSubscription.getSubscription().getId())
                subscriptionsWithoutCurrent.add(s);
        }

        // Stable ids let RecyclerView match rows across notifyDataSetChanged; they come from
        // getItemId.
        setHasStableIds(true);

        TypedValue value = new TypedValue();
        // Resolves the theme's colorControlNormal to a colour resource, which tints every icon.
        // The attribute must point at a resource, because resourceId is what gets read.
        context.getTheme().resolveAttribute(R.attr.colorControlNormal, value, true);
        tintColor = ContextCompat.getColor(context, value.resourceId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Default has no body of its own and falls through to the subscription layout. Types 0 and
        // 3 share that layout and differ only in binding.
        switch (viewType) {
            default:
            case 0:
            case 3:
                View v1 = layoutInflater.inflate(R.layout.drawer_item_subscription, parent, false);
                return new SubscriptionViewHolder(v1);

            case 1:
                View v2 = layoutInflater.inflate(R.layout.drawer_item_separator, parent, false);
                return new SeparatorViewHolder(v2);

            case 2:
                View v3 = layoutInflater.inflate(R.layout.drawer_item_footer, parent, false);
                return new FooterViewHolder(v3);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

        // The separator, type 1, needs no binding, so it has no case.
        switch (itemViewType) {
            // Subscription
            case 0:
                LocalSubscription s = subscriptionsWithoutCurrent.get(position);
                ((SubscriptionViewHolder) holder).setItem(s);
                break;

            case 2:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // The footers are always the last two rows: second to last is Add, last is Manage.
                if (position == getItemCount() - 2) {
                    footerViewHolder.setTitle(R.string.menu_add_subscription);
                    footerViewHolder.setIcon(R.drawable.ic_add);
                    footerViewHolder.setOnClickListener(v -> {
                        if (listener != null)
                            listener.onAddSubscriptionClicked();
                    });
                } else if (position == getItemCount() - 1) {
                    footerViewHolder.setTitle(R.string.menu_manage_subscriptions);
                    footerViewHolder.setIcon(R.drawable.ic_edit);
                    footerViewHolder.setOnClickListener(v -> {
                        if (listener != null)
                            listener.onManageSubscriptionsClicked();
                    });
                }
                break;

            case 3:
                ((SubscriptionViewHolder) holder).setAllSubscriptions();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: three class subscriptions with one current give 2 rows, plus the All row, plus
        // the separator, plus 2 footers, for 6. With no rows and no All row, the separator is
        // dropped and only the 2 footers remain.
        int itemCount = subscriptionsWithoutCurrent.size();

        if (shouldShowAllSubscriptionsButton())
            itemCount++;

        // Separator drawer item
        if (itemCount > 0)
            itemCount++;

        // Add button and manage button
        itemCount += 2;

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Mirrors getItemCount. With 2 subscription rows and the All row, positions 0–1 are type
        // 0, 2 is type 3, 3 is the separator and 4–5 are footers.
        int itemsTilThisGroup = subscriptionsWithoutCurrent.size();

        // Item at this position is one of the subscriptions
        if (position < itemsTilThisGroup)
            return 0;

        // Item at this position is the 'All subscriptions' button
        if (shouldShowAllSubscriptionsButton() && position < ++itemsTilThisGroup) {
            return 3;
        }

        // The counter was advanced above only if the All row exists. When it is still zero there
        // is no separator, and the position is a footer.
        if (itemsTilThisGroup > 0 && position < itemsTilThisGroup + 1) {
            return 1;
        }

        // Else it's the "Add subscription" or "Manage subscriptions" item.
        return 2;
    }

    /**
     * Expects a non-null subscription, because its id is read; to select everything, use
     * setAllSubscriptions instead.
     */
    public void setCurrentSubscription(LocalSubscription s) {
        // Does nothing when the same object is passed again.
        if (s != currentSubscription) {
            currentSubscription = s;

            subscriptionsWithoutCurrent.clear();
            for (LocalSubscription ls : subscriptions) {
                if (ls.getSubscription().getId() != currentSubscription.getSubscription().getId())
                    subscriptionsWithoutCurrent.add(ls);
            }

            // A full refresh, since every row after a change can shift; stable ids still let
            // RecyclerView match views.
            notifyDataSetChanged();
        }
    }

    /**
     * Selects everything: with no current subscription, every subscription gets a row.
     */
    public void setAllSubscriptions() {
        currentSubscription = null;
        subscriptionsWithoutCurrent.clear();
        subscriptionsWithoutCurrent.addAll(subscriptions);
        notifyDataSetChanged();
    }

    public void setListener(Listener l) {
        listener = l;
    }

    @Override
    public long getItemId(int position) {
        if (position < subscriptionsWithoutCurrent.size()) {
            // Subscription IDs are offset by 4 to stay clear of the other items' IDs.
            return subscriptionsWithoutCurrent.get(position).getSubscription().getId() + 4L;

        } else {
            // Other rows are numbered from 0 after the last subscription row, e.g. All=0,
            // separator=1, Add=2, Manage=3. These stay below the +4 offset as long as subscription
            // ids are not negative.
            return position - subscriptionsWithoutCurrent.size();
        }
    }

    /**
     * Binds either one subscription or the All subscriptions row, which share a layout and icon
     * tinting.
     */
    private class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final TextView txtTitle;
        private final TextView txtSubtitle;
        private final ImageView ivIcon;
        private LocalSubscription item;

        public SubscriptionViewHolder(View view) {
            super(view);
            this.view = view;
            txtTitle = view.findViewById(R.id.txtTitle);
            txtSubtitle = view.findViewById(R.id.txtSubtitle);
            ivIcon = view.findViewById(R.id.ivIcon);
        }

        public void setItem(LocalSubscription s) {
            item = s;

            // The first string becomes the title and the second the subtitle.
            String[] subscriptionStrings = Utils.subscriptionToTwoStrings(item, context);
            txtTitle.setText(subscriptionStrings[0]);
            txtSubtitle.setText(subscriptionStrings[1]);

            // Student schedules get the student icon, and every other type gets the teacher icon.
            setIcon(item.getType() == SubstitutionSchedule.Type.STUDENT ?
                    R.drawable.ic_type_student :
                    R.drawable.ic_type_teacher);

            // The listener is read at click time, so a setListener call after binding still takes
            // effect.
            view.setOnClickListener(view -> {
                if (listener != null)
                    listener.onSubscriptionClicked(item);
            });
        }

        @SuppressWarnings("ConstantConditions")
        private void setIcon(int icon) {
            // A new vector drawable is created on each call and wrapped so that DrawableCompat can
            // tint it with the theme colour.
            Drawable drawable = DrawableCompat.wrap(
                    VectorDrawableCompat.create(context.getResources(), icon, context.getTheme()));

            DrawableCompat.setTint(drawable, tintColor);

            ivIcon.setImageDrawable(drawable);
        }

        public void setAllSubscriptions() {
            txtTitle.setText(R.string.all_subscriptions);
            // The subtitle summarises the full list, including the current subscription.
            txtSubtitle.setText(Utils.allSubscriptionsToString(subscriptions));
            setIcon(R.drawable.ic_type_student_and_teacher);
            view.setOnClickListener(view -> {
                if (listener != null)
                    listener.onAllSubscriptionsClicked();
            });
        }
    }

    protected class FooterViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final ImageView icon;
        private final View view;

        public FooterViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.footer_title);
            icon = view.findViewById(R.id.footer_icon);
            this.view = view;
        }

        public void setTitle(int titleRes) {
            title.setText(titleRes);
        }

        @SuppressWarnings("ConstantConditions")
        public void setIcon(int iconRes) {
            Drawable drawable = DrawableCompat.wrap(VectorDrawableCompat.create(
                    context.getResources(), iconRes, context.getTheme()));

            DrawableCompat.setTint(drawable, tintColor);
            icon.setImageDrawable(drawable);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            view.setOnClickListener(onClickListener);
        }
    }

    protected static class SeparatorViewHolder extends RecyclerView.ViewHolder {
        public SeparatorViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Counts over the full list rather than the filtered one, so the current subscription counts
     * too; subscription types other than teacher and class never count.
     */
    private boolean shouldShowAllSubscriptionsButton() {
        int count = 0;
        for (LocalSubscription subscription : subscriptions) {
            if (subscription.getSubscription() instanceof TeacherSubscription ||
                    subscription.getSubscription() instanceof ClassSubscription) {
                count++;
            }
        }

        // Only show "All subscriptions" when at least two teachers or classes are followed.
        return count > 1;
    }

    /**
     * The listener may be left unset; clicks are then ignored.
     */
    public interface Listener {
        void onSubscriptionClicked(LocalSubscription item);
        void onAllSubscriptionsClicked();
        void onManageSubscriptionsClicked();
        void onAddSubscriptionClicked();
    }
}
