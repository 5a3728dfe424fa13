/*
 * Keeps app settings and show-once flags in the default SharedPreferences, one key per value, with
 * the key strings private to the companion object. Each getter reads its key with a fallback that
 * applies while nothing is stored. Each setter writes through apply(), which updates the in-memory
 * values at once and saves to disk in the background, so a read right after a write already sees
 * the new value. Several values, such as the notification switch, the past-day options, widget
 * transparency and showAdsWithPro, have only a getter here.
 */
package com.soltevio.vertretungsplan.storage

import android.content.Context
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.preference.PreferenceManager

import androidx.core.content.ContextCompat

import com.soltevio.vertretungsplan_2.R

import org.threeten.bp.LocalTime

class PreferenceDataSource(context: Context) {
    /**
     * Every accessor shares this instance; the constructor's Context is used to find it and is not
     * stored.
     */
    private val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getSelectedSubscription(): Long {
        // Returns -1 while no subscription has been stored.
        return sp.getLong(SELECTED_SUBSCRIPTION, -1L)
    }

    fun setSelectedSubscription(id: Long) {
        // Any Long is accepted, including ALL_SUBSCRIPTIONS.
        sp.edit().putLong(SELECTED_SUBSCRIPTION, id).apply()
    }

    fun getPrivacyShown(): Boolean {
        return sp.getBoolean(PRIVACY_SHOWN, false)
    }

    fun setPrivacyShown(shown: Boolean) {
        sp.edit().putBoolean(PRIVACY_SHOWN, shown).apply()
    }

    /**
     * Without a stored value this yields the string form of the system default notification sound
     * URI; storing null removes the key, so the getter falls back to that default again.
     */
    var notificationTone: String?
        get() = sp.getString(RINGTONE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())
        set(uri) = sp.edit().putString(RINGTONE, uri).apply()

    fun isGcmTokenSent(): Boolean {
        return sp.getBoolean(GCM_TOKEN_SENT, false)
    }

    fun setGcmTokenSent(sent: Boolean) {
        sp.edit().putBoolean(GCM_TOKEN_SENT, sent).apply()
    }

    fun getRegistrationId(): String? {
        return sp.getString(REGISTRATION_ID, null)
    }

    fun setRegistrationId(registrationId: String?) {
        sp.edit().putString(REGISTRATION_ID, registrationId).apply()
    }

    fun getIntroShown(): Boolean {
        return sp.getBoolean(INTRO_SHOWN, false)
    }

    fun setIntroShown(shown: Boolean) {
        sp.edit().putBoolean(INTRO_SHOWN, shown).apply()
    }

    fun getToggleNoticeShown(): Boolean {
        return sp.getBoolean(TOGGLE_NOTICE_SHOWN, false)
    }

    fun setToggleNoticeShown(shown: Boolean) {
        sp.edit().putBoolean(TOGGLE_NOTICE_SHOWN, shown).apply()
    }

    /**
     * Defaults to true, unlike the other flags here, so notifications count as enabled until the
     * key holds false.
     */
    val isNotificationEnabled: Boolean
        get() = sp.getBoolean(NOTIFICATION, true)

    fun isSchoolLicenseDialogShown(): Boolean {
        return sp.getBoolean(SCHOOL_LICENSE_DIALOG_SHOWN, false)
    }

    fun setSchoolLicenseDialogShown(shown: Boolean) {
        sp.edit().putBoolean(SCHOOL_LICENSE_DIALOG_SHOWN, shown).apply()
    }

    fun getAppStartCounter(): Int {
        return sp.getInt(APP_START_COUNTER, 0)
    }

    /**
     * Reads the current count and stores it plus one, so the first call on a fresh install turns
     * the missing value 0 into 1.
     */
    fun increaseAppStartCounter() {
        sp.edit().putInt(APP_START_COUNTER, getAppStartCounter() + 1).apply()
    }

    fun isWidgetTransparent(): Boolean {
        return sp.getBoolean(WIDGET_TRANSPARENT, false)
    }

