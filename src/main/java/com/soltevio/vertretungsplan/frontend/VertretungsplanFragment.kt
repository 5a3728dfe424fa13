/*
 * Base fragment for schedule screens, fed by the host activity through Callback. onAttach takes
 * the host as Callback, and onViewCreated wires swipe refresh to it and pulls the current data.
 * updateSchedule passes a single schedule, a per-subscription map or null to the subclass.
 * Progress and swipe state set before the view exists are kept and applied in onViewCreated. The
 * helpers merge dates and order subscriptions for the map case.
 */
package com.soltevio.vertretungsplan.frontend

import android.content.Context
import android.os.Bundle
import org.threeten.bp.LocalDate
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription

import com.soltevio.vertretungsplan.objects.SubstitutionSchedule
import com.soltevio.vertretungsplan.objects.SubstitutionScheduleDay
import com.soltevio.vertretungsplan.objects.diff.SubstitutionScheduleDiff
import com.soltevio.vertretungsplan_2.R

/**
 * This is a base class for fragments that display Substitution Schedules.
 * It manages the progress display as well as the Schedule callbacks
 */
abstract class VertretungsplanFragment : Fragment() {
    /**
     * The host also acts as the swipe refresh listener. When both schedule and schedules are
     * non-null, schedule wins.
     */
    interface Callback : SwipeRefreshLayout.OnRefreshListener {
        val schedule: SubstitutionSchedule?
        val schedules: Map<LocalSubscription, SubstitutionSchedule>?
        val diff: SubstitutionScheduleDiff?
    }

    protected var callback: Callback? = null
        private set
    private var swipeRefreshEnabled = true
    private var progress = false
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    protected var emptyState: LinearLayout? = null
        private set
    private var ready = false // Not ready before onViewCreated is called

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout!!.setOnRefreshListener(callback)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.accent)
        emptyState = view.findViewById(R.id.emptyState)
        emptyState!!.visibility = View.GONE
        setEmptyStateMargin()
        // Set after the views above are looked up, so this updateSchedule call can show the
        // empty state.
        ready = true
        updateSchedule(false)
        // Reapply a progress and swipe refresh state that was set before the view existed.
        setProgress(progress)
        setSwipeRefreshEnabled(swipeRefreshEnabled)
    }

    private fun setEmptyStateMargin() {
        // Move the empty state view up by the action bar height plus its own 48dp height
        val lp = emptyState!!.layoutParams as FrameLayout.LayoutParams
        val typedArray = requireContext().obtainStyledAttributes(intArrayOf(R.attr.actionBarSize))
        // If the theme lacks actionBarSize, the fallback -1 gives one pixel less offset. For
        // example, at density 2 and a 112px bar, the margin is -112 - 96 = -208px.
        val actionBarHeight = typedArray.getDimensionPixelSize(0, -1)
        val emptyStateHeight = (48 * resources.displayMetrics.density).toInt() // 48dp
        lp.topMargin = -actionBarHeight - emptyStateHeight
        typedArray.recycle()
    }

    /**
     * Before onViewCreated this does nothing, since onViewCreated loads the current data itself.
     */
    fun onScheduleChanged() {
        if (ready) updateSchedule(true)
    }

    protected fun updateSchedule(newSchedule: Boolean) {
        val callback = callback ?: return

        val schedule = callback.schedule
        if (schedule != null) {
            updateSchedule(newSchedule, schedule)
            return
        }

        val schedules = callback.schedules
        if (schedules != null) {
            updateSchedules(newSchedule, schedules)
            return
        }

        // With neither kind of data, the subclass gets null, for example to show the empty state.
        updateSchedule(newSchedule, null)
    }

    protected abstract fun updateSchedule(newSchedule: Boolean, schedule: SubstitutionSchedule?)

    protected abstract fun updateSchedules(newSchedule: Boolean,
                                           schedules: Map<LocalSubscription, SubstitutionSchedule>)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Callback throws ClassCastException here.
        callback = context as Callback
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, updateSchedule returns early.
        callback = null
    }

    fun setProgress(progress: Boolean) {
        this.progress = progress
        // Before the view exists, only the field is set.
        swipeRefreshLayout?.isRefreshing = this.progress
        // Ending progress does not show the empty state again here.
        if (this.progress) emptyState?.visibility = View.GONE
    }

    fun setSwipeRefreshEnabled(swipeRefreshEnabled: Boolean) {
        this.swipeRefreshEnabled = swipeRefreshEnabled
        swipeRefreshLayout?.isEnabled = this.swipeRefreshEnabled
    }

    protected fun getAllDates(schedules: Map<LocalSubscription, SubstitutionSchedule>)
            : List<LocalDate> {
        // Nulls sort first and are then removed. For example, days {Mon, Tue} and {Tue, null} give
        // [null, Mon, Tue], then [Mon, Tue].
        return schedules.values.map { schedule -> schedule.getDays().map { it.date } }
            .flatten()
            .distinct()
            .sortedBy { it }
            .filterNotNull()
    }

    protected fun getSortedSubscriptions(schedules: Map<LocalSubscription, SubstitutionSchedule>)
            : List<LocalSubscription>
            = schedules.keys.sortedBy(LocalSubscription::getSort)

    protected fun getDayByDate(date: LocalDate, schedule: SubstitutionSchedule)
            : SubstitutionScheduleDay? =
        schedule.getDays().find { it.date == date }
}
