/*
 * Draws each home-screen widget from the subscription assigned to it, or the first stored
 * subscription if none is assigned. It shows the subscription title, the last-change text of its
 * cached schedule and colours taken from the preferences. It also sets two click targets: the
 * title bar opens StartActivity, and the list rows open SubstitutionDetailActivity through a
 * template that VertretungsplanWidgetService fills in per row. The list content itself comes from
 * that service, which gets the widget id and a "mini" flag. Both update and resize events go
 * through the same drawWidget path.
 */
package com.soltevio.vertretungsplan.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubstitutionSchedule;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import android.widget.RemoteViews;

import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.soltevio.vertretungsplan.frontend.StartActivity;
import com.soltevio.vertretungsplan.frontend.SubstitutionDetailActivity;
import com.soltevio.vertretungsplan_2.R;

import java.io.IOException;
import java.util.List;

public class VertretungsplanWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Each widget id is drawn independently, so widgets may show different subscriptions.
        for (int appWidgetId : appWidgetIds) {
            drawWidget(context, appWidgetId);
        }
    }

    private void drawWidget(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // The minimum width option is in dp. A widget 150 wide counts as small and one 200 wide
        // does not. If there is no options bundle, the widget is treated as not small. The flag
        // only reaches the list through the "mini" extra below.
        boolean smallWidget = options != null && options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) <= 160;

        VertretungsplanDataSource dataSource = new VertretungsplanDataSource(context);
        long subscriptionId = dataSource.getWidgetSubscriptionId(appWidgetId);
        // -1 means no subscription is stored for this widget. The first stored subscription is
        // used instead and saved, so later redraws keep showing it even if the order changes. If
        // there are no subscriptions, -1 is kept and the lookup below decides which branch runs.
        if (subscriptionId == -1) {
            List<LocalSubscription> localSubscriptions = dataSource.getAllSubscriptions();
            if (localSubscriptions.size() > 0) {
                subscriptionId = localSubscriptions.get(0).getSubscription().getId();
                dataSource.setWidgetSubscriptionId(appWidgetId, subscriptionId);
            }
        }

        LocalSubscription localSubscription = dataSource.getSubscription(subscriptionId);
        if (localSubscription != null) {
            remoteViews.setTextViewText(R.id.txtTitle, Utils.subscriptionToString(localSubscription));

            try {
                // getCachedSchedule does not declare IOException, this keeps the catch valid
                if (false) {
                    throw (IOException) null;
                }
                LocalSubstitutionSchedule localSubstitutionSchedule = dataSource.getCachedSchedule(subscriptionId);
                // Without a cached schedule, txtStand keeps whatever text it already has.
                if (localSubstitutionSchedule != null) {
                    remoteViews.setTextViewText(R.id.txtStand, localSubstitutionSchedule.schedule.getLastChangeString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The subscription id extra tells StartActivity which subscription to show when the
            // title bar is tapped.
            Intent appIntent = new Intent(context, StartActivity.class);
            appIntent.putExtra("subscription_id", subscriptionId);
            // The request code is derived from the widget id and the click target. This keeps the
            // title and list PendingIntents of different widgets from replacing one another, since
            // FLAG_UPDATE_CURRENT overwrites the extras of a matching PendingIntent.
            remoteViews.setOnClickPendingIntent(R.id.widget_bar,
                    PendingIntent.getActivity(
                            context,
                            Utils.calculatePendingIntentRequestCode(appWidgetId, Utils.Type.WIDGET_TITLE),
                            appIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                    ));

            // The list uses one template for all rows. Pressing back from the detail screen lands
            // in StartActivity. The template must be mutable, because each row's fill-in intent
            // from the service adds its substitution extras to it.
            Intent substitutionIntent = new Intent(context, SubstitutionDetailActivity.class);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addNextIntent(appIntent);
            taskStackBuilder.addNextIntent(substitutionIntent);
            remoteViews.setPendingIntentTemplate(R.id.listView,
                    taskStackBuilder.getPendingIntent(
                            Utils.calculatePendingIntentRequestCode(appWidgetId, Utils.Type.WIDGET_LIST),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                    ));

        } else {
            // The widget's subscription was not found, so the title shows a deleted notice and the
            // last-change text is cleared.
            remoteViews.setTextViewText(R.id.txtTitle, context.getString(R.string.widget_subscription_deleted));
            remoteViews.setTextViewText(R.id.txtStand, "");
        }

        PreferenceDataSource preferenceDataSource = new PreferenceDataSource(context);
        if (preferenceDataSource.isWidgetTransparent()) {
            remoteViews.setInt(R.id.widget_root, "setBackgroundColor", ContextCompat.getColor(context, R.color.widget_transparent_background));
        } else {
            remoteViews.setInt(R.id.widget_root, "setBackgroundColor", ContextCompat.getColor(context, R.color.widget_background));
        }

        // Both title texts get a primary text colour chosen to contrast with the configured bar
        // colour.
        int widgetColor = preferenceDataSource.getWidgetTitleColor(context);
        remoteViews.setInt(R.id.widget_bar, "setBackgroundColor", widgetColor);
        remoteViews.setTextColor(R.id.txtTitle, Utils.getTextColorPrimary(widgetColor, context));
        remoteViews.setTextColor(R.id.txtStand, Utils.getTextColorPrimary(widgetColor, context));

        Intent serviceIntent = new Intent(context, VertretungsplanWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        serviceIntent.putExtra("mini", smallWidget);
        // Extras are ignored when intents are compared. Putting the whole intent, extras included,
        // into its data URI makes the intent unique per widget id and mini flag, so the system
        // does not reuse one list adapter for different widgets.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.listView, serviceIntent);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        // Makes the service's factory run onDataSetChanged, which reloads the list from the cache
        // after every redraw.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listView);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // A resize can cross the 160 dp threshold, so the widget is redrawn fully to recompute the
        // mini flag and the adapter intent.
        drawWidget(context, appWidgetId);
    }
}
