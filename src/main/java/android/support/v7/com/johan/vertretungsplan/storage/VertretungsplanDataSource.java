/*
 * Reads and writes the app's SQLite data: subscriptions with their per-key colors, one cached
 * schedule per subscription, and which subscription each app widget shows. Saving turns a
 * LocalSubscription into column values, inserts or updates its subscriptions row, then rewrites
 * its color rows keyed by that row's id. Loading reverses this in cursorToSubscription and
 * attaches the color map with a second query per row. Schedules are stored as Moshi JSON with the
 * cache time as ISO text. Every method shares the one writable database taken in the constructor.
 */
package android.support.v7.com.johan.vertretungsplan.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import org.threeten.bp.ZonedDateTime;
import android.text.TextUtils;

import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

public class VertretungsplanDataSource {

    /**
     * Taken once from the singleton helper and used by every method, so all instances of this
     * class work on the same helper's database.
     */
    private final SQLiteDatabase db;
    /**
     * Single Moshi instance whose SubstitutionSchedule adapter serializes in cacheSchedule and
     * parses in getCachedSchedule, so both directions use the same JSON mapping.
     */
    private final Moshi moshi;

    /**
     * getWritableDatabase creates or upgrades the file on first use through the helper's onCreate
     * or onUpgrade, so the schema is current before any query here runs.
     */
    public VertretungsplanDataSource(Context context) {
        VertretungsplanDatabase helper = VertretungsplanDatabase.getInstance(context);
        db = helper.getWritableDatabase();
        moshi = VertretungsplanApiProvider.INSTANCE.getMoshi();
    }

    /**
     * Inserts a new subscriptions row, then writes the generated autoincrement id back into the
     * wrapped Subscription before saving colors. The color rows are keyed by that id, so saving
     * them before setId would file them under the old id.
     */
    public void addSubscription(LocalSubscription localSubscription) {
        Subscription subscription = localSubscription.getSubscription();
        ContentValues values = localSubscriptionToContentValues(localSubscription, subscription);
        long id = db.insert(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, null, values);
        subscription.setId(id);
        saveColorMappings(localSubscription);
    }

    /**
     * Writes one colormappings row per map entry under the subscription's current id; a null map
     * writes nothing, and entries must be String keys with Integer colors for the cast loop.
     */
    private void saveColorMappings(LocalSubscription localSubscription) {
        if(localSubscription.getColorMap() == null) return;
        for (Map.Entry<String, Integer> pair : ((Map<String, Integer>)localSubscription.getColorMap()).entrySet()) {
            addColorMapping(localSubscription.getSubscription().getId(), pair.getKey(), pair.getValue());
        }
    }

    /**
     * Inserts a single color row; the table's primary key is subscription id plus key, so a second
     * row with the same pair is rejected instead of overwriting the first.
     */
    private void addColorMapping(long subscriptionId, String key, Integer value) {
        ContentValues values = new ContentValues();
        values.put(VertretungsplanDatabase.COLUMN_SUBSCRIPTION_ID, subscriptionId);
        values.put(VertretungsplanDatabase.COLUMN_COLORMAPPING_TYPE, key);
        values.put(VertretungsplanDatabase.COLUMN_COLORMAPPING_COLOR, value);
        db.insert(VertretungsplanDatabase.TABLE_COLORMAPPINGS, null, values);
    }

    /**
     * Removes every color row of the subscription so updateSubscription can write the current map
     * from scratch.
     */
    private void clearColorMappings(long subscriptionId) {
        db.delete(VertretungsplanDatabase.TABLE_COLORMAPPINGS, VertretungsplanDatabase.COLUMN_SUBSCRIPTION_ID + " = ?", new String[] {String.valueOf(subscriptionId)});
    }

