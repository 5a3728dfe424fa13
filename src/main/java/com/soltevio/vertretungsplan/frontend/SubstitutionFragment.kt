/*
 * Builds a single scrolling list of substitution schedule rows: bold day headers, separator rows,
 * plain "no information" text rows and coloured substitution cards. Two entry points fill it, and
 * each clears the adapter first. updateSchedule drives a SubstitutionIterator for the selected
 * subscription, whose callbacks append rows. updateSchedules walks several subscriptions date by
 * date. Each card added through newSubstitution also records its day's date and date string. Card
 * binding reads those records to show the "new" marker against the callback's diff, and tapping a
 * card reads them again to open SubstitutionDetailActivity with a shared-element transition.
 */
package com.soltevio.vertretungsplan.frontend

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import androidx.collection.LongSparseArray
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider
import android.support.v7.com.johan.vertretungsplan.comparators.SubstitutionComparator
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource
import android.support.v7.com.johan.vertretungsplan.utils.SubstitutionIterator
import android.support.v7.com.johan.vertretungsplan.utils.Utils
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soltevio.vertretungsplan.objects.Substitution
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule
import com.soltevio.vertretungsplan.objects.SubstitutionScheduleDay
import com.soltevio.vertretungsplan.objects.diff.SubstitutionScheduleDiff
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription
import com.soltevio.vertretungsplan_2.R

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.TreeSet

class SubstitutionFragment : VertretungsplanFragment() {
    lateinit var listadapter: SubstitutionAdapter
        internal set
    lateinit var list: RecyclerView
        internal set

    /**
     * Keyed by Substitution equality, so a later substitution equal to an earlier one replaces its
     * stored date. Entries are read by card binding (isNew) and by showSubstitutionDetail.
     */
    private val substitutionDayMap = HashMap<Substitution, LocalDate?>()
    private val substitutionDayStringMap = HashMap<Substitution, String?>()
    /**
     * Snapshot of the callback's diff, refreshed by updateSchedule and onDiffChanged and consulted
     * by every card bind through isNew.
     */
    private var diff: SubstitutionScheduleDiff? = null

