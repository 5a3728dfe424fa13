/*
 * Lays a hidden, full-size RecyclerView over the drawer's content. Callers give it an adapter and
 * toggle it, and each toggle places the list just under the first header. Checked menu items can
 * also be recoloured.
 */
package com.soltevio.vertretungsplan.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.navigation.NavigationView;

/**
 * A NavigationView that can cover its menu, below the header, with a list of accounts.
 */
public class AccountSwitcherNavigationView extends NavigationView {
    private final RecyclerView accountsList;

    public AccountSwitcherNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        accountsList = new RecyclerView(context);
        accountsList.setLayoutManager(new LinearLayoutManager(context));
        // An opaque theme background stops the menu underneath from showing through the list.
        accountsList.setBackgroundColor(MaterialColors.getColor(this, android.R.attr.colorBackground));
        accountsList.setVisibility(GONE);
        // Added last, so it draws above the menu; setAccountsVisible casts and edits these
        // FrameLayout params.
        addView(accountsList, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAccountsAdapter(RecyclerView.Adapter<?> adapter) {
        accountsList.setAdapter(adapter);
    }

    public void setAccountsVisible(boolean visible) {
        View header = getHeaderView(0);
        ((FrameLayout.LayoutParams) accountsList.getLayoutParams()).topMargin = header != null ? header.getBottom() : 0;
        accountsList.setVisibility(visible ? VISIBLE : GONE);
        accountsList.requestLayout();
    }

    /** Colours the checked menu item's text and icon. */
    public void setHighlightColor(int color) {
        // The checked state comes first because ColorStateList picks the first matching set; the
        // empty set matches every other state and keeps the current default colour.
        int[][] states = {{android.R.attr.state_checked}, {}};
        setItemTextColor(new ColorStateList(states, new int[]{color, getItemTextColor().getDefaultColor()}));
        setItemIconTintList(new ColorStateList(states, new int[]{color, getItemIconTintList().getDefaultColor()}));
    }
}
