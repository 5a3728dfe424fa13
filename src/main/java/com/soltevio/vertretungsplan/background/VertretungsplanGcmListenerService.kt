/*
 * Turns Firebase Cloud Messaging messages into notifications and keeps the cached substitution
 * schedule current. A message with a notification payload is shown as an announcement on the
 * "announcements" channel. A data message names a subscription and may name a diff. For such a
 * message the service looks up the local subscription and may fetch the diff. It then posts a
 * grouped summary plus one child notification per change, fetches the full schedule, caches it and
 * refreshes widgets. setupChannels must have created the per-subscription channels
 * "vertretungsplan_" plus the subscription id that these notifications use, and it also deletes
 * channels of dropped subscriptions.
 */
package com.soltevio.vertretungsplan.background

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubstitutionSchedule
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource
import android.support.v7.com.johan.vertretungsplan.utils.Utils
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import org.threeten.bp.temporal.ChronoUnit
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.soltevio.vertretungsplan.frontend.StartActivity
import com.soltevio.vertretungsplan.objects.Substitution
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule
import com.soltevio.vertretungsplan.objects.SubstitutionScheduleDay
import com.soltevio.vertretungsplan.objects.diff.SubstitutionDiff
import com.soltevio.vertretungsplan.objects.diff.SubstitutionScheduleDayDiff
import com.soltevio.vertretungsplan.objects.diff.SubstitutionScheduleDiff
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription
import com.soltevio.vertretungsplan_2.R

import java.io.IOException
import java.util.Locale

/**
 * Receives push messages. Every notification path checks POST_NOTIFICATIONS just before posting
 * and silently posts nothing when it is not granted.
 */
class VertretungsplanGcmListenerService : FirebaseMessagingService() {

    /**
     * Get a colored plus for notifications
     * @return A colored plus
     */
    private val plus: Spanned
        get() = Html.fromHtml("<font color='" + Utils.toHexColor(ContextCompat.getColor(this, R.color.notification_plus)) + "'>+</font> ", Html.FROM_HTML_MODE_COMPACT)

    /**
     * Get a colored minus for notifications
     * @return A colored minus
     */
    private val minus: Spanned
        get() = Html.fromHtml("<font color='" + Utils.toHexColor(ContextCompat.getColor(this, R.color.notification_minus)) + "'>\u2013</font> ", Html.FROM_HTML_MODE_COMPACT)