    /**
     * The adapter and layout manager are set before updateSchedule(false) runs, because the fill
     * methods append rows to listadapter and the view would otherwise have nothing to show them
     * through.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_substitutions, container, false)

        list = v.findViewById(R.id.listView)

        listadapter = SubstitutionAdapter(requireActivity())

        list.layoutManager = LinearLayoutManager(activity)
        // Declares that adapter changes don't resize the RecyclerView itself, so item updates skip
        // a full re-measure.
        list.setHasFixedSize(true)
        list.adapter = listadapter
        updateSchedule(false)
        return v
    }

    /**
     * Merges several subscriptions into one list grouped by date: a bold date header, then for
     * each subscription that has a day on that date, a separator with its name followed by its
     * rows. Without a callback nothing happens, and the old rows stay.
     */
    override fun updateSchedules(animation: Boolean, schedules: Map<LocalSubscription, SubstitutionSchedule>) {
        if (callback == null) return

        listadapter.clear()

        val ps = PreferenceDataSource(requireActivity())
        val hidePastDays: Boolean = ps.hidePastDays
        val hideCurrentDayAfter = ps.hideCurrentDayAfter

        val allDates = getAllDates(schedules)
        val sortedSubscriptions = getSortedSubscriptions(schedules)

        // stays true only if no day is shown at all
        var noDaysShown = true

        // dates
        for (date in allDates) {
            // With hidePastDays on and hideCurrentDayAfter at 14:00, yesterday is skipped, today
            // is skipped from 14:00:01 on but shown at 10:00, and future dates are always shown.
            if (hidePastDays && (date.isBefore(LocalDate.now())
                            || date == LocalDate.now() && LocalTime.now().isAfter(hideCurrentDayAfter))) {
                continue
            }

            listadapter.addBoldItem(SubstitutionSchedule.DAY_DATE_FORMAT.format(date))

            for (s in sortedSubscriptions) {
                // Assumes every sorted subscription is a key of schedules; a missing one throws
                // here.
                val schedule = schedules[s]!!
                // A subscription with no day for this date gets neither a separator nor a "no
                // information" row.
                val day = getDayByDate(date, schedule) ?: continue

                listadapter.addSeparatorItem(Utils.subscriptionToString(s))
                // A STUDENT subscription that isn't a ClassSubscription gets only its separator.
                // Types other than STUDENT and TEACHER also get only the separator.
                if (schedule.type == SubstitutionSchedule.Type.STUDENT) {
                    if (s.subscription is ClassSubscription) {
                        // substitutions for the subscribed class
                        val theClass = (s.subscription as ClassSubscription).theClass
                        val subs = SubstitutionIterator.sort(day.getSubstitutionsByClass(theClass))
                        for (sub in subs) {
                            newSubstitution(sub, day, s)
                        }

                        // get substitutions without any class
                        val miscellaneous = ArrayList<Substitution>()
                        for (sub in day.substitutions) {
                            // Substitutions with an empty class list belong to no class, so they
                            // are shown to every class subscriber as a miscellaneous group.
                            if (sub.classes.isEmpty()) {
                                miscellaneous.add(sub)
                            }
                        }
                        Collections.sort(miscellaneous, SubstitutionComparator())

                        // display them
                        var firstItem = true
                        for (sub in miscellaneous) {
                            // The "Sonstige" header appears only when class-specific rows came
                            // before it. For example, 2 class substitutions plus 1 classless one
                            // give a separator, 2 cards, "Sonstige", 1 card. With 0 class
                            // substitutions, the classless card follows the subscription separator
                            // directly.
                            if (firstItem && !subs.isEmpty()) {
                                listadapter.addSeparatorItem("Sonstige")
                                firstItem = false
                            }
                            newSubstitution(sub, day, s)
                        }

                        // neither normal subs nor misc subs
                        if (subs.isEmpty() && miscellaneous.isEmpty()) {
                            noInformation()
                        }
                    }
                } else if (schedule.type == SubstitutionSchedule.Type.TEACHER) {
                    // teacher-specific substitutions
                    val subs = SubstitutionIterator.sort(day.substitutions)
                    if (subs.isEmpty()) {
                        noInformation()
                    } else {
                        for (sub in subs) {
                            newSubstitution(sub, day, s)
                        }
                    }
                }
            }
            // Reached for every date that wasn't skipped, so a date header alone counts as shown
            // even if no subscription had a day for it.
            noDaysShown = false
        }
        if (animation) {
            list.startLayoutAnimation()
        }

        // emptyState may be null, hence the safe call; it is visible only when every date was
        // hidden or allDates was empty.
        emptyState?.visibility = if (noDaysShown) View.VISIBLE else View.GONE
    }

    internal fun noInformation() {
        listadapter.addTextItem(getString(R.string.no_substitutions))
    }

    /**
     * Besides adding the card, stores the day's date and date string under the substitution. isNew
     * and showSubstitutionDetail find the day that way later, because the adapter keeps only the
     * substitution.
     */
    internal fun newSubstitution(item: Substitution, day: SubstitutionScheduleDay, subscription: LocalSubscription) {
        listadapter.addItem(item, subscription)
        substitutionDayMap[item] = day.date
        substitutionDayStringMap[item] = day.dateString
    }

    /**
     * Refills the list for the subscription selected in preferences. If the schedule is null or
     * has no days, the list is left empty and emptyState is not touched.
     */
    override fun updateSchedule(animation: Boolean, schedule: SubstitutionSchedule?) {
        if (callback == null) return

        val dataSource = VertretungsplanDataSource(context)
        val ps = PreferenceDataSource(requireContext())
        // Looked up before the emptiness check. It is only dereferenced (s = sub!!) when there are
        // days, and it throws there if the selected subscription isn't found.
        val sub = dataSource.getSubscription(ps.selectedSubscription)

        listadapter.clear()

        this.diff = callback!!.diff

        if (schedule != null && schedule.days.size != 0) {
            val ps = PreferenceDataSource(requireActivity())
            val hidePastDays: Boolean = ps.hidePastDays
            val hideCurrentDayAfter = ps.hideCurrentDayAfter

            val s = sub!!

            // The callbacks turn iteration events into rows: a day header, a class separator, a
            // card or a "no information" text. The Boolean that iterate() returns decides whether
            // emptyState is shown.
            val hasInformation = object : SubstitutionIterator(schedule, s.subscription, hidePastDays, hideCurrentDayAfter) {
                override fun onNoInformation(day: SubstitutionScheduleDay) {
                    this@SubstitutionFragment.noInformation()
                }

                override fun onNewSubstitution(item: Substitution, day: SubstitutionScheduleDay) {
                    this@SubstitutionFragment.newSubstitution(item, day, s)
                }

                override fun onNewClass(grade: String) {
                    this@SubstitutionFragment.newClass(grade)
                }

                override fun onNewDay(day: SubstitutionScheduleDay) {
                    // A day with comment C shows its date string, then " – C". A null date string
                    // becomes empty, so only " – C" remains, or an empty header if there is no
                    // comment either.
                    listadapter.addBoldItem((day.dateString ?: "") + (if (day.comment != null) " – " + day.comment else ""))
                }
            }.iterate()

            if (animation) {
                list.startLayoutAnimation()
            }
            emptyState?.visibility = if (hasInformation) View.GONE else View.VISIBLE
        }
    }