    /**
     * The fallback colour is resolved from R.color.primary on each call, which is why a Context is
     * needed; once a colour has been set, the stored int is returned instead.
     */
    fun getWidgetTitleColor(context: Context): Int {
        return sp.getInt(WIDGET_TITLE_COLOR, ContextCompat.getColor(context, R.color.primary))
    }

    fun setWidgetTitleColor(color: Int) {
        sp.edit().putInt(WIDGET_TITLE_COLOR, color).apply()
    }

    var isGooglePlayServicesDontShowAgainClicked: Boolean
        get() = sp.getBoolean(GOOGLE_PLAY_SERVICES_DONT_SHOW_AGAIN_CLICKED, false)
        set(clicked) = sp.edit().putBoolean(GOOGLE_PLAY_SERVICES_DONT_SHOW_AGAIN_CLICKED, clicked).apply()

    fun getHidePastDays(): Boolean {
        return sp.getBoolean(HIDE_PAST_DAYS, false)
    }

    /**
     * With nothing stored this parses the fallback "23:59" into 23:59; a stored string must be in
     * LocalTime's ISO form such as "07:30", or parse throws.
     */
    fun getHideCurrentDayAfter(): LocalTime {
        return LocalTime.parse(sp.getString(HIDE_CURRENT_DAY_AFTER, "23:59"))
    }

    /**
     * The two dialog flags use separate keys, so each dialog is tracked on its own; both read
     * false until their setter stores true.
     */
    var isOperatorChange202108Dialog1Shown: Boolean
        get() = sp.getBoolean(OPERATOR_CHANGE_202108_DIALOG1_SHOWN, false)
        set(shown) = sp.edit().putBoolean(OPERATOR_CHANGE_202108_DIALOG1_SHOWN, shown).apply()

    var isOperatorChange202108Dialog2Shown: Boolean
        get() = sp.getBoolean(OPERATOR_CHANGE_202108_DIALOG2_SHOWN, false)
        set(shown) = sp.edit().putBoolean(OPERATOR_CHANGE_202108_DIALOG2_SHOWN, shown).apply()

    val showAdsWithPro: Boolean
        get() = sp.getBoolean(SHOW_ADS_WITH_PRO, false)

    companion object {
        private const val SELECTED_SUBSCRIPTION = "selected_subscription"
        private const val PRIVACY_SHOWN = "privacy_shown"
        private const val RINGTONE = "ringtone"
        private const val GCM_TOKEN_SENT = "gcm_token_sent"
        private const val REGISTRATION_ID = "registration_id"
        private const val INTRO_SHOWN = "intro_shown"
        private const val TOGGLE_NOTICE_SHOWN = "toggle_notice_shown"
        private const val NOTIFICATION = "notification"
        private const val SCHOOL_LICENSE_DIALOG_SHOWN = "school_license_dialog_shown"
        private const val APP_START_COUNTER = "app_start_counter"
        private const val WIDGET_TRANSPARENT = "widget_transparent"
        private const val WIDGET_TITLE_COLOR = "widget_title_color"
        private const val GOOGLE_PLAY_SERVICES_DONT_SHOW_AGAIN_CLICKED = "gps_dont_show"
        private const val HIDE_PAST_DAYS = "hide_past_days"
        private const val HIDE_CURRENT_DAY_AFTER = "hide_current_day_after"

        private const val SCHUELERKARRIERE_DIALOG_SHOWN = "schuelerkarriere_dialog_shown"

        private const val SHOW_ADS_WITH_PRO = "show_ads_with_pro"

        private const val OPERATOR_CHANGE_202108_DIALOG1_SHOWN = "operator_change_202108_dialog1_shown"
        private const val OPERATOR_CHANGE_202108_DIALOG2_SHOWN = "operator_change_202108_dialog2_shown"

        // Being -2, this id never equals the -1 that getSelectedSubscription returns when nothing
        // is stored.
        val ALL_SUBSCRIPTIONS = -2L
    }
}