    /**
     * Rebuilds a subscription's color map from its rows, mapping the type column to the color
     * integer; with no rows the result is an empty map, not null.
     */
    private Map getColorMap(long subscriptionId) {
        Map map = new HashMap<>();
        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_COLORMAPPINGS, VertretungsplanDatabase.COLUMNS_COLOR_MAPPINGS, VertretungsplanDatabase.COLUMN_SUBSCRIPTION_ID + " = ?", new String[] {String.valueOf(subscriptionId)}, null, null, null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            // Math.max turns the -1 that getColumnIndex returns for an absent column into 0, so
            // the read falls back to the first column; most column reads in this class use this
            // pattern.
            map.put(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_COLORMAPPING_TYPE), 0)),
                    cursor.getInt(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_COLORMAPPING_COLOR), 0)));
            cursor.moveToNext();
        }
        cursor.close();
        return map;
    }

    /**
     * Updates the row whose id matches the wrapped Subscription. It then deletes and re-inserts
     * that subscription's colors, so keys dropped from the map vanish and unchanged keys don't
     * clash with the composite primary key.
     */
    public void updateSubscription(LocalSubscription localSubscription) {
        Subscription subscription = localSubscription.getSubscription();
        ContentValues values = localSubscriptionToContentValues(localSubscription, subscription);
        db.update(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, values, VertretungsplanDatabase.COLUMN_ID + " = ?", new String[] {String.valueOf(subscription.getId())});
        clearColorMappings(subscription.getId());
        saveColorMappings(localSubscription);
    }

    /**
     * Builds the column values shared by insert and update. The type column gets the text
     * allClasses, class or teacher, which cursorToSubscription switches on, so the two must change
     * together. Booleans become 1 or 0, and the schedule type is stored as text that is later read
     * back with Type.valueOf, so getType must not be null here.
     */
    private ContentValues localSubscriptionToContentValues(LocalSubscription localSubscription, Subscription subscription) {
        ContentValues values = new ContentValues();
        values.put(VertretungsplanDatabase.COLUMN_SORT, localSubscription.getSort());
        values.put(VertretungsplanDatabase.COLUMN_SCHOOL_NAME, localSubscription.getSchoolName());
        values.put(VertretungsplanDatabase.COLUMN_SCHEDULE_NAME, localSubscription.getScheduleName());
        values.put(VertretungsplanDatabase.COLUMN_CITY_NAME, localSubscription.getCityName());
        values.put(VertretungsplanDatabase.COLUMN_SCHOOL, subscription.getSchool());
        values.put(VertretungsplanDatabase.COLUMN_SCHEDULE, subscription.getSchedule());
        values.put(VertretungsplanDatabase.COLUMN_AUTH_HASH, subscription.getAuthHash());
        values.put(VertretungsplanDatabase.COLUMN_SCHEDULE_TYPE, localSubscription.getType().toString());
        values.put(VertretungsplanDatabase.COLUMN_SCHOOL_PREMIUM, localSubscription.isSchoolPremium() ? 1 : 0);
        values.put(VertretungsplanDatabase.COLUMN_PRIMARY_COLOR, localSubscription.getPrimaryColor());
        values.put(VertretungsplanDatabase.COLUMN_TWITTER_URL, localSubscription.getTwitterUrl());
        values.put(VertretungsplanDatabase.COLUMN_FACEBOOK_URL, localSubscription.getFacebookUrl());
        values.put(VertretungsplanDatabase.COLUMN_NOTIFICATION_ENABLED, localSubscription.isNotificationEnabled() ? 1 : 0);
        if (subscription instanceof AllClassesSubscription) {
            values.put(VertretungsplanDatabase.COLUMN_TYPE, "allClasses");
        } else if (subscription instanceof ClassSubscription) {
            values.put(VertretungsplanDatabase.COLUMN_TYPE, "class");
            ClassSubscription classSubscription = (ClassSubscription) subscription;
            values.put(VertretungsplanDatabase.COLUMN_CLASS, classSubscription.getTheClass());
            // Excluded subjects are stored as one comma-joined string; for example, a set holding
            // Ma and En becomes Ma,En in the set's iteration order. cursorToSubscription splits
            // the string on commas again.
            values.put(VertretungsplanDatabase.COLUMN_EXCLUDED_SUBJECTS, TextUtils.join(",", classSubscription.getExcludedSubjects()));
        } else if (subscription instanceof TeacherSubscription) {
            values.put(VertretungsplanDatabase.COLUMN_TYPE, "teacher");
            TeacherSubscription teacherSubscription = (TeacherSubscription) subscription;
            values.put(VertretungsplanDatabase.COLUMN_TEACHER, teacherSubscription.getTeacher());
            values.put(VertretungsplanDatabase.COLUMN_EXCLUDED_SUBJECTS, TextUtils.join(",", teacherSubscription.getExcludedSubjects()));
        }
        return values;
    }

    /**
     * Loads every subscription ordered by sort ascending; each row costs one extra query for its
     * color map.
     */
    public List<LocalSubscription> getAllSubscriptions() {
        List<LocalSubscription> subscriptions = new ArrayList<>();
        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, VertretungsplanDatabase.COLUMNS_SUBSCRIPTIONS, null, null, null, null, VertretungsplanDatabase.COLUMN_SORT + " ASC");
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final LocalSubscription subscription = cursorToSubscription(cursor);
            subscription.setColorMap(getColorMap(subscription.getSubscription().getId()));
            subscriptions.add(subscription);
            cursor.moveToNext();
        }
        cursor.close();
        return subscriptions;
    }

    public List<LocalSubscription> getSubscriptionsThatAreNotAllClasses() {
        List<LocalSubscription> subscriptions = new ArrayList<>();
        // Filters in SQL, so rows whose type column holds allClasses are never turned into
        // objects; the rest is built exactly as in getAllSubscriptions.
        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, VertretungsplanDatabase.COLUMNS_SUBSCRIPTIONS, "type != \"allClasses\"", null, null, null, VertretungsplanDatabase.COLUMN_SORT + " ASC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final LocalSubscription subscription = cursorToSubscription(cursor);
            subscription.setColorMap(getColorMap(subscription.getSubscription().getId()));
            subscriptions.add(subscription);
            cursor.moveToNext();
        }
        cursor.close();
        return subscriptions;
    }

    /**
     * Returns the subscription with the given row id together with its colors, or null when no row
     * matches.
     */
    public LocalSubscription getSubscription(long id) {
        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, VertretungsplanDatabase.COLUMNS_SUBSCRIPTIONS, "id = ?", new String[] {String.valueOf(id)}, null, null, null);
        LocalSubscription subscription = null;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            subscription = cursorToSubscription(cursor);
            subscription.setColorMap(getColorMap(subscription.getSubscription().getId()));
            cursor.moveToNext();
        }
        cursor.close();
        return subscription;
    }

    public void deleteSubscription(long id) {
        db.delete(VertretungsplanDatabase.TABLE_SUBSCRIPTIONS, "id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * Builds the Subscription subtype named by the type column first, since class and teacher rows
     * need extra fields. It then fills the fields all subtypes share, and finally wraps everything
     * in a LocalSubscription with the display and settings columns.
     */
    private LocalSubscription cursorToSubscription(Cursor cursor) {
        Subscription subscription;
        String type = cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_TYPE), 0));
        switch (type) {
            case "allClasses":
                subscription = new AllClassesSubscription();
                break;
            case "class":
                ClassSubscription classSubscription = new ClassSubscription();
                subscription = classSubscription;
                // Indices 5, 6 and 7 are the class, excludedSubjects and teacher positions in
                // COLUMNS_SUBSCRIPTIONS, the projection every subscription query here uses, so
                // reordering that array changes what these lines read.
                classSubscription.setClass(cursor.getString(5));
                classSubscription.setExcludedSubjects(new HashSet<String>());
                // TextUtils.split returns an empty array for an empty string, so a subscription
                // saved with no exclusions reads back with an empty set.
                Collections.addAll(classSubscription.getExcludedSubjects(), TextUtils.split(cursor.getString(6), ","));
                break;
            case "teacher":
                TeacherSubscription teacherSubscription = new TeacherSubscription();
                subscription = teacherSubscription;
                teacherSubscription.setTeacher(cursor.getString(7));
                teacherSubscription.setExcludedSubjects(new HashSet<String>());
                Collections.addAll(teacherSubscription.getExcludedSubjects(), TextUtils.split(cursor.getString(6), ","));
                break;
            default:
                return null;
        }
        // The row id becomes the Subscription id, which callers then use to load colors and to
        // update or delete the row.
        subscription.setId(cursor.getLong(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_ID), 0)));
        subscription.setSchool(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SCHOOL), 0)));
        subscription.setSchedule(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SCHEDULE), 0)));
        subscription.setAuthHash(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_AUTH_HASH), 0)));
        LocalSubscription localSubscription = new LocalSubscription();
        localSubscription.setSubscription(subscription);
        localSubscription.setSort(cursor.getInt(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SORT), 0)));
        localSubscription.setSchoolName(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SCHOOL_NAME), 0)));
        localSubscription.setScheduleName(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SCHEDULE_NAME), 0)));
        localSubscription.setCityName(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_CITY_NAME), 0)));
        // Type.valueOf needs the stored text to be an exact constant name; rows that existed
        // before the schedule_type column was added received STUDENT from the upgrade default.
        localSubscription.setType(SubstitutionSchedule.Type.valueOf(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SCHEDULE_TYPE), 0))));
        // The stored integer reads back as true only when it is exactly 1, matching the 1 or 0
        // written in localSubscriptionToContentValues.
        localSubscription.setSchoolPremium(cursor.getInt(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SCHOOL_PREMIUM), 0)) == 1);
        localSubscription.setPrimaryColor(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_PRIMARY_COLOR), 0)));
        localSubscription.setTwitterUrl(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_TWITTER_URL), 0)));
        localSubscription.setFacebookUrl(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_FACEBOOK_URL), 0)));
        localSubscription.setNotificationEnabled(cursor.getInt(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_NOTIFICATION_ENABLED), 0)) == 1);
        return localSubscription;
    }

    /**
     * Writes the schedule as Moshi JSON and cacheTime as ZonedDateTime's ISO text. replace deletes
     * any row with the same subscriptionId primary key first, so each subscription keeps only its
     * newest cached schedule.
     */
    public void cacheSchedule(LocalSubstitutionSchedule localSubstitutionSchedule) {
        ContentValues values = new ContentValues();
        values.put(VertretungsplanDatabase.COLUMN_SUBSCRIPTION_ID, localSubstitutionSchedule.subscriptionId);
        values.put(VertretungsplanDatabase.COLUMN_CACHE_TIME, localSubstitutionSchedule.cacheTime.toString());
        values.put(VertretungsplanDatabase.COLUMN_SCHEDULE, moshi.adapter(SubstitutionSchedule.class).toJson(localSubstitutionSchedule.schedule));
        db.replace(VertretungsplanDatabase.TABLE_SUBSTITUTION_SCHEDULES, null, values);
    }

    /**
     * Returns null when nothing is cached for the subscription. Lombok's SneakyThrows lets the
     * IOException that Moshi's fromJson declares propagate without a throws clause.
     */
    @SneakyThrows
    public LocalSubstitutionSchedule getCachedSchedule(long subscriptionId) {
        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_SUBSTITUTION_SCHEDULES, VertretungsplanDatabase.COLUMNS_SUBSTITUTION_SCHEDULES, VertretungsplanDatabase.COLUMN_SUBSCRIPTION_ID + " = ?", new String[] {String.valueOf(subscriptionId)}, null, null, null);
        LocalSubstitutionSchedule localSubstitutionSchedule = null;
        cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
            localSubstitutionSchedule = new LocalSubstitutionSchedule();
            localSubstitutionSchedule.subscriptionId = cursor.getLong(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SUBSCRIPTION_ID), 0));
            // ZonedDateTime.parse accepts the toString form that cacheSchedule wrote, offset and
            // zone included, so the cached time round-trips.
            localSubstitutionSchedule.cacheTime = ZonedDateTime.parse(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_CACHE_TIME), 0)));
            localSubstitutionSchedule.schedule = moshi.adapter(SubstitutionSchedule.class).fromJson(cursor.getString(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SCHEDULE), 0)));
            cursor.moveToNext();
        }
        cursor.close();
        return localSubstitutionSchedule;
    }

    /**
     * Looks up the subscription shown by the widget with this id; -1 means the widget has no row
     * yet.
     */
    public int getWidgetSubscriptionId(long appWidgetId) {
        Cursor cursor = db.query(VertretungsplanDatabase.TABLE_WIDGETS, VertretungsplanDatabase.COLUMNS_WIDGETS, VertretungsplanDatabase.COLUMN_ID + " = ?", new String[] {String.valueOf(appWidgetId)}, null, null, null);
        cursor.moveToFirst();
        int id = -1;
        if(!cursor.isAfterLast())
            id = cursor.getInt(Math.max(cursor.getColumnIndex(VertretungsplanDatabase.COLUMN_SUBSCRIPTION_ID), 0));
        cursor.close();
        return id;
    }

    /**
     * CONFLICT_REPLACE lets a widget that already has a row be pointed at another subscription by
     * overwriting that row instead of failing.
     */
    public void setWidgetSubscriptionId(long appWidgetId, long subscriptionId) {
        ContentValues values = new ContentValues();
        values.put(VertretungsplanDatabase.COLUMN_ID, appWidgetId);
        values.put(VertretungsplanDatabase.COLUMN_SUBSCRIPTION_ID, subscriptionId);
        db.insertWithOnConflict(VertretungsplanDatabase.TABLE_WIDGETS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

}