    /**
     * A notification payload takes priority: the data map is then ignored entirely. For data
     * messages the diff notification is fetched and posted before the schedule refresh. Both
     * network calls use execute(), so they block the calling thread until they finish.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        if (message.notification != null) {
            showNotification(message.notification!!)
            return
        }

        val data = message.data
        val diffId = data["diffId"]
        val subscriptionIdStr = data["subscriptionId"]
        // A data message without subscriptionId is dropped without logging or refreshing anything.
        if (subscriptionIdStr == null)
            return

        // A non-numeric id throws NumberFormatException, which the IOException handler below does
        // not catch.
        val subscriptionId = java.lang.Long.parseLong(subscriptionIdStr)

        Log.d(TAG, "From: " + message.from!!)
        Log.d(TAG, "Subscription: $subscriptionId")
        Log.d(TAG, "Diff: $diffId")

        val dataSource = VertretungsplanDataSource(this)
        val localSub = dataSource.getSubscription(subscriptionId)
        val preferenceDataSource = PreferenceDataSource(this)

        //Check if subscription was actually subscribed
        if (localSub == null) {
            // The subscription id is not stored locally, so RegistrationIntentService is started
            // with a plain intent and the message is not processed further.
            val refreshIntent = Intent(this, RegistrationIntentService::class.java)
            startService(refreshIntent)
            return
        }

        val subscription = localSub.subscription

        //Then notify the user
        if (diffId != null && preferenceDataSource.isNotificationEnabled && localSub.isNotificationEnabled)
            generateNotification(diffId, localSub)

        //Fetch substitution schedule
        try {
            // A non-2xx response is rethrown as IOException so that HTTP errors and network
            // failures share the same catch. In both cases the cache and widgets are left as they
            // were.
            val scheduleResponse = VertretungsplanApiProvider.getSubstitutionSchedule(subscription!!, this,
                    false).execute()
            if (scheduleResponse.isSuccessful) {
                val substitutionSchedule = scheduleResponse.body()
                // The body is cached under the subscription's id exactly as returned. Widgets are
                // refreshed only after the new schedule is stored.
                dataSource.cacheSchedule(LocalSubstitutionSchedule(subscription.id, substitutionSchedule))
                Utils.updateWidgets(this)
            } else {
                @Suppress("ThrowableNotAtBeginning")
                throw IOException(scheduleResponse.message())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Every announcement uses tag "notification" and id 0, so a new announcement replaces the
     * previous one rather than stacking.
     */
    private fun showNotification(ntf: RemoteMessage.Notification) {
        val builder = NotificationCompat.Builder(this, "announcements")
                .setContentTitle(ntf.title)
                .setColor(ContextCompat.getColor(this, R.color.primary))
                .setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
                .setContentText(ntf.body)
        setCommonNotificationAttributes(builder)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(ntf.body)

        builder.setStyle(style)

        val intent = Intent(this, StartActivity::class.java)
        // Request code 0 is shared by all announcements; FLAG_UPDATE_CURRENT rewrites the existing
        // PendingIntent's extras instead of creating a new one.
        val resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(resultPendingIntent)

        val notificationManagerCompat = NotificationManagerCompat.from(this)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        notificationManagerCompat.notify(TAG_NOTIFICATION, 0, builder.build())
    }

    /**
     * Fallback when the diff cannot be loaded: a change count cannot be shown, so it shows a fixed
     * text on the subscription's channel.
     */
    private fun sendGenericNotification(sub: LocalSubscription) {
        val builder = NotificationCompat.Builder(this, "vertretungsplan_" + sub.subscription.id)
                .setContentTitle(Utils.subscriptionToString(sub))
                .setColor(ContextCompat.getColor(this, R.color.primary))
        setCommonNotificationAttributes(builder)

        builder.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
                .setContentText(getString(R.string.notification_short_content_unknown))

        val intent = Intent(this, StartActivity::class.java)
        intent.putExtra("subscription_id", sub.subscription.id)

        // Uses the same request code as sendNotification for this subscription. With
        // FLAG_UPDATE_CURRENT, the shared PendingIntent then loses any earlier diff_id extra.
        val pendingIntent = PendingIntent.getActivity(this,
                Utils.calculatePendingIntentRequestCode(sub.subscription.id, Utils.Type.NOTIFICATION),
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)

        val notificationManagerCompat = NotificationManagerCompat.from(this)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Tag "error" with id 0 is one slot for all subscriptions, so a fallback for one
        // subscription replaces a fallback shown for another.
        notificationManagerCompat.notify(TAG_ERROR, 0, builder.build())
    }

    /**
     * Three outcomes. A successful response with a null body shows nothing. A non-2xx code or any
     * IOException shows the generic fallback instead.
     */
    private fun generateNotification(diffId: String, localSub: LocalSubscription) {
        try {
            val subscription = localSub.subscription
            val diffResponse = VertretungsplanApiProvider.getDiff(diffId, subscription, this)
                    .execute()
            if (diffResponse.isSuccessful) {
                Log.d(TAG, "got diff")

                val diff = diffResponse.body()
                if (diff != null)
                    sendNotification(diff, localSub)
            } else {
                @Suppress("ThrowableNotAtBeginning")
                throw IOException(String.format(Locale.getDefault(), "Error code: %d, diff ID: %s", diffResponse.code(), diffId))
            }
        } catch (e: IOException) {
            e.printStackTrace()
            sendGenericNotification(localSub)
        }

    }

