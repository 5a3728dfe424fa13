/*
 * Defines the SQLite schema for subscriptions, cached schedules, color mappings and widget
 * assignments, and opens it through one shared SQLiteOpenHelper. VertretungsplanDataSource builds
 * its queries from the table and column constants and uses the COLUMNS_ arrays as its projections.
 * On a fresh install onCreate builds the version 7 schema directly. An older file is instead
 * brought up by onUpgrade, which runs in order each step newer than the file's stored version.
 */
package android.support.v7.com.johan.vertretungsplan.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VertretungsplanDatabase extends SQLiteOpenHelper {
    public static final String TABLE_SUBSCRIPTIONS = "subscriptions";
    public static final String TABLE_SUBSTITUTION_SCHEDULES = "substitutionschedules";
    public static final String TABLE_COLORMAPPINGS = "colormappings";
    public static final String TABLE_WIDGETS = "widgets";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SCHOOL = "school";
    public static final String COLUMN_SCHEDULE = "schedule";
    public static final String COLUMN_AUTH_HASH = "authHash";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_CLASS = "class";
    public static final String COLUMN_EXCLUDED_SUBJECTS = "excludedSubjects";
    public static final String COLUMN_TEACHER = "teacher";
    public static final String COLUMN_CACHE_TIME = "cacheTime";
    public static final String COLUMN_SORT = "sort";
    public static final String COLUMN_SCHOOL_NAME = "schoolName";
    public static final String COLUMN_SCHEDULE_NAME = "scheduleName";
    public static final String COLUMN_CITY_NAME = "cityName";
    public static final String COLUMN_SCHEDULE_TYPE = "schedule_type";
    public static final String COLUMN_SUBSCRIPTION_ID = "subscriptionId";
    /**
     * Same text as COLUMN_TYPE, but used in the colormappings table, where it holds the key of a
     * color entry rather than a subscription kind.
     */
    public static final String COLUMN_COLORMAPPING_TYPE = "type";
    public static final String COLUMN_COLORMAPPING_COLOR = "color";
    public static final String COLUMN_SCHOOL_PREMIUM = "schoolPremium";
    public static final String COLUMN_PRIMARY_COLOR = "primaryColor";
    public static final String COLUMN_TWITTER_URL = "twitterUrl";
    public static final String COLUMN_FACEBOOK_URL = "facebookUrl";
    /**
     * The column is named notification although the constant says enabled; it holds 1 for on and 0
     * for off.
     */
    public static final String COLUMN_NOTIFICATION_ENABLED = "notification";

    /**
     * Projection for subscription queries; positions 5, 6 and 7 (class, excludedSubjects, teacher)
     * are read by index in cursorToSubscription, so this order must be kept.
     */
    public static final String[] COLUMNS_SUBSCRIPTIONS = {
            COLUMN_ID,
            COLUMN_SCHOOL,
            COLUMN_SCHEDULE,
            COLUMN_AUTH_HASH,
            COLUMN_TYPE,
            COLUMN_CLASS,
            COLUMN_EXCLUDED_SUBJECTS,
            COLUMN_TEACHER,
            COLUMN_SORT,
            COLUMN_SCHOOL_NAME,
            COLUMN_SCHEDULE_NAME,
            COLUMN_CITY_NAME,
            COLUMN_SCHEDULE_TYPE,
            COLUMN_SCHOOL_PREMIUM,
            COLUMN_PRIMARY_COLOR,
            COLUMN_TWITTER_URL,
            COLUMN_FACEBOOK_URL,
            COLUMN_NOTIFICATION_ENABLED
    };

    public static final String[] COLUMNS_SUBSTITUTION_SCHEDULES = {
            COLUMN_SUBSCRIPTION_ID,
            COLUMN_CACHE_TIME,
            COLUMN_SCHEDULE
    };

    public static final String[] COLUMNS_COLOR_MAPPINGS = {
           COLUMN_SUBSCRIPTION_ID,
           COLUMN_COLORMAPPING_TYPE,
           COLUMN_COLORMAPPING_COLOR
    };

    public static final String[] COLUMNS_WIDGETS = {
            COLUMN_ID,
            COLUMN_SUBSCRIPTION_ID
    };

    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static VertretungsplanDatabase instance;

    /**
     * Database file vertretungsplan.db at schema version 7; raising this number makes
     * SQLiteOpenHelper call onUpgrade the next time an existing file is opened.
     */
    private VertretungsplanDatabase(Context context) {
        super(context, "vertretungsplan.db", null, 7);
    }

    /**
     * synchronized so two threads calling at the same moment still get one helper; later calls
     * ignore their Context and return the first instance.
     */
    public static synchronized VertretungsplanDatabase getInstance(Context context) {
        if(instance == null) instance = new VertretungsplanDatabase(context);
        return instance;
    }

    /**
     * Runs only when no database file exists. It must produce the same tables that a version 1
     * file gets after all upgrade steps, including every column onUpgrade adds.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_SUBSCRIPTIONS + " ( "
                + COLUMN_ID + " integer primary key autoincrement,"
                + COLUMN_SCHOOL + " text,"
                + COLUMN_SCHEDULE + " text,"
                + COLUMN_AUTH_HASH + " text,"
                + COLUMN_TYPE + " text,"
                + COLUMN_CLASS + " text,"
                + COLUMN_EXCLUDED_SUBJECTS + " text,"
                + COLUMN_TEACHER + " text,"
                + COLUMN_SORT + " integer,"
                + COLUMN_SCHOOL_NAME + " text,"
                + COLUMN_SCHEDULE_NAME + " text,"
                + COLUMN_CITY_NAME + " text,"
                + COLUMN_SCHEDULE_TYPE + " text,"
                + COLUMN_SCHOOL_PREMIUM + " integer,"
                + COLUMN_PRIMARY_COLOR + " text,"
                + COLUMN_TWITTER_URL + " text,"
                + COLUMN_FACEBOOK_URL + " text,"
                + COLUMN_NOTIFICATION_ENABLED + " integer);"
        );
        // subscriptionId is the primary key, so there is at most one cached schedule per
        // subscription, which is what lets cacheSchedule use replace.
        db.execSQL("create table " + TABLE_SUBSTITUTION_SCHEDULES + " ( "
                + COLUMN_SUBSCRIPTION_ID + " integer primary key,"
                + COLUMN_CACHE_TIME + " text,"
                + COLUMN_SCHEDULE + " text,"
                + "foreign key(" + COLUMN_SUBSCRIPTION_ID + ") references " + TABLE_SUBSCRIPTIONS + "(" + COLUMN_ID + ") on update cascade);"
        );
        // The composite primary key allows one color per key per subscription; this definition
        // repeats the version 3 upgrade step and should match it.
        db.execSQL("create table " + TABLE_COLORMAPPINGS + " ( "
                + COLUMN_SUBSCRIPTION_ID + " integer,"
                + COLUMN_COLORMAPPING_TYPE + " string,"
                + COLUMN_COLORMAPPING_COLOR + " integer,"
                + "primary key (" + COLUMN_SUBSCRIPTION_ID + ", " + COLUMN_COLORMAPPING_TYPE + "),"
                + "foreign key(" + COLUMN_SUBSCRIPTION_ID + ") references " + TABLE_SUBSCRIPTIONS + "(" + COLUMN_ID + ") on update cascade);"
        );
        // id holds the app widget id supplied by the caller, not an autoincrement value, which is
        // why setWidgetSubscriptionId can replace by it.
        db.execSQL("create table " + TABLE_WIDGETS + " ( "
                + COLUMN_ID + " integer primary key,"
                + COLUMN_SUBSCRIPTION_ID + " integer,"
                + "foreign key(" + COLUMN_SUBSCRIPTION_ID + ") references " + TABLE_SUBSCRIPTIONS + "(" + COLUMN_ID + ") on update set null);"
        );
    }

    /**
     * The steps are not exclusive: each if runs whenever the stored version is older than it. So a
     * version 4 file gets steps 5, 6 and 7 in that order, and a version 1 file gets all six. A new
     * schema change needs both a new step here and the same change in onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows get STUDENT so that Type.valueOf in cursorToSubscription has a constant
        // name to parse.
        if(oldVersion < 2) {
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column "
                + COLUMN_SCHEDULE_TYPE + " text default 'STUDENT'");
        }

        if(oldVersion < 3) {
            db.execSQL("create table " + TABLE_COLORMAPPINGS + " ( "
                    + COLUMN_SUBSCRIPTION_ID + " integer,"
                    + COLUMN_COLORMAPPING_TYPE + " string,"
                    + COLUMN_COLORMAPPING_COLOR + " integer,"
                    + "primary key (" + COLUMN_SUBSCRIPTION_ID + ", " + COLUMN_COLORMAPPING_TYPE + "),"
                    + "foreign key(" + COLUMN_SUBSCRIPTION_ID + ") references " + TABLE_SUBSCRIPTIONS + "(" + COLUMN_ID + ") on update cascade);");
        }

        if(oldVersion < 4) {
            db.execSQL("create table " + TABLE_WIDGETS + " ( "
                    + COLUMN_ID + " integer primary key,"
                    + COLUMN_SUBSCRIPTION_ID + " integer,"
                    + "foreign key(" + COLUMN_SUBSCRIPTION_ID + ") references " + TABLE_SUBSCRIPTIONS + "(" + COLUMN_ID + ") on update set null);");
        }

        if(oldVersion < 5) {
            // Subscriptions that existed before this step start as not premium.
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column " + COLUMN_SCHOOL_PREMIUM + " integer default 0");
        }

        if(oldVersion < 6) {
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column " + COLUMN_PRIMARY_COLOR + " text");
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column " + COLUMN_TWITTER_URL + " text");
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column " + COLUMN_FACEBOOK_URL + " text");
        }

        if(oldVersion < 7) {
            // A default of 1 keeps notifications switched on for subscriptions saved before this
            // column existed.
            db.execSQL("alter table " + TABLE_SUBSCRIPTIONS + " add column " + COLUMN_NOTIFICATION_ENABLED + " integer default 1");
        }
    }

}
