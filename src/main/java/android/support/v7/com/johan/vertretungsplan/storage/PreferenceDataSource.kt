/*
 * Wraps the app's default SharedPreferences in typed properties, so callers read and write flags,
 * ids, the notification tone and widget settings without handling raw keys. Each getter reads the
 * store on every access, and each setter writes a single key through apply(), which updates memory
 * at once and saves to disk in the background. Properties declared val are only read here, so
 * their values must be written outside this class. All keys live in the companion object, and
 * renaming one loses any value already stored under the old name.
 */
package android.support.v7.com.johan.vertretungsplan.storage

import android.content.Context
import android.content.SharedPreferences
import android.media.RingtoneManager
import org.threeten.bp.LocalTime

import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.soltevio.vertretungsplan_2.R

class PreferenceDataSource(context: Context) {
    /**
     * Default preferences form one file per app, so every PreferenceDataSource sees the same
     * values, whichever Context built it.
     */
    private val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Which of the subscriptions is currently selected
     */
    var selectedSubscription
        get() = sp.getLong(KEY_SELECTED_SUBSCRIPTION,-1)
        set(value) = sp.edit().putLong(KEY_SELECTED_SUBSCRIPTION,value).apply()
    var privacyShown
        get() = sp.getBoolean(KEY_PRIVACY_SHOWN,false)
        set(value) = sp.edit().putBoolean(KEY_PRIVACY_SHOWN,value).apply()

    /**
     * Falls back to the system default notification sound URI as a string when nothing is stored.
     * Setting null removes the key, so the next read returns that default again.
     */
    var notificationTone: String?
        get() = sp.getString(KEY_RINGTONE,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())
        set(value) = sp.edit().putString(KEY_RINGTONE,value).apply()

    var isGcmTokenSent
        get() = sp.getBoolean(KEY_GCM_TOKEN_SENT, false)
        set(value) = sp.edit().putBoolean(KEY_GCM_TOKEN_SENT, value).apply()

    var registrationId: String?
        get() = sp.getString(KEY_REGISTRATION_ID, null)
        set(value) = sp.edit().putString(KEY_REGISTRATION_ID, value).apply()

    var introShown
        get() = sp.getBoolean(KEY_INTRO_SHOWN,false)
        set(value) = sp.edit().putBoolean(KEY_INTRO_SHOWN,value).apply()

    var toggleNoticeShown
        get() = sp.getBoolean(KEY_TOGGLE_NOTICE_SHOWN, false)
        set(value) = sp.edit().putBoolean(KEY_TOGGLE_NOTICE_SHOWN, value).apply()

    /**
     * Defaults to true, so notifications count as on until the key is stored as false.
     */
    val isNotificationEnabled get() =  sp.getBoolean(KEY_NOTIFICATION,true)

    var isSchoolLicenseDialogShown
        get() = sp.getBoolean(KEY_SCHOOL_DIALOG_SHOWN,false)
        set(value) {sp.edit().putBoolean(KEY_SCHOOL_DIALOG_SHOWN,value).apply()}
    val appStartCounter get() = sp.getInt(KEY_APP_START_COUNTER,0)
    val isWidgetTransparent get() = sp.getBoolean(KEY_WIDGET_TRANSPARENT,false)
    var isGooglePlayServicesDontShowAgainClicked
        get() = sp.getBoolean(KEY_GPS_DONT_SHOW, false)
        set(value) = sp.edit().putBoolean(KEY_GPS_DONT_SHOW, value).apply()

    val hidePastDays get() = sp.getBoolean(KEY_HIDE_PAST_DAYS, false)

    /**
     * Parsed on every read as an ISO local time, so "23:59" gives 23:59. A stored value in any
     * other form makes parse throw.
     */
    val hideCurrentDayAfter: LocalTime
        get() = LocalTime.parse(sp.getString(KEY_HIDE_CURRENT_DAY_AFTER, "23:59")) // defaults to 23:59

    val showAdsWithPro get() = sp.getBoolean(KEY_SHOW_ADS_WITH_PRO, false)

    /**
     * Reads appStartCounter, then stores that value plus one, so a fresh install goes from 0 to 1
     * on the first call.
     */
    fun increaseAppStartCounter() {
        sp.edit().putInt(KEY_APP_START_COUNTER,appStartCounter+1).apply()
    }
    /**
     * Returns the stored color int, or the app's primary color when none is stored. The Context is
     * needed only to resolve that default.
     */
    fun getWidgetTitleColor(context: Context) =
            sp.getInt(KEY_WIDGET_TITLE_COLOR, ContextCompat.getColor(context,R.color.primary))
    fun setWidgetTitleColor(color: Int) =
            sp.edit().putInt(KEY_WIDGET_TITLE_COLOR,color).apply()

    companion object {
        private const val KEY_GCM_TOKEN_SENT = "gcm_token_sent"
        private const val KEY_REGISTRATION_ID = "registration_id"
        private const val KEY_RINGTONE = "ringtone"
        private const val KEY_INTRO_SHOWN = "intro_shown"
        private const val KEY_TOGGLE_NOTICE_SHOWN = "toggle_notice_shown"
        private const val KEY_SCHOOL_DIALOG_SHOWN = "school_license_dialog_shown"
        private const val KEY_PRIVACY_SHOWN = "privacy_shown"
        private const val KEY_NOTIFICATION = "notification"
        private const val KEY_SELECTED_SUBSCRIPTION = "selected_subscription"
        private const val KEY_APP_START_COUNTER = "app_start_counter"
        private const val KEY_WIDGET_TRANSPARENT = "widget_transparent"
        private const val KEY_GPS_DONT_SHOW = "gps_dont_show"

        private const val KEY_HIDE_PAST_DAYS = "hide_past_days"
        private const val KEY_HIDE_CURRENT_DAY_AFTER = "hide_current_day_after"

        private const val KEY_WIDGET_TITLE_COLOR = "widget_title_color"

        private const val KEY_SHOW_ADS_WITH_PRO = "show_ads_with_pro"
    }
}
