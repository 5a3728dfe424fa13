/*
 * Feeds the rows of the widget list. The factory reads the widget id and the "mini" flag from the
 * adapter intent built by VertretungsplanWidgetProvider. On create and on every data change, it
 * loads the subscription and cached schedule assigned to that widget. A SubstitutionIterator
 * flattens the schedule into an ordered list of substitution holders and no-information holders.
 * getViewAt turns each holder into a full or mini row layout, with a fill-in intent that completes
 * the provider's click template.
 */
package com.soltevio.vertretungsplan.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubstitutionSchedule;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.support.v7.com.johan.vertretungsplan.utils.SubstitutionIterator;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.SubstitutionScheduleDay;
import com.soltevio.vertretungsplan_2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VertretungsplanWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is used so the factory does not hold on to the service instance.
        return new VertretungsplanRemoteViewsFactory(getApplicationContext(), intent);
    }

    class VertretungsplanRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        private final int appWidgetId;
        private final PreferenceDataSource prefs;
        private final DateTimeFormatter weekdayFormat;
        private final DateTimeFormatter miniDateFormat;
        private final boolean mini;
        /**
         * Mixes SubstitutionHolder and NoInformationHolder objects in display order. It is
         * replaced by a new list on each load.
         */
        private List items;
        /**
         * Only replaced when a cached schedule exists, so after a failed load it can still hold
         * the previous schedule while the list is empty.
         */
        private SubstitutionSchedule schedule;
        private LocalSubscription subscription;

        public VertretungsplanRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            // If the extra is missing, INVALID_APPWIDGET_ID is used and the data source lookups
            // decide what is found.
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            this.prefs = new PreferenceDataSource(context);
            // Both patterns use the default locale. "EE" gives a short weekday for the full
            // layout, and the mini pattern gives a short weekday, a two-digit day and a short
            // month in one label.
            this.weekdayFormat = DateTimeFormatter.ofPattern("EE");
            this.miniDateFormat = DateTimeFormatter.ofPattern("EE., dd. MMM.");
            this.mini = intent.getBooleanExtra("mini", false);
        }

        public void load() {
            try {
                // getCachedSchedule does not declare IOException, this keeps the catch valid
                if (false) {
                    throw (IOException) null;
                }
                VertretungsplanDataSource dataSource = new VertretungsplanDataSource(context);
                long subscriptionId = dataSource.getWidgetSubscriptionId(appWidgetId);
                LocalSubstitutionSchedule localSchedule = dataSource.getCachedSchedule(subscriptionId);
                subscription = dataSource.getSubscription(subscriptionId);
                // The list is reset before the null checks, so a missing subscription or schedule
                // leaves an empty widget list instead of stale rows.
                items = new ArrayList();

                if (subscription != null && localSchedule != null) {
                    schedule = localSchedule.schedule;

                    boolean hidePast = prefs.getHidePastDays();
                    LocalTime hideAfter = prefs.getHideCurrentDayAfter();
                    // The anonymous subclass keeps two pending flags between callbacks. A new day
                    // sets firstOnDay, and a new class sets grade. The next substitution takes
                    // both and clears them, so only the first row of a day shows the date and only
                    // the first row after a class change shows the class. Example: a day with
                    // class 5a and substitutions A and B gives A(first=true, grade "5a") and
                    // B(first=false, grade null).
                    SubstitutionIterator substitutionIterator = new SubstitutionIterator(schedule, subscription.getSubscription(), hidePast, hideAfter) {
                        private String grade = null;
                        private boolean firstOnDay = false;

                        @Override
                        protected void onNoInformation(SubstitutionScheduleDay day) {
                            // Days without information become a single text row that still carries
                            // the date.
                            items.add(new NoInformationHolder(day.getDate()));
                        }

                        @Override
                        protected void onNewSubstitution(Substitution substitution, SubstitutionScheduleDay day) {
                            items.add(new SubstitutionHolder(substitution, day.getDate(), firstOnDay, grade));
                            firstOnDay = false;
                            grade = null;
                        }

                        @Override
                        protected void onNewClass(String classShort) {
                            grade = classShort;
                        }

                        @Override
                        protected void onNewDay(SubstitutionScheduleDay day) {
                            firstOnDay = true;
                        }
                    };
                    substitutionIterator.iterate();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreate() {
            // Loads before the first getCount, so items is never null once the host asks for rows.
            load();
        }

        @Override
        public void onDataSetChanged() {
            // Called after the provider's notifyAppWidgetViewDataChanged, which picks up a newer
            // cache or a changed widget subscription.
            load();
        }

        @Override
        public void onDestroy() {
            // nothing
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Returns null for a position past the end of the list, and also for an item type that
            // is not handled.
            if (position < items.size()) {
                RemoteViews remoteViews = null;
                Object item = items.get(position);
                if (item instanceof SubstitutionHolder) {
                    SubstitutionHolder holder = ((SubstitutionHolder) item);

                    int layoutRes = mini ? R.layout.listitem_substitution_widget_mini : R.layout.listitem_substitution_widget;
                    remoteViews = new RemoteViews(context.getPackageName(), layoutRes);

                    remoteViews.setTextViewText(R.id.stunde, holder.substitution.getLesson());
                    remoteViews.setTextViewText(R.id.art, holder.substitution.getType());
                    // For teacher schedules the teacher text is shown, otherwise the normal text.
                    remoteViews.setTextViewText(R.id.text, schedule.getType() == SubstitutionSchedule.Type.TEACHER ? holder.substitution.getTeacherText() : holder.substitution.getText());
                    remoteViews.setInt(R.id.widget_item_color, "setColorFilter", Utils.getColor(holder.substitution, subscription));

                    // In the mini layout the date label is removed (GONE) when not first on its
                    // day. In the full layout the day column is only hidden (INVISIBLE), so it
                    // keeps its width and the rows stay aligned.
                    if (mini) {
                        remoteViews.setViewVisibility(R.id.widget_day_mini, holder.firstOnDay ? View.VISIBLE : View.GONE);
                    } else {
                        remoteViews.setViewVisibility(R.id.widget_day_column, holder.firstOnDay ? View.VISIBLE : View.INVISIBLE);
                    }
                    // The date text is set even on rows whose date view is hidden.
                    setDateText(remoteViews, holder.date);

                    if (prefs.isWidgetTransparent()) {
                        remoteViews.setTextColor(R.id.widget_class, Color.WHITE);
                    } else {
                        remoteViews.setTextColor(R.id.widget_class, ContextCompat.getColor(context, R.color.primary_text_material_light));
                    }
                    // The class label only appears on rows that start a new class. Its colour
                    // follows the widget transparency so it stays readable on either background.
                    remoteViews.setViewVisibility(R.id.widget_class, holder.grade != null ? View.VISIBLE : View.GONE);
                    if (holder.grade != null) {
                        remoteViews.setTextViewText(R.id.widget_class, holder.grade);
                    }

                    // This intent is merged into the provider's PendingIntent template for the
                    // list. The substitution is passed as Moshi JSON and the date as its ISO
                    // string, and the detail screen receives these together with the subscription
                    // id.
                    Intent substitutionIntent = new Intent();
                    substitutionIntent.putExtra("substitution", VertretungsplanApiProvider.INSTANCE.getMoshi().adapter(Substitution.class).toJson(holder.substitution));
                    substitutionIntent.putExtra("date", holder.date != null ? holder.date.toString() : null);
                    substitutionIntent.putExtra("subscription_id", subscription.getSubscription().getId());
                    // Only the chip area of the row responds to taps.
                    remoteViews.setOnClickFillInIntent(R.id.widget_chip, substitutionIntent);
                } else if (item instanceof NoInformationHolder) {
                    NoInformationHolder holder = ((NoInformationHolder) item);

                    int layoutRes = mini ? R.layout.listitem_text_widget_mini : R.layout.listitem_text_widget;
                    remoteViews = new RemoteViews(context.getPackageName(), layoutRes);
                    remoteViews.setTextViewText(R.id.text, getString(R.string.no_substitutions));
                    if (prefs.isWidgetTransparent()) {
                        remoteViews.setTextColor(R.id.text, Color.WHITE);
                    } else {
                        remoteViews.setTextColor(R.id.text, ContextCompat.getColor(context, R.color.primary_text_material_light));
                    }

                    setDateText(remoteViews, holder.date);
                }
                return remoteViews;
            }
            return null;
        }

        /**
         * A null date is a no-op. The mini layout shows one formatted label, while the full layout
         * splits the date into a day-of-month number (for example "5") and a short weekday, both
         * coloured to match the widget background.
         */
        private void setDateText(RemoteViews remoteViews, LocalDate date) {
            if (date == null) {
                return;
            }
            if (mini) {
                remoteViews.setTextViewText(R.id.widget_day_mini, miniDateFormat.format(date));
                if (prefs.isWidgetTransparent()) {
                    remoteViews.setTextColor(R.id.widget_day_mini, Color.WHITE);
                } else {
                    remoteViews.setTextColor(R.id.widget_day_mini, ContextCompat.getColor(context, R.color.primary_text_material_light));
                }
            } else {
                remoteViews.setTextViewText(R.id.widget_day_month_day, String.valueOf(date.getDayOfMonth()));
                remoteViews.setTextViewText(R.id.widget_day_weekday, weekdayFormat.format(date));
                if (prefs.isWidgetTransparent()) {
                    remoteViews.setTextColor(R.id.widget_day_month_day, Color.WHITE);
                    remoteViews.setTextColor(R.id.widget_day_weekday, Color.WHITE);
                } else {
                    remoteViews.setTextColor(R.id.widget_day_month_day, ContextCompat.getColor(context, R.color.primary_text_material_light));
                    remoteViews.setTextColor(R.id.widget_day_weekday, ContextCompat.getColor(context, R.color.primary_text_material_light));
                }
            }
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts are enough per factory: a substitution row and a text row. The mini flag
            // is fixed for each factory, so the full and mini variants never mix in one list.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and are not stable, because load rebuilds the list each time.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * One substitution row, with the flags that decide whether the date column and the class
         * label are shown.
         */
        private class SubstitutionHolder {
            public final boolean firstOnDay;
            public final Substitution substitution;
            public final LocalDate date;
            public final String grade;
            public SubstitutionHolder(Substitution substitution, LocalDate date, boolean firstOnDay, String grade) {
                this.substitution = substitution;
                this.date = date;
                this.firstOnDay = firstOnDay;
                this.grade = grade;
            }
        }

        /**
         * A text row for a day without information, keeping only its date.
         */
        private class NoInformationHolder {
            public final LocalDate date;

            public NoInformationHolder(LocalDate date) {
                this.date = date;
            }
        }
    }

}
