package com.soltevio.vertretungsplan.frontend

import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription
import com.soltevio.vertretungsplan.storage.PreferenceDataSource.Companion.ALL_SUBSCRIPTIONS

internal suspend fun StartActivity.loadScheduleBody(
    subs: List<LocalSubscription>,
    cache: Boolean
) {
    try {
        // Start every request first so they run concurrently, then await them one by one.
        val deferredResults = subs.associateWith {
            VertretungsplanApiProvider.getSubstitutionScheduleCr(
                it.subscription,
                this,
                cache
            )
        }
        val results = deferredResults.mapValues { (_, result) ->
            result.await()
        }
        // Once another subscription has been selected, the combined answer is dropped, as the
        // single-subscription path drops its own.
        if (preferences.selectedSubscription != ALL_SUBSCRIPTIONS) return

        progress = false
        showSchedules(results)

        // save the loaded results to cache
        results.forEach { (sub, schedule) ->
            saveScheduleToCache(schedule, sub)
        }
    } catch (e: Exception) {
        if (preferences.selectedSubscription != ALL_SUBSCRIPTIONS) return
        // A failure of any subscription, offline or an error answer, aborts the whole batch and
        // shows the offline error instead of partial results.
        progress = false
        showOfflineError()
        e.printStackTrace()
    }
}