    /**
     * Posts a group summary whose inbox lists the first lines of changes, then one child
     * notification per change in the same group keyed by the diff id. Summary and children share
     * the notification id and differ only by tag.
     */
    private fun sendNotification(diff: SubstitutionScheduleDiff, sub: LocalSubscription) {
        val builder = NotificationCompat.Builder(this, "vertretungsplan_" + sub.subscription.id)
                .setContentTitle(Utils.subscriptionToString(sub))
                .setColor(ContextCompat.getColor(this, R.color.primary))
        setCommonNotificationAttributes(builder)

        // The short text counts every change, including ones the inbox style below leaves out. For
        // example, one new day with 3 substitutions gives 3.
        builder.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
                .setContentText(resources.getString(R.string.notification_short_content, getNumberOfChanges(diff)))
                .setStyle(generateNotificationStyle(diff, sub))
                .setGroup(diff.id)
                .setGroupSummary(true)

        val preferenceTone = PreferenceDataSource(this).notificationTone
        // An empty tone preference means no sound is set on the builder.
        if (preferenceTone != "")
            builder.setSound(Uri.parse(preferenceTone))

        // The extender carries only WearableExtender defaults.
        builder.extend(generateNotificationWearableExtender())

        val intent = Intent(this, StartActivity::class.java)
        intent.putExtra("subscription_id", sub.subscription.id)
        // diff_id lets StartActivity know which diff the tap refers to, along with the
        // subscription.
        intent.putExtra("diff_id", diff.id)

        val pendingIntent = PendingIntent.getActivity(this,
                Utils.calculatePendingIntentRequestCode(sub.subscription.id, Utils.Type.NOTIFICATION),
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)

        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // toInt keeps only the low 32 bits of the Long id. Ids beyond Int range can therefore
        // collide with or differ from what other code uses.
        val notificationId = sub.subscription.id.toInt()
        // Returning here also skips all child notifications below.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        notificationManagerCompat.notify(TAG_GROUP_SUMMARY, notificationId, builder.build())

        // The index gives each child its own tag "wearable_<index>" under the shared id. It counts
        // across all days in this order: new days first, then for each edited day its new, edited
        // and removed substitutions. A later diff with fewer changes leaves higher-indexed
        // children from an earlier diff in place.
        var index = 0

        for (day in diff.newDays) {
            for (substitution in day.substitutions) {
                showWearableNotification(notificationManagerCompat, notificationId, index++,
                        diff, day, substitution, true, sub, pendingIntent)
            }
        }

        for (dayDiff in diff.editedDays) {
            for (substitution in dayDiff.newSubstitutions) {
                showWearableNotification(notificationManagerCompat, notificationId, index++,
                        diff, dayDiff, substitution, true, sub, pendingIntent)
            }
            for (substitutionDiff in dayDiff.editedSubstitutions) {
                showWearableNotification(notificationManagerCompat, notificationId, index++,
                        diff, dayDiff, substitutionDiff, sub, pendingIntent)
            }
            for (substitution in dayDiff.removedSubstitutions) {
                showWearableNotification(notificationManagerCompat, notificationId, index++,
                        diff, dayDiff, substitution, false, sub, pendingIntent)
            }
        }
    }

    /**
     * With setOnlyAlertOnce, reposting the same tag and id updates silently. Auto-cancel dismisses
     * a notification when it is tapped.
     */
    private fun setCommonNotificationAttributes(builder: NotificationCompat.Builder) {
        builder.setSmallIcon(R.drawable.ic_notification)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
    }

