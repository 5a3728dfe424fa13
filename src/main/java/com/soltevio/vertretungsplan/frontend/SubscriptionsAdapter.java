/*
 * Shows a caller-owned list of LocalSubscription rows in a RecyclerView, using the advrecyclerview
 * library to reorder rows by dragging a handle and to remove them by swiping either way. Moves and
 * removals call the optional Listener with the old positions first, then change the shared list in
 * place and notify the RecyclerView. Item IDs come from the subscription IDs with stable IDs
 * turned on, so rows keep their identity while they move. The drag handle's bounds decide both
 * where a drag may start and where swiping is blocked.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.Context;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import com.soltevio.vertretungsplan_2.R;

import java.util.List;

class SubscriptionsAdapter extends RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder>
        implements DraggableItemAdapter<SubscriptionsAdapter.ViewHolder>,
                   SwipeableItemAdapter<SubscriptionsAdapter.ViewHolder> {

    private Listener listener;
    /**
     * Not copied: onMoveItem and swipe removal change this list directly, so the caller's list
     * reflects every reorder and removal.
     */
    private final List<LocalSubscription> subscriptions;
    private final Context context;

    /**
     * All positions are adapter positions from before the change is applied to the list.
     */
    public interface Listener {
        void onItemClick(int position);

        void onItemRemove(int position);
        void onItemMove(int position, int newPosition);
    }

    public class ViewHolder extends AbstractDraggableSwipeableItemViewHolder {
        private final TextView txtSchool;
        private final TextView txtFilter;
        private final ImageView imgReorder;
        private final View container;
        private final View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            txtSchool = view.findViewById(R.id.txtSchool);
            txtFilter = view.findViewById(R.id.txtFilter);
            imgReorder = view.findViewById(R.id.imgReorder);
            container = view.findViewById(R.id.container);
        }

        /**
         * The first line reads school, city and schedule name, with a middle dot before the
         * schedule. The second shows the class or teacher filter, or a full-schedule text for any
         * other subscription type.
         */
        public void setItem(LocalSubscription localSubscription) {
            Subscription subscription = localSubscription.getSubscription();

            txtSchool.setText(localSubscription.getSchoolName() + ' ' + localSubscription.getCityName() + " · " + localSubscription.getScheduleName());

            if(subscription instanceof ClassSubscription) {
                txtFilter.setText(((ClassSubscription) subscription).getTheClass());
            } else if(subscription instanceof TeacherSubscription) {
                txtFilter.setText(((TeacherSubscription) subscription).getTeacher());
            } else {
                txtFilter.setText(context.getString(R.string.show_full_schedule));
            }
        }

        /**
         * Only this container slides during a swipe, uncovering the item view's background that
         * onSetSwipeBackground sets.
         */
        @Override
        public View getSwipeableContainerView() {
            return container;
        }
    }

    public SubscriptionsAdapter(Context context, List<LocalSubscription> subscriptions) {
        super();

        this.subscriptions = subscriptions;
        this.context = context;

        // Stable IDs come from getItemId, so each subscription in the list needs a distinct ID.
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_subscription, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.setItem(subscriptions.get(position));
        // The position is read when the click happens rather than captured at bind time, because
        // drags and swipes can move the row without rebinding it.
        holder.container.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });

        // reset the background of the item view when its drag or swipe state was updated
        final int dragState = holder.getDragStateFlags();
        final int swipeState = holder.getSwipeStateFlags();

        if (((dragState & DraggableItemConstants.STATE_FLAG_IS_UPDATED) != 0) ||
                ((swipeState & SwipeableItemConstants.STATE_FLAG_IS_UPDATED) != 0)) {
            holder.view.setBackgroundResource(R.drawable.bg_item_normal_state);
        }
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        // check the item is in the drag handle area
        return hitTest(holder.imgReorder, x, y);
    }

    /**
     * Tests the point against the view's bounds in its parent, shifted by its current translation
     * rounded to the nearest pixel by adding 0.5 and truncating. For example, left 300, right 348
     * and translationX 2.6 give a shift of 3 and an accepted x range of 303 to 351, edges
     * included.
     */
    private boolean hitTest(View v, int x, int y) {
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        final int l = v.getLeft() + tx;
        final int r = v.getRight() + tx;
        final int t = v.getTop() + ty;
        final int b = v.getBottom() + ty;

        return x >= l && x <= r && y >= t && y <= b;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // A dragged row may be dropped at any position.
        return true;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Removing then inserting works because toPosition is counted after the removal: moving 0
        // to 2 in [A, B, C] gives [B, C] and then [B, C, A].
        if (listener != null) listener.onItemMove(fromPosition, toPosition);
        LocalSubscription item = subscriptions.remove(fromPosition);

        subscriptions.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDragStarted(int position) {
        // A full rebind lets onBindViewHolder see the updated drag flags and reset each row's
        // background; the swipe and drag-finished callbacks below do the same.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public void onSwipeItemStarted(ViewHolder holder, int position) {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ties each row's stable ID to its subscription ID.
        return subscriptions.get(position).getSubscription().getId();
    }

    @Override
    public void onSetSwipeBackground(ViewHolder holder, int position, int type) {
        // An unknown type keeps 0, which clears the item background.
        int bgRes = 0;
        switch (type) {
            // neutral
            case SwipeableItemConstants.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND:
                bgRes = R.drawable.bg_item_normal_state;
                break;
            // swiping left
            case SwipeableItemConstants.DRAWABLE_SWIPE_LEFT_BACKGROUND:
                bgRes = R.drawable.bg_swipe_item_dismiss_left;
                break;
            // swiping right
            case SwipeableItemConstants.DRAWABLE_SWIPE_RIGHT_BACKGROUND:
                bgRes = R.drawable.bg_swipe_item_dismiss_right;
                break;
        }

        holder.itemView.setBackgroundResource(bgRes);
    }

    @Override
    public int onGetSwipeReactionType(ViewHolder holder, int position, int x, int y) {
        // no swiping while touching the drag handle, otherwise swiping in both horizontal directions
        if (onCheckCanStartDrag(holder, position, x, y)) {
            return SwipeableItemConstants.REACTION_CAN_NOT_SWIPE_ANY;
        } else {
            return SwipeableItemConstants.REACTION_CAN_SWIPE_BOTH_H;
        }
    }

    @Override
    public SwipeResultAction onSwipeItem(ViewHolder holder, final int position, int result) {
        switch (result) {
            // swipe left -- remove
            case SwipeableItemConstants.RESULT_SWIPED_LEFT:
                // Both directions remove the row; any other result, such as a cancelled swipe,
                // slides it back to where it was.
                return new SwipeRemoveResultAction(position);
            // swipe right -- remove
            case SwipeableItemConstants.RESULT_SWIPED_RIGHT:
                return new SwipeRemoveResultAction(position);
            default:
                return new UnpinResultAction();
        }
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        // Null puts no limit on where a row can be dragged.
        return null;
    }


    /**
     * Keeps the position from the moment of the swipe; when the library performs the action it
     * tells the listener first and then removes that index from the shared list.
     */
    private class SwipeRemoveResultAction extends SwipeResultAction {
        private final int position;

        private SwipeRemoveResultAction(int position) {
            super(SwipeableItemConstants.AFTER_SWIPE_REACTION_REMOVE_ITEM);
            this.position = position;
        }

        @Override
        protected void onPerformAction() {
            if(listener != null) listener.onItemRemove(position);
            subscriptions.remove(position);
            notifyItemRemoved(position);
        }
    }

    private static class UnpinResultAction extends SwipeResultAction {

        UnpinResultAction() {
            super(SwipeableItemConstants.AFTER_SWIPE_REACTION_MOVE_TO_ORIGIN);
        }
    }

    /**
     * Optional: every callback checks for null, so a missing listener only skips the notification
     * while the list is still changed.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
