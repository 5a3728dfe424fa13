/*
 * Maps subscriptions, their per-type color maps, cached schedules and widget links between model
 * objects and the SQLite tables defined by VertretungsplanDatabase. A subscription is flattened
 * into one row whose "type" column decides which class-specific columns are filled, and
 * cursorToSubscription rebuilds it. Each read then attaches the color map from a separate table.
 * Color mappings are keyed by subscription id, so a write must store the subscription row before
 * its mappings. Cached schedules are stored as Moshi JSON next to their cache timestamp, at most
 * one per subscription.
 */
package com.soltevio.vertretungsplan.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.threeten.bp.ZonedDateTime;

public class VertretungsplanDataSource {

    /**
     * Opened once in the constructor from the shared helper and used by every method; this class
     * never closes it.
     */
    private SQLiteDatabase db;
    /**
     * Supplies the JSON adapter for SubstitutionSchedule in cacheSchedule and getCachedSchedule.
     */
    private Moshi moshi;

    public VertretungsplanDataSource(Context context) {
        // getWritableDatabase opens the file and, when needed, runs the helper's onCreate or
        // onUpgrade before returning.
        db = VertretungsplanDatabase.getInstance(context).getWritableDatabase();
        moshi = VertretungsplanApiProvider.INSTANCE.getMoshi();
    }

    /**
     * Inserts the subscription row and writes the generated id back into the Subscription. It then
     * stores the color mappings under that id and returns the id. Android's insert returns -1 when
     * the row could not be inserted, and that value is then set on the subscription too.
     */
    public long addSubscription(LocalSubscription s) {
        ContentValues values = localSubscriptionToContentValues(s, s.getSubscription());
        long id = db.insert(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, null, values);
        // Must come before saveColorMappings, which reads the id from the subscription to key
        // every mapping row.
        s.getSubscription().setId(id);

        saveColorMappings(s);

        return id;
    }

    /**
     * A null color map writes nothing, and so does an empty map.
     */
    private void saveColorMappings(LocalSubscription s) {
        if (s.getColorMap() == null) {
            return;
        }

        for (Map.Entry<String, Integer> entry : s.getColorMap().entrySet()) {
            addColorMapping(s.getSubscription().getId(), entry.getKey(), entry.getValue());
        }
    }

    /**
     * Plain insert: a second row with the same subscriptionId and type breaks the composite
     * primary key, and Android's insert then returns -1 for that row instead of throwing.
     */
    private void addColorMapping(long subscriptionId, String type, Integer color) {
        ContentValues values = new ContentValues();

        values.put("subscriptionId", subscriptionId);
        values.put("type", type);
        values.put("color", color);

        db.insert(VertretungsplanDatabase.TABLE_COLOR_MAPPINGS, null, values);
    }

    private void clearColorMappings(long subscriptionId) {
        db.delete(VertretungsplanDatabase.TABLE_COLOR_MAPPINGS, "subscriptionId = ?", new String[] { String.valueOf(subscriptionId) });
    }

    /**
     * Reads every (type, color) row for the subscription into a new map; with no rows it returns
     * an empty map, never null.
     */
    private Map<String, Integer> getColorMap(long subscriptionId) {
        Map<String, Integer> colorMap = new HashMap<>();
        Cursor cursor = db.query(
                VertretungsplanDatabase.TABLE_COLOR_MAPPINGS,
                VertretungsplanDatabase.COLUMNS_COLOR_MAPPINGS,
                "subscriptionId = ?",
                new String[] { String.valueOf(subscriptionId) },
                null, null, null);

        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body does not run.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            colorMap.put(cursor.getString(cursor.getColumnIndex("type")), cursor.getInt(cursor.getColumnIndex("color")));
            cursor.moveToNext();
        }
        cursor.close();