    internal fun newClass(grade: String) {
        listadapter.addSeparatorItem(grade)
    }

    fun onColorsChanged() {
        listadapter.onColorsChanged()
    }

    /**
     * Rebinds every visible row so the "new" markers follow the latest diff without rebuilding the
     * list. Does nothing without a callback.
     */
    fun onDiffChanged() {
        if (callback == null) return
        diff = callback!!.diff
        listadapter.notifyDataSetChanged()
    }

    /**
     * True when the substitution's day appears among the diff's new days, matched by non-null
     * date. Also true when, in the first edited day matching by date or date string, the
     * substitution is among the added ones or is the new side of an edited one. A null diff always
     * gives false.
     */
    private fun isNew(sub: Substitution, date: LocalDate?, dateString: String?, diff: SubstitutionScheduleDiff?): Boolean {
        if (diff == null) return false
        for (day in diff.newDays) {
            if (day.date != null && day.date == date) {
                return true
            }
        }
        for ((editedDate, editedDateString, newSubstitutions, editedSubstitutions) in diff.editedDays) {
            // An edited day matches when its non-null date equals the card's date or its non-null
            // date string equals the card's date string. One with both null never matches.
            if ((editedDate == null || editedDate != date) && (editedDateString == null || editedDateString != dateString)) {
                continue
            }
            if (newSubstitutions.any { it == sub }) return true
            if (editedSubstitutions.any { it.newSubstitution == sub }) return true
            // Only the first matching edited day is checked; the loop stops there even if the
            // substitution wasn't found in it.
            break
        }
        return false
    }

