/*
 * Lists the push messages for the schedules currently shown. updateSchedule covers the single
 * selected subscription and updateSchedules the combined view, and both reduce to a subscription
 * list for load. load asks the API once per subscription, merges and deduplicates the results,
 * sorts them by date and hands them to the adapter on the main thread. An empty result makes the
 * empty-state view visible.
 */
package com.soltevio.vertretungsplan.frontend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource

import com.soltevio.vertretungsplan.objects.PushMessage
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule
import com.soltevio.vertretungsplan_2.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The Messages tab: the push messages of the school of the shown schedule, or of every school
 * in the combined view, newest first.
 */
class MessagesFragment : VertretungsplanFragment() {
    /**
     * Created with the fragment rather than the view, so a recreated view shows the last list
     * until the next load.
     */
    private val adapter = MessageAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_messages, container, false)
        val list = view.findViewById<RecyclerView>(R.id.messages_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        return view
    }

    override fun updateSchedule(newSchedule: Boolean, schedule: SubstitutionSchedule?) {
        val sub = VertretungsplanDataSource(requireContext())
                .getSubscription(PreferenceDataSource(requireContext()).selectedSubscription)
        // With no schedule or no matching stored subscription, an empty list is loaded, which
        // clears the messages and shows the empty state.
        load(if (schedule != null && sub != null) listOf(sub) else emptyList())
    }

    override fun updateSchedules(newSchedule: Boolean, schedules: Map<LocalSubscription, SubstitutionSchedule>) {
        load(getSortedSubscriptions(schedules))
    }

    private fun load(subs: List<LocalSubscription>) {
        val api = VertretungsplanApiProvider.getApi(requireContext())
        // GlobalScope is not bound to the fragment, so this coroutine can finish after the
        // fragment is gone; the isAdded check below stops it before it touches the adapter then.
        GlobalScope.launch(Dispatchers.Main) {
            val messages: List<PushMessage> = try {
                // Every request is started before the first await, so they run together. A single
                // failure turns the whole result into an empty list. distinct drops equal
                // messages, such as the same message fetched for two subscriptions of one school.
                subs.map {
                    api.getPushMessagesCr(it.subscription.school, it.subscription.schedule, it.subscription.authHash)
                }.flatMap { it.await() }.distinct()
            } catch (e: Exception) {
                // Offline or not authorised: StartActivity already reports that for the schedule.
                emptyList()
            }
            if (!isAdded) return@launch
            adapter.submitList(messages.sortedByDescending { it.date })
            // The safe call skips the empty-state view when it is null.
            emptyState?.visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