        return colorMap;
    }

    /**
     * Overwrites the row matched by the subscription's existing id, so the id must already be set,
     * for example by addSubscription or a read. It then replaces the color mappings as a whole.
     */
    public void updateSubscription(LocalSubscription s) {
        Subscription subscription = s.getSubscription();

        ContentValues values = localSubscriptionToContentValues(s, subscription);
        db.update(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, values, "id = ?", new String[] { String.valueOf(subscription.getId()) });

        // Clearing first avoids primary-key conflicts on (subscriptionId, type) and drops types
        // that are no longer in the map.
        clearColorMappings(subscription.getId());
        saveColorMappings(s);
    }

    /**
     * Builds the column values shared by insert and update. Booleans become 1 or 0, and the
     * schedule type is stored through toString and read back with valueOf, so the two must agree.
     * Excluded subjects are joined with commas, e.g. {Math, Art} becomes "Math,Art" in the set's
     * iteration order. Only the branch matching the subscription's class puts class or teacher;
     * for allClasses neither column is put.
     */
    private ContentValues localSubscriptionToContentValues(LocalSubscription s, Subscription subscription) {
        ContentValues values = new ContentValues();
        values.put("sort", s.getSort());
        values.put("schoolName", s.getSchoolName());
        values.put("scheduleName", s.getScheduleName());
        values.put("cityName", s.getCityName());
        values.put("school", subscription.getSchool());
        values.put("schedule", subscription.getSchedule());
        values.put("authHash", subscription.getAuthHash());
        values.put("schedule_type", s.getType().toString());
        values.put("schoolPremium", s.isSchoolPremium() ? 1 : 0);
        values.put("primaryColor", s.getPrimaryColor());
        values.put("twitterUrl", s.getTwitterUrl());
        values.put("facebookUrl", s.getFacebookUrl());
        values.put("notification", s.isNotificationEnabled() ? 1 : 0);

        if(subscription instanceof AllClassesSubscription) {
            values.put("type", "allClasses");
        } else if(subscription instanceof ClassSubscription) {
            values.put("type", "class");
            values.put("class", ((ClassSubscription) subscription).getTheClass());
            values.put("excludedSubjects", TextUtils.join(",", ((ClassSubscription) subscription).getExcludedSubjects()));
        } else if(subscription instanceof TeacherSubscription) {
            values.put("type", "teacher");
            values.put("teacher", ((TeacherSubscription) subscription).getTeacher());
            values.put("excludedSubjects", TextUtils.join(",", ((TeacherSubscription) subscription).getExcludedSubjects()));
        }
        return values;
    }

    /**
     * Returns all subscriptions ordered by ascending sort, each with its color map attached
     * through one extra query per row.
     */
    public List<LocalSubscription> getAllSubscriptions() {
        List<LocalSubscription> subscriptions = new ArrayList<>();

        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, VertretungsplanDatabase.COLUMNS_SUBSCRIPTIONS, null, null, null, null, "sort ASC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            LocalSubscription s = cursorToSubscription(cursor);
            s.setColorMap(getColorMap(s.getSubscription().getId()));
            subscriptions.add(s);

            cursor.moveToNext();
        }

        cursor.close();

        return subscriptions;
    }

    /**
     * Like getAllSubscriptions but skips allClasses rows. In SQLite a double-quoted token that
     * names no column is treated as a string literal, so this compares against the text
     * allClasses. Rows with a null type are also excluded, because a comparison with NULL is not
     * true.
     */
    public List<LocalSubscription> getSubscriptionsThatAreNotAllClasses() {
        List<LocalSubscription> subscriptions = new ArrayList<>();

        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, VertretungsplanDatabase.COLUMNS_SUBSCRIPTIONS, "type != \"allClasses\"", null, null, null, "sort ASC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            LocalSubscription s = cursorToSubscription(cursor);
            s.setColorMap(getColorMap(s.getSubscription().getId()));
            subscriptions.add(s);

            cursor.moveToNext();
        }

        cursor.close();

        return subscriptions;
    }

    /**
     * Returns the subscription with that id plus its color map, or null when no row matches.
     */
    public LocalSubscription getSubscription(long id) {
        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, VertretungsplanDatabase.COLUMNS_SUBSCRIPTIONS, "id = ?", new String[] { String.valueOf(id) }, null, null, null);

        cursor.moveToFirst();
        LocalSubscription s = null;
        if (!cursor.isAfterLast()) {

            s = cursorToSubscription(cursor);
            s.setColorMap(getColorMap(s.getSubscription().getId()));
            cursor.moveToNext();

        }

        cursor.close();

        return s;
    }

    /**
     * Deletes only the subscriptions row; this method issues no delete on the color mapping,
     * schedule or widget tables.
     */
    public void deleteSubscription(long id) {
        db.delete(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, "id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Rebuilds a subscription from the current cursor row. The class, excludedSubjects and teacher
     * reads use fixed indices 5, 6 and 7, which match only because queries project
     * COLUMNS_SUBSCRIPTIONS in its declared order; reordering that array changes what they read.
     * An unrecognized type string yields null.
     */
    private LocalSubscription cursorToSubscription(Cursor cursor) {
        Subscription s;
        switch (cursor.getString(cursor.getColumnIndex("type"))) {
            case "allClasses":
                s = new AllClassesSubscription();
                break;
            case "class":
                s = new ClassSubscription();
                ((ClassSubscription) s).setClass(cursor.getString(5));
                ((ClassSubscription) s).setExcludedSubjects(new HashSet<String>());
                // TextUtils.split returns an empty array for an empty string, so "" gives no
                // excluded subjects, while "Math,Art" gives Math and Art.
                Collections.addAll(((ClassSubscription) s).getExcludedSubjects(), TextUtils.split(cursor.getString(6), ","));
                break;
            case "teacher":
                s = new TeacherSubscription();
                ((TeacherSubscription) s).setTeacher(cursor.getString(7));
                ((TeacherSubscription) s).setExcludedSubjects(new HashSet<String>());
                Collections.addAll(((TeacherSubscription) s).getExcludedSubjects(), TextUtils.split(cursor.getString(6), ","));
                break;
            default:
                return null;
        }

        s.setId(cursor.getLong(cursor.getColumnIndex("id")));
        s.setSchool(cursor.getString(cursor.getColumnIndex("school")));
        s.setSchedule(cursor.getString(cursor.getColumnIndex("schedule")));
        s.setAuthHash(cursor.getString(cursor.getColumnIndex("authHash")));

        LocalSubscription localSubscription = new LocalSubscription();
        localSubscription.setSubscription(s);
        localSubscription.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        localSubscription.setSchoolName(cursor.getString(cursor.getColumnIndex("schoolName")));
        localSubscription.setScheduleName(cursor.getString(cursor.getColumnIndex("scheduleName")));
        localSubscription.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
        // Expects the enum name as written by localSubscriptionToContentValues; an unknown name
        // makes valueOf throw IllegalArgumentException.
        localSubscription.setType(SubstitutionSchedule.Type.valueOf(cursor.getString(cursor.getColumnIndex("schedule_type"))));
        localSubscription.setSchoolPremium(cursor.getInt(cursor.getColumnIndex("schoolPremium")) == 1);
        localSubscription.setPrimaryColor(cursor.getString(cursor.getColumnIndex("primaryColor")));
        localSubscription.setTwitterUrl(cursor.getString(cursor.getColumnIndex("twitterUrl")));
        localSubscription.setFacebookUrl(cursor.getString(cursor.getColumnIndex("facebookUrl")));
        localSubscription.setNotificationEnabled(cursor.getInt(cursor.getColumnIndex("notification")) == 1);

        return localSubscription;
    }

    /**
     * replace removes any existing row with the same subscriptionId primary key before inserting,
     * so each subscription keeps only its latest cached schedule. cacheTime is stored as
     * ZonedDateTime's ISO text so that parse can read it back.
     */
    public void cacheSchedule(LocalSubstitutionSchedule schedule) {
        ContentValues values = new ContentValues();
        values.put("subscriptionId", schedule.subscriptionId);
        values.put("cacheTime", schedule.cacheTime.toString());
        JsonAdapter<SubstitutionSchedule> jsonAdapter = moshi.adapter(SubstitutionSchedule.class);
        values.put("schedule", jsonAdapter.toJson(schedule.schedule));
        db.replace(VertretungsplanDatabase.TABLE_SUBSTITUTION_SCHEDULES, null, values);
    }

    /**
     * Returns null when nothing is cached for the subscription; a Moshi JSON parse failure
     * surfaces as IOException.
     */
    public LocalSubstitutionSchedule getCachedSchedule(long subscriptionId) throws IOException {
        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_SUBSTITUTION_SCHEDULES, VertretungsplanDatabase.COLUMNS_SUBSTITUTION_SCHEDULES, "subscriptionId = ?", new String[] { String.valueOf(subscriptionId) }, null, null, null);

        cursor.moveToFirst();
        LocalSubstitutionSchedule schedule = null;
        if (!cursor.isAfterLast()) {

            schedule = new LocalSubstitutionSchedule();
            schedule.subscriptionId = cursor.getLong(cursor.getColumnIndex("subscriptionId"));
            // Parses the ISO-8601 text written by cacheSchedule.
            schedule.cacheTime = ZonedDateTime.parse(cursor.getString(cursor.getColumnIndex("cacheTime")));
            JsonAdapter<SubstitutionSchedule> jsonAdapter = moshi.adapter(SubstitutionSchedule.class);
            schedule.schedule = jsonAdapter.fromJson(cursor.getString(cursor.getColumnIndex("schedule")));

            cursor.moveToNext();

        }

        cursor.close();

        return schedule;
    }

    /**
     * Returns the subscription linked to the app widget id, or -1 when the widget has no row. The
     * value is read as an int even though subscription ids are stored as longs.
     */
    public int getWidgetSubscriptionId(long appWidgetId) {
        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_WIDGETS, VertretungsplanDatabase.COLUMNS_WIDGETS, "id = ?", new String[] { String.valueOf(appWidgetId) }, null, null, null);

        cursor.moveToFirst();
        int id = -1;
        if (!cursor.isAfterLast()) {

            id = cursor.getInt(cursor.getColumnIndex("subscriptionId"));
            cursor.moveToNext();

        }

        cursor.close();

        return id;
    }

    /**
     * CONFLICT_REPLACE on the widget id primary key means that reassigning a widget overwrites its
     * previous link instead of failing.
     */
    public void setWidgetSubscriptionId(long appWidgetId, long subscriptionId) {
        ContentValues values = new ContentValues();
        values.put("id", appWidgetId);
        values.put("subscriptionId", subscriptionId);
        db.insertWithOnConflict(VertretungsplanDatabase.TABLE_WIDGETS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
