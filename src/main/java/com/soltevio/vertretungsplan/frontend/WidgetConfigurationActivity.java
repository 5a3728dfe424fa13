/*
 * Lets the user choose which stored subscription an app widget shows when the widget host opens
 * this activity for configuration. The widget id comes from the launching intent; with no
 * subscriptions the activity just finishes, with exactly one it is picked at once, and with more a
 * dialog lists them. ready links the widget to the chosen subscription, refreshes widgets and
 * returns RESULT_OK with the widget id.
 */
package com.soltevio.vertretungsplan.frontend;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.soltevio.vertretungsplan_2.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetConfigurationActivity extends AppCompatActivity {

    /**
     * Stays 0 without extras, and becomes INVALID_APPWIDGET_ID when the extras lack the key.
     */
    private int appWidgetId;
    private List<LocalSubscription> subscriptions;
    private VertretungsplanDataSource dataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        dataSource = new VertretungsplanDataSource(this);

        subscriptions = dataSource.getAllSubscriptions();

        if (subscriptions.size() == 0) {
            // Finishing without setResult leaves the default RESULT_CANCELED for the widget host.
            finish();
            return;
        }

        if (subscriptions.size() == 1) {
            ready(subscriptions.get(0).getSubscription().getId());
            return;
        }

        List<String> items = new ArrayList<>();
        for (LocalSubscription subscription : subscriptions) {
            items.add(Utils.subscriptionToString(subscription));
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.select_schedule_widget)
                .setItems(items.toArray(new CharSequence[0]), (dialog, which) -> ready(subscriptions.get(which).getSubscription().getId())).show();
    }

    private void ready(long subscriptionID) {
        // The link is stored before widgets are refreshed, so the refresh can already read it.
        dataSource.setWidgetSubscriptionId(appWidgetId, subscriptionID);
        Utils.updateWidgets(this);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
