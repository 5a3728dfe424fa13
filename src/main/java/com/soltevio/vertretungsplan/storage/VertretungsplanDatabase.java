/*
 * Owns the SQLite schema through a process-wide SQLiteOpenHelper singleton. onCreate builds all
 * four tables at the current version. onUpgrade applies each missing step in order to databases
 * made by older versions, so both paths must end with the same columns. The column arrays are the
 * projections that VertretungsplanDataSource queries use, and that class relies on their order.
 */
package com.soltevio.vertretungsplan.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VertretungsplanDatabase extends SQLiteOpenHelper {

    /**
     * Order matters: cursorToSubscription reads class, excludedSubjects and teacher by the fixed
     * positions 5, 6 and 7.
     */
    public static final String[] COLUMNS_SUBSCRIPTIONS = {
            "id",
            "school",
            "schedule",
            "authHash",
            "type",
            "class",
            "excludedSubjects",
            "teacher",
            "sort",
            "schoolName",
            "scheduleName",
            "cityName",
            "schedule_type",
            "schoolPremium",
            "primaryColor",
            "twitterUrl",
            "facebookUrl",
            "notification"
    };

    public static final String[] COLUMNS_SUBSTITUTION_SCHEDULES = {
            "subscriptionId",
            "cacheTime",
            "schedule"
    };

    public static final String[] COLUMNS_COLOR_MAPPINGS = {
            "subscriptionId",
            "type",
            "color"
    };

    public static final String[] COLUMNS_WIDGETS = {
            "id",
            "subscriptionId"
    };

    static final String TABLE_SUBSCRIPTIONS = "subscriptions";
    static final String TABLE_SUBSTITUTION_SCHEDULES = "substitutionschedules";
    static final String TABLE_COLOR_MAPPINGS = "colormappings";
    static final String TABLE_WIDGETS = "widgets";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored older version. Each new
     * schema change needs a step there and the same change in onCreate.
     */
    private static final int DB_VERSION = 7;

    private static VertretungsplanDatabase instance = null;

    private VertretungsplanDatabase(Context context) {
        super(context, "vertretungsplan.db", null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls share one helper; the Context from the first
     * call is the one kept.
     */
    public static synchronized VertretungsplanDatabase getInstance(Context context) {
        if(instance == null) {
            instance = new VertretungsplanDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column uses autoincrement, so SQLite does not hand out the ids of deleted rows
        // again.
        db.execSQL("create table " +
                TABLE_SUBSCRIPTIONS + " ( " +
                "id integer primary key autoincrement," +
                "school text," +
                "schedule text," +
                "authHash text," +
                "type text," +
                "class text," +
                "excludedSubjects text," +
                "teacher text," +
                "sort integer," +
                "schoolName text," +
                "scheduleName text," +
                "cityName text," +
                "schedule_type text," +
                "schoolPremium integer," +
                "primaryColor text," +
                "twitterUrl text," +
                "facebookUrl text," +
                "notification integer" +
                ");");

        // subscriptionId is the primary key, giving at most one cached schedule per subscription;
        // cacheSchedule's replace depends on this.
        db.execSQL("create table " +
                TABLE_SUBSTITUTION_SCHEDULES + " ( " +
                "subscriptionId integer primary key," +
                "cacheTime text," +
                "schedule text," +
                "foreign key(subscriptionId) references " + TABLE_SUBSCRIPTIONS + "(id) on update cascade" +
                ");");

        // The composite key allows one color per type per subscription.
        db.execSQL("create table " +
                TABLE_COLOR_MAPPINGS + " ( " +
                "subscriptionId integer," +
                "type string," +
                "color integer," +
                "primary key (subscriptionId, type)," +
                "foreign key(subscriptionId) references " + TABLE_SUBSCRIPTIONS + "(id) on update cascade" +
                ");");

        // The widget id is the key, so each widget links to at most one subscription.
        db.execSQL("create table " +
                TABLE_WIDGETS + " ( " +
                "id integer primary key," +
                "subscriptionId integer," +
                "foreign key(subscriptionId) references " + TABLE_SUBSCRIPTIONS + "(id) on update set null" +
                ");");
    }

    /**
     * Steps are separate if blocks without else, so an old database runs every later step in
     * sequence. For example, a version 3 database gains the widgets table, schoolPremium, the
     * three style columns and notification. Existing rows take the column defaults: schedule_type
     * STUDENT, schoolPremium 0, notification 1, and null for the others.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 2) {
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column schedule_type text default 'STUDENT'");
        }
        if(oldVersion < 3) {
            db.execSQL("create table " +
                    TABLE_COLOR_MAPPINGS + " ( " +
                    "subscriptionId integer," +
                    "type string," +
                    "color integer," +
                    "primary key (subscriptionId, type)," +
                    "foreign key(subscriptionId) references " + TABLE_SUBSCRIPTIONS + "(id) on update cascade" +
                    ");");
        }
        if(oldVersion < 4) {
            db.execSQL("create table " +
                    TABLE_WIDGETS + " ( " +
                    "id integer primary key," +
                    "subscriptionId integer," +
                    "foreign key(subscriptionId) references " + TABLE_SUBSCRIPTIONS + "(id) on update set null" +
                    ");");
        }
        if(oldVersion < 5) {
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column schoolPremium integer default 0");
        }
        if(oldVersion < 6) {
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column primaryColor text");
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column twitterUrl text");
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column facebookUrl text");
        }
        if(oldVersion < 7) {
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column notification integer default 1");
        }
    }
}