    /**
     * Child for a substitution on a newly added day. The permission is checked again per child
     * before building.
     */
    private fun showWearableNotification(manager: NotificationManagerCompat, id: Int, index: Int,
                                         diff: SubstitutionScheduleDiff, day: SubstitutionScheduleDay, subst: Substitution,
                                         added: Boolean, sub: LocalSubscription, pi: PendingIntent) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val wearableNotification = buildWearableNotification(diff, day, subst, added, sub, pi)
        manager.notify(TAG_WEARABLE + "_" + index, id, wearableNotification)
    }

    /**
     * Child for a substitution added to or removed from an edited day. added picks the plus or
     * minus prefix.
     */
    private fun showWearableNotification(manager: NotificationManagerCompat, id: Int, index: Int,
                                         diff: SubstitutionScheduleDiff, day: SubstitutionScheduleDayDiff, subst: Substitution,
                                         added: Boolean, sub: LocalSubscription, pi: PendingIntent) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val wearableNotification = buildWearableNotification(diff, day, subst, added, sub, pi)
        manager.notify(TAG_WEARABLE + "_" + index, id, wearableNotification)
    }

    /**
     * Child for an edited substitution. Its title shows old and new values side by side.
     */
    private fun showWearableNotification(manager: NotificationManagerCompat, id: Int, index: Int,
                                         diff: SubstitutionScheduleDiff, day: SubstitutionScheduleDayDiff, subst: SubstitutionDiff,
                                         sub: LocalSubscription, pi: PendingIntent) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val wearableNotification = buildWearableNotification(diff, day, subst, sub, pi)
        manager.notify(TAG_WEARABLE + "_" + index, id, wearableNotification)
    }

    /**
     * Reduces an edited day to its date and date string so that added and removed substitutions
     * share one builder.
     */
    private fun buildWearableNotification(diff: SubstitutionScheduleDiff, dayDiff: SubstitutionScheduleDayDiff,
                                          subst: Substitution, added: Boolean, sub: LocalSubscription,
                                          pi: PendingIntent): Notification {
        return buildWearableNotification(diff, dayDiff.date, dayDiff.dateString, subst, added, sub, pi)
    }

    /**
     * Same reduction for a new day.
     */
    private fun buildWearableNotification(diff: SubstitutionScheduleDiff, day: SubstitutionScheduleDay,
                                          subst: Substitution, added: Boolean, sub: LocalSubscription,
                                          pi: PendingIntent): Notification {
        return buildWearableNotification(diff, day.date, day.dateString, subst, added, sub, pi)
    }

    /**
     * Builds one child for an added or removed substitution on the subscription's channel. It
     * joins the diff's group, so the summary posted first stands in for the children where the
     * system groups them.
     */
    private fun buildWearableNotification(diff: SubstitutionScheduleDiff, date: LocalDate?, dateString: String?,
                                          subst: Substitution, added: Boolean, subscription: LocalSubscription,
                                          pi: PendingIntent): Notification {
        val builder = NotificationCompat.Builder(this, "vertretungsplan_" + subscription.subscription.id)
        setCommonNotificationAttributes(builder)

        val title: CharSequence
        // For an AllClassesSubscription the affected classes are joined with ", " into the title,
        // because one schedule covers several classes.
        if (subscription.subscription is AllClassesSubscription)
            title = TextUtils.concat(if (added) plus else minus,
                    getString(R.string.notification_wearable_title_with_class, getDateString(date, dateString),
                            subst.lesson, subst.type, TextUtils.join(", ", subst.classes))
            )
        else
            title = TextUtils.concat(if (added) plus else minus,
                    getString(R.string.notification_wearable_title, getDateString(date, dateString), subst.lesson, subst.type))
        val text = subst.text

        // subst.color must be a string Color.parseColor accepts, for example "#FF0000"; otherwise
        // building throws IllegalArgumentException.
        builder.setGroup(diff.id)
                .setColor(Color.parseColor(subst.color))
                .setContentTitle(title)
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        style.setSummaryText(if (added) getString(R.string.substitution_added) else getString(R.string.substitution_removed))
        builder.setStyle(style)

        builder.setContentIntent(pi)

        return builder.build()
    }

    /**
     * Builds the child for an edited substitution. Lesson and type go through diff(), so the
     * format string receives del/ins markup that Utils.fromHtmlColors renders. The accent color
     * comes from the new substitution.
     */
    private fun buildWearableNotification(diff: SubstitutionScheduleDiff, dayDiff: SubstitutionScheduleDayDiff,
                                          subst: SubstitutionDiff, subscription: LocalSubscription,
                                          pi: PendingIntent): Notification {
        val builder = NotificationCompat.Builder(this, "vertretungsplan_" + subscription.subscription.id)
        setCommonNotificationAttributes(builder)

        val title: CharSequence
        if (subscription.subscription is AllClassesSubscription)
            title = Utils.fromHtmlColors(
                    getString(R.string.notification_wearable_title_with_class,
                            getDateString(dayDiff.date, dayDiff.dateString),
                            diff(subst.oldSubstitution.lesson, subst.newSubstitution.lesson),
                            diff(subst.oldSubstitution.type, subst.newSubstitution.type),
                            TextUtils.join(", ", subst.classes)), this)
        else
            title = Utils.fromHtmlColors(
                    getString(R.string.notification_wearable_title,
                            getDateString(dayDiff.date, dayDiff.dateString),
                            diff(subst.oldSubstitution.lesson, subst.newSubstitution.lesson),
                            diff(subst.oldSubstitution.type, subst.newSubstitution.type)), this)
        // The diff's text is also passed through fromHtmlColors, so it may contain the same
        // markup.
        val text = Utils.fromHtmlColors(subst.text, this)

        builder.setGroup(diff.id)
                .setColor(Color.parseColor(subst.newSubstitution.color))
                .setContentTitle(title)
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        style.setSummaryText(getString(R.string.substitution_edited))
        builder.setStyle(style)

        builder.setContentIntent(pi)

        return builder.build()
    }

    /**
     * Returns dateString unchanged when date is null. Otherwise it gives "today", "tomorrow", the
     * weekday abbreviation from pattern "EE" in the default locale for a date less than a week
     * before or after today, or the short localized date.
     */
    private fun getDateString(date: LocalDate?, dateString: String?): String? {
        var string: String? = dateString

        if (date != null) {
            if (date.isEqual(LocalDate.now()))
                string = getString(R.string.today)
            else if (date.isEqual(LocalDate.now().plusDays(1)))
                string = getString(R.string.tomorrow)
            else
                if (Math.abs(ChronoUnit.DAYS.between(date, LocalDate.now())) < 7)
                    string = DateTimeFormatter.ofPattern("EE").format(date)
                else
                    string = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).format(date)
        }

        return string
    }

    private fun generateNotificationWearableExtender(): NotificationCompat.WearableExtender {
        return NotificationCompat.WearableExtender()
    }

    /**
     * Sums every added substitution on new days plus the added, removed and edited ones on edited
     * days. Example: one new day with 2 entries and an edited day with 1 added, 1 removed and 1
     * edited gives 5.
     */
    private fun getNumberOfChanges(diff: SubstitutionScheduleDiff): Int {
        var number = 0

        for (day in diff.newDays) {
            number += day.substitutions.size
        }
        for (dayDiff in diff.editedDays) {
            number += dayDiff.newSubstitutions.size + dayDiff.removedSubstitutions.size + dayDiff.editedSubstitutions.size
        }

        return number
    }

    /**
     * Fills at most MAX_LINES inbox lines, and bold day headers count toward the limit. It covers
     * edited days first, listing added, removed and then edited entries, and new days after.
     * Changes that no longer fit are only counted and reported in the summary text.
     */
    private fun generateNotificationStyle(diff: SubstitutionScheduleDiff,
                                          sub: LocalSubscription): NotificationCompat.InboxStyle {
        val inboxStyle = NotificationCompat.InboxStyle()

        var linesGenerated = 0
        var totalChanges = 0
        var substChanges = 0

        for (dayDiff in diff.editedDays) {
            val day = dayDiff.dateString
            if (linesGenerated < MAX_LINES) {
                // The header uses dateString as sent, not the relative wording of getDateString.
                inboxStyle.addLine(Html.fromHtml("<b>$day</b>", Html.FROM_HTML_MODE_COMPACT))
                ++linesGenerated
            }

            for (substitution in dayDiff.newSubstitutions) {
                if (linesGenerated < MAX_LINES) {
                    inboxStyle.addLine(TextUtils.concat(plus, buildSubstitutionLine(substitution, sub)))
                    ++linesGenerated
                    ++substChanges
                }
                ++totalChanges
            }

            for (substitution in dayDiff.removedSubstitutions) {
                if (linesGenerated < MAX_LINES) {
                    inboxStyle.addLine(TextUtils.concat(minus, buildSubstitutionLine(substitution, sub)))
                    ++linesGenerated
                    ++substChanges
                }
                ++totalChanges
            }

            for (substitutionDiff in dayDiff.editedSubstitutions) {
                if (linesGenerated < MAX_LINES) {
                    inboxStyle.addLine(buildSubstitutionDiffLine(substitutionDiff, sub))
                    ++linesGenerated
                    ++substChanges
                }
                ++totalChanges
            }
        }

        for (day in diff.newDays) {
            if (linesGenerated < MAX_LINES) {
                inboxStyle.addLine(Html.fromHtml("<b>" + day.dateString + "</b>", Html.FROM_HTML_MODE_COMPACT))
                ++linesGenerated
            }
            for (substitution in day.substitutions) {
                if (linesGenerated < MAX_LINES) {
                    // New-day entries use a plain "+ " rather than the colored plus used for
                    // edited days.
                    inboxStyle.addLine(TextUtils.concat("+ ", buildSubstitutionLine(substitution, sub)))
                    ++substChanges
                    ++linesGenerated
                }
                ++totalChanges
            }
        }

        // Example: one edited day with 6 added substitutions gives 1 header and 4 entries, so
        // linesGenerated is 5. totalChanges is 6 and substChanges is 4, so the summary reports 2
        // more. If everything fits exactly, totalChanges equals substChanges and no summary is
        // set.
        if (linesGenerated == MAX_LINES && totalChanges > substChanges)
            inboxStyle.setSummaryText(getString(R.string.notification_plus_more, totalChanges - substChanges))

        return inboxStyle
    }

    /**
     * Renders one inbox line for an edited substitution through Utils.fromHtml. The class list is
     * appended only for an AllClassesSubscription, matching buildSubstitutionLine.
     */
    private fun buildSubstitutionDiffLine(substitutionDiff: SubstitutionDiff, subscription: LocalSubscription): CharSequence {
        val line: CharSequence
        if (subscription.subscription is AllClassesSubscription)
            line = Utils.fromHtml(
                    getString(R.string.notification_substitution_line_class,
                            diff(substitutionDiff.oldSubstitution.lesson, substitutionDiff.newSubstitution.lesson),
                            diff(substitutionDiff.oldSubstitution.type, substitutionDiff.newSubstitution.type),
                            substitutionDiff.text,
                            TextUtils.join(", ", substitutionDiff.classes)))
        else
            line = Utils.fromHtml(
                    getString(R.string.notification_substitution_line,
                            diff(substitutionDiff.oldSubstitution.lesson, substitutionDiff.newSubstitution.lesson),
                            diff(substitutionDiff.oldSubstitution.type, substitutionDiff.newSubstitution.type),
                            substitutionDiff.text))
        return line
    }

    /**
     * Marks a change between two field values as HTML. Examples: ("3", "4") gives
     * "<del>3</del><ins>4</ins>", ("3", "3") gives "3", (null, "4") gives "<ins>4</ins>" and
     * (null, null) gives an empty string. Values are inserted without escaping.
     */
    private fun diff(oldValue: String?, newValue: String?): String? {
        if (oldValue == null && newValue == null)
            return ""

        if (oldValue == null)
            return "<ins>$newValue</ins>"

        if (newValue == null)
            return "<del>$oldValue</del>"

        return if (oldValue != newValue) "<del>$oldValue</del><ins>$newValue</ins>" else oldValue
    }

    /**
     * Renders one inbox line for an added or removed substitution. The caller supplies the plus or
     * minus prefix.
     */
    private fun buildSubstitutionLine(substitution: Substitution, subscription: LocalSubscription): CharSequence {
        val line: CharSequence
        if (subscription.subscription is AllClassesSubscription)
            line = Utils.fromHtml(getString(R.string.notification_substitution_line_class,
                    substitution.lesson, substitution.type, substitution.text, TextUtils.join(", ", substitution.classes)))
        else
            line = Utils.fromHtml(getString(R.string.notification_substitution_line,
                    substitution.lesson, substitution.type, substitution.text))
        return line
    }

    /**
     * A refreshed token is not read here; RegistrationIntentService.sendToken is called with false
     * and this context.
     */
    override fun onNewToken(token: String) {
        RegistrationIntentService.sendToken(false, this)
    }

    /**
     * NewApi is suppressed because setupChannels calls channel APIs only after its own SDK check.
     */
    @SuppressLint("NewApi")
    companion object {

        private const val TAG = "GcmListenerService"

        /**
         * The notification tags pair with the ids used in notify. Announcements and fallbacks use
         * id 0, while summary and wearable children use the subscription id.
         */
        private const val TAG_NOTIFICATION = "notification"
        private const val TAG_ERROR = "error"
        private const val TAG_GROUP_SUMMARY = "group_summary"
        private const val TAG_WEARABLE = "wearable"

        /**
         * The limit applies to inbox lines including day headers, not to changes.
         */
        private const val MAX_LINES = 5

        /**
         * Does nothing below Android O. Otherwise it ensures the announcements channel, the
         * schedules group and one channel per stored subscription, and deletes channels of
         * subscriptions no longer stored. It must run before notifications target these channels.
         */
        fun setupChannels(context: Context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                return

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            //Announcement channel
            val announcementsChannel = NotificationChannel("announcements",
                    context.getString(R.string.notification_channel_announcements),
                    NotificationManager.IMPORTANCE_DEFAULT)
            announcementsChannel.description = context.getString(R.string.notification_channel_announcements_desc)
            // Creating a channel that already exists does not reset settings the user changed on
            // it. Calling this again is how names and descriptions get refreshed.
            notificationManager.createNotificationChannel(announcementsChannel)

            //Substitution schedules channel group
            val scheduleChannelGroup = NotificationChannelGroup("substitutionschedules",
                    context.getString(R.string.notification_channel_group_schedules))
            notificationManager.createNotificationChannelGroup(scheduleChannelGroup)

            //Substitution schedule channels
            val subs = VertretungsplanDataSource(context).allSubscriptions
            val subscribedChannels = ArrayList<String>(subs.size)
            for (sub in subs)
                subscribedChannels.add("vertretungsplan_" + sub.subscription.id)

            val availableChannels = ArrayList<String>(notificationManager.notificationChannels.size)
            for (channel in notificationManager.notificationChannels) {
                availableChannels.add(channel.id)
            }

            // Only ids with the "vertretungsplan_" prefix are candidates. Example: subscriptions 1
            // and 3 with existing channels announcements, vertretungsplan_1 and vertretungsplan_2
            // delete only vertretungsplan_2.
            val staleChannels = ArrayList<String>()
            for (channel in availableChannels) {
                if (channel.startsWith("vertretungsplan_") && !subscribedChannels.contains(channel))
                    staleChannels.add(channel)
            }
            for (channel in staleChannels) {
                notificationManager.deleteNotificationChannel(channel)
            }

            // Channel names come from Utils.subscriptionToString, the same text used as
            // notification titles. Every channel is placed in the schedules group.
            for (sub in subs) {
                val name = Utils.subscriptionToString(sub)
                val description = context.getString(R.string.notification_channel_schedule_desc, name)
                val channel = NotificationChannel("vertretungsplan_" + sub.subscription.id,
                        name, NotificationManager.IMPORTANCE_DEFAULT)
                channel.group = "substitutionschedules"
                channel.description = description
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
