/*
 * Lists the stored subscriptions, letting the user reorder them by dragging, remove them by
 * swiping and open one for editing. On every resume the list is reloaded from
 * VertretungsplanDataSource and the RecyclerView is rebuilt with an adapter wrapped by drag and
 * swipe managers. Adapter events come back through SubscriptionsAdapter.Listener. A removal is
 * deleted from storage at once and can be undone from a Snackbar. onPause writes each row's
 * position back as its sort value.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelper;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelperImpl;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumUtils;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.soltevio.vertretungsplan_2.R;

import java.util.List;
import java.util.Objects;

public class ManageSubscriptionsActivity extends AppCompatActivity implements SubscriptionsAdapter.Listener {
    private static final int[] EMPTY_STATE = {};

    private RecyclerView list;
    private List<LocalSubscription> subscriptions;
    private SubscriptionsAdapter subscriptionsAdapter;
    /**
     * Created in onCreate and used to load, delete, restore and update subscriptions.
     */
    private VertretungsplanDataSource data;
    /**
     * Only the most recent removal is kept for undo; a second removal replaces the first.
     */
    private LocalSubscription removedSub;
    private int removedPosition;
    private PremiumHelper premiumHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_subscriptions);

        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        data = new VertretungsplanDataSource(this);

        list = findViewById(R.id.subscriptions_list);
        FloatingActionButton add = findViewById(R.id.add_subscription_fab);
        add.setOnClickListener(v -> {
            addSubscription();
        });

        premiumHelper = new PremiumHelperImpl(this);
    }

    private void addSubscription() {
        // When PremiumUtils refuses another subscription, the purchase screen opens instead of
        // school selection.
        if (PremiumUtils.mayAddSubscription(premiumHelper, this)) {
            Intent intent = new Intent(this, SelectSchoolActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BuyPremiumActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume shows subscriptions added or edited on other screens, and
        // setUpList builds a fresh adapter around the new list.
        subscriptions = data.getAllSubscriptions();
        setUpList();
    }

    private void setUpList() {
        final RecyclerViewTouchActionGuardManager touchManager = new RecyclerViewTouchActionGuardManager();
        touchManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        touchManager.setEnabled(true);

        final RecyclerViewDragDropManager dragManager = new RecyclerViewDragDropManager();
        dragManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.material_shadow_z3));

        final RecyclerViewSwipeManager swipeManager = new RecyclerViewSwipeManager();

        subscriptionsAdapter = new SubscriptionsAdapter(this, subscriptions);
        subscriptionsAdapter.setListener(this);

        // The swipe manager wraps the drag manager, which wraps the plain adapter.
        RecyclerView.Adapter wrappedAdapter = swipeManager.createWrappedAdapter(dragManager.createWrappedAdapter(subscriptionsAdapter));

        SimpleItemAnimator itemAnimator = new SwipeDismissItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(wrappedAdapter);
        list.setItemAnimator(itemAnimator);
        // The list is set up again on every resume, but needs its divider only once.
        if (list.getItemDecorationCount() == 0)
            list.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(this, R.drawable.list_divider), true));

        touchManager.attachRecyclerView(list);
        swipeManager.attachRecyclerView(list);
        dragManager.attachRecyclerView(list);
    }

    @Override
    public void onItemRemove(int position) {
        removedSub = subscriptions.get(position);
        removedPosition = position;
        // Storage is changed immediately rather than when the Snackbar closes; the undo action
        // writes the subscription back.
        data.deleteSubscription(subscriptions.get(position).getSubscription().getId());

        Snackbar.make(list, R.string.subscription_removed, Snackbar.LENGTH_LONG)
                .setAction(R.string.subscription_restore, v -> {
                    // Restores the entry at its old index in the list and in storage, then clears
                    // the undo state so it is not reused.
                    subscriptions.add(removedPosition, removedSub);
                    subscriptionsAdapter.notifyItemInserted(removedPosition);
                    data.addSubscription(removedSub);

                    removedSub = null;
                    removedPosition = -1;
                }).show();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, EditSubscriptionActivity.class);
        // Only the subscription id is passed, under the "subscription" key.
        intent.putExtra("subscription", subscriptions.get(position).getSubscription().getId());
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // persist the order the user arranged by dragging
        for (int i = 0; i < subscriptions.size(); i++) {
            // Every row is written, even unchanged ones; with three rows the sort values become 0,
            // 1 and 2 in list order.
            subscriptions.get(i).setSort(i);
            data.updateSubscription(subscriptions.get(i));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released and dropped so it is not used after the activity is gone.
        if (premiumHelper != null)
            premiumHelper.dispose();
        premiumHelper = null;
    }
}