    /**
     * Passes the substitution as Moshi JSON plus the lesson and type views' pixel text sizes,
     * paddings and colours. The detail screen can then start its shared-element transition from
     * the same look.
     */
    private fun showSubstitutionDetail(item: Substitution, vh: SubstitutionAdapter.SubstitutionViewHolder) {
        val intent = Intent(activity, SubstitutionDetailActivity::class.java)
        intent.putExtra("substitution", VertretungsplanApiProvider.moshi.adapter(Substitution::class.java).toJson(item))
        // Prefers the LocalDate (as its toString form) over the raw date string. If neither was
        // recorded, no date extra is sent.
        if (substitutionDayMap[item] != null) {
            intent.putExtra("date", substitutionDayMap[item].toString())
        } else if (substitutionDayStringMap[item] != null) {
            intent.putExtra("date_string", substitutionDayStringMap[item])
        }
        // The holder's subscription is set in setItem, so this relies on the holder having been
        // bound before it was clicked.
        intent.putExtra("subscription_id", vh.subscription!!.subscription.id)
        intent.putExtra("font_size_lesson", vh.txtLesson.textSize)
        intent.putExtra("padding_lesson", Rect(vh.txtLesson.paddingLeft,
                vh.txtLesson.paddingTop, vh.txtLesson.paddingRight, vh.txtLesson.paddingBottom))
        intent.putExtra("text_color_lesson", vh.txtLesson.currentTextColor)
        intent.putExtra("font_size_type", vh.txtType.textSize)
        intent.putExtra("padding_type", Rect(vh.txtType.paddingLeft,
                vh.txtType.paddingTop, vh.txtType.paddingRight, vh.txtType.paddingBottom))
        intent.putExtra("text_color_type", vh.txtType.currentTextColor)

        val activity = requireActivity()
        val animation = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                Pair.create<View, String>(vh.card, getString(R.string.transition_background)),
                Pair.create<View, String>(vh.txtLesson, getString(R.string.transition_lesson)),
                Pair.create<View, String>(vh.txtType, getString(R.string.transition_type)))
        // Started for result with request code 3 through the activity, so the result is delivered
        // to the hosting activity.
        ActivityCompat.startActivityForResult(requireActivity(), intent, 3, animation.toBundle())
    }

    /**
     * Finds the first adapter row equal to sub and returns its holder, or null when that row has
     * no holder currently laid out.
     */
    fun findViewHolderForSubstitution(sub: Substitution): SubstitutionAdapter.SubstitutionViewHolder? {
        val position = listadapter.mData.indexOf(sub)
        return list.findViewHolderForAdapterPosition(position) as SubstitutionAdapter.SubstitutionViewHolder?
    }

    /**
     * Keeps every row in one list, mData, holding Strings for headers and texts and Substitutions
     * for cards. Each String position is recorded in exactly one index set, and that set decides
     * its row type. Positions are only appended, and clear resets the data and all sets together
     * so they stay aligned.
     */
    inner class SubstitutionAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val TYPE_ITEM = 0
        private val TYPE_SEPARATOR = 1
        private val TYPE_TEXT = 2
        private val TYPE_BOLD = 3

        //Data
        val mData = ArrayList<Any?>()
        /**
         * These sets hold positions in mData, not values.
         */
        private val mSeparatorsSet = TreeSet<Int>()
        private val mBoldSet = TreeSet<Int>()
        private val mTextsSet = TreeSet<Int>()
        /**
         * Maps card positions to the subscription they were added for. Card colours and the
         * student/teacher text choice depend on it.
         */
        private val subscriptionMap = SparseArray<LocalSubscription>()

        private val mInflater: LayoutInflater

        init {
            mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        fun addItem(item: Substitution, subscription: LocalSubscription) {
            mData.add(item)
            // Positions grow with each add, so append keeps the sparse array's keys ordered.
            subscriptionMap.append(mData.size - 1, subscription)
            notifyDataSetChanged()
        }

        fun addBoldItem(item: String) {
            mData.add(item)
            mBoldSet.add(mData.size - 1)
            notifyDataSetChanged()
        }

        fun addSeparatorItem(item: String) {
            mData.add(item)
            mSeparatorsSet.add(mData.size - 1)
            notifyDataSetChanged()
        }

        fun addTextItem(item: String) {
            mData.add(item)
            mTextsSet.add(mData.size - 1)
            notifyDataSetChanged()
        }

        /**
         * Any position not found in a set is a card row.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                mSeparatorsSet.contains(position) -> TYPE_SEPARATOR
                mBoldSet.contains(position) -> TYPE_BOLD
                mTextsSet.contains(position) -> TYPE_TEXT
                else -> TYPE_ITEM
            }
        }

        override fun getItemCount(): Int {
            return mData.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_ITEM -> {
                    val v = mInflater.inflate(R.layout.listitem_substitution, parent, false)
                    SubstitutionViewHolder(v)
                }
                TYPE_SEPARATOR -> {
                    val vs = mInflater.inflate(R.layout.separator, parent, false)
                    SeparatorViewHolder(vs)
                }
                TYPE_BOLD -> {
                    val vb = mInflater.inflate(R.layout.separator_bold, parent, false)
                    BoldSeparatorViewHolder(vb)
                }
                TYPE_TEXT -> {
                    val vt = mInflater.inflate(R.layout.listitem_text, parent, false)
                    TextViewHolder(vt)
                }
                else -> throw IllegalArgumentException()
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            when {
                viewType == TYPE_ITEM -> {
                    val substitutionVh = holder as SubstitutionViewHolder
                    val item = mData[position] as Substitution
                    // Looks up the subscription recorded when this card was added.
                    val subscription = subscriptionMap.get(position)
                    substitutionVh.setItem(item, subscription)
                }
                viewType == TYPE_SEPARATOR -> {
                    val txtTitle = (holder as SeparatorViewHolder).text
                    txtTitle.text = mData[position] as CharSequence
                }
                viewType == TYPE_BOLD -> {
                    val txtBold = (holder as BoldSeparatorViewHolder).text
                    txtBold.text = mData[position] as CharSequence
                }
                viewType == TYPE_TEXT -> {
                    val txtText = (holder as TextViewHolder).text
                    txtText.text = mData[position] as CharSequence
                }
            }
        }

        fun clear() {
            mData.clear()
            mSeparatorsSet.clear()
            mTextsSet.clear()
            mBoldSet.clear()
            subscriptionMap.clear()
            notifyDataSetChanged()
        }

        /**
         * Replaces each card's stored subscription with a fresh copy read from the data source by
         * id, then rebinds everything, so changed subscription colours show up without refilling
         * the list.
         */
        fun onColorsChanged() {
            val ds = VertretungsplanDataSource(this@SubstitutionFragment.context)
            val cache = LongSparseArray<LocalSubscription>()
            for (i in 0 until subscriptionMap.size()) {
                val id = subscriptionMap.valueAt(i).subscription.id
                var sub = cache[id]
                if (sub == null) {
                    sub = ds.getSubscription(id)
                }
                // put on an existing key replaces the value in place, so iterating by index stays
                // valid while updating.
                subscriptionMap.put(subscriptionMap.keyAt(i), sub)
            }
            notifyDataSetChanged()
        }

        inner class SeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val text: TextView = itemView.findViewById(R.id.textSeparator)
        }

        inner class BoldSeparatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val text: TextView = itemView.findViewById(R.id.textSeparator)
        }

        inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val text: TextView = itemView.findViewById(R.id.text)
        }

        /**
         * Requires the inflated card layout's root to be a CardView, because init casts itemView
         * to it. Clicks on the whole card open the detail screen.
         */
        inner class SubstitutionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            val txtLesson: TextView
            val txtType: TextView
            private val txtText: TextView
            private val ivNew: ImageView
            val card: CardView
            private lateinit var item: Substitution
            var subscription: LocalSubscription? = null
                private set

            init {
                itemView.setOnClickListener(this)
                txtLesson = itemView.findViewById(R.id.stunde)
                txtType = itemView.findViewById(R.id.art)
                txtText = itemView.findViewById(R.id.text)
                ivNew = itemView.findViewById(R.id.ivNew)
                card = itemView as CardView
            }

            /**
             * Colours the card from the substitution and its subscription, then picks text colours
             * that suit that background. It also sets the texts for student or teacher view and
             * shows the "new" icon according to isNew.
             */
            fun setItem(item: Substitution, subscription: LocalSubscription) {
                this.item = item
                this.subscription = subscription
                val color = Utils.getColor(item, subscription)
                card.setCardBackgroundColor(color)
                txtLesson.setTextColor(Utils.getTextColorPrimary(color, activity))
                txtType.setTextColor(Utils.getTextColorPrimary(color, activity))
                txtText.setTextColor(Utils.getTextColorPrimary(color, activity))

                txtLesson.text = item.lesson

                // Long lesson labels shrink to fit the card. A lesson text of 8 characters such as
                // "10 - 11." gets 19sp, while "3" gets 34sp, and so does a null lesson.
                if (item.lesson != null && item.lesson!!.length > 7) {
                    txtLesson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
                } else {
                    txtLesson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34f)
                }

                // Teacher subscriptions append the teachers to the type and show teacherText
                // instead of text.
                if (subscription.type == SubstitutionSchedule.Type.STUDENT) {
                    txtType.text = item.type
                    txtText.text = item.text
                } else if (subscription.type == SubstitutionSchedule.Type.TEACHER) {
                    txtType.text = item.type + " - " + item.teachers
                    txtText.text = item.teacherText
                }

                // Date data comes from the fragment's maps filled by newSubstitution, since the
                // card holds no day of its own.
                val date = substitutionDayMap[item]
                val dateString = substitutionDayStringMap[item]
                ivNew.visibility = if (isNew(item, date, dateString, diff)) View.VISIBLE else View.GONE
            }

            /**
             * item is set by setItem, which RecyclerView calls before the card is shown.
             */
            override fun onClick(v: View) {
                onSubstitutionClick(item, this)
            }
        }

        /**
         * Hands the click to the fragment, which owns the intent and transition setup.
         */
        private fun onSubstitutionClick(substitution: Substitution, holder: SubstitutionViewHolder) {
            showSubstitutionDetail(substitution, holder)
        }
    }
}
