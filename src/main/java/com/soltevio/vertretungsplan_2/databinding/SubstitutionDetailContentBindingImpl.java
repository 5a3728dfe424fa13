/*
 * Fills a substitution detail screen from three bound variables: a date, a date string and a
 * substitution. Each setter stores its value, sets one bit in a dirty mask and asks for a rebind.
 * executeBindings later takes and clears the mask under the lock and updates only the views whose
 * bits are set. The constructor maps the inflated layout into a 29-slot array, hands the typed
 * views to the base class and starts a full first bind through invalidateAll. A set date takes
 * precedence over the date string, and each detail row is hidden when its values are absent.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import com.soltevio.vertretungsplan_2.BR;
import com.soltevio.vertretungsplan_2.R;

import java.util.Set;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Dirty bits are 0x1 date, 0x2 date string, 0x4 substitution and 0x8 full invalidation. The masks
 * in executeBindings combine them: 0xb means date, date string or full; 0x9 means date or full;
 * 0xc means substitution or full.
 */
public class SubstitutionDetailContentBindingImpl extends SubstitutionDetailContentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression go into array slots 15 to 28 by id.
        // Slots 0 to 14 hold the root LinearLayout, the bound text views and the six row layouts,
        // 29 slots in all as passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 15);
        sViewsWithIds.put(R.id.detailsCard, 16);
        sViewsWithIds.put(R.id.iconDate, 17);
        sViewsWithIds.put(R.id.labelDate, 18);
        sViewsWithIds.put(R.id.iconClasses, 19);
        sViewsWithIds.put(R.id.labelClasses, 20);
        sViewsWithIds.put(R.id.iconSubject, 21);
        sViewsWithIds.put(R.id.labelSubject, 22);
        sViewsWithIds.put(R.id.iconTeacher, 23);
        sViewsWithIds.put(R.id.labelTeacher, 24);
        sViewsWithIds.put(R.id.iconRoom, 25);
        sViewsWithIds.put(R.id.labelRoom, 26);
        sViewsWithIds.put(R.id.iconDescription, 27);
        sViewsWithIds.put(R.id.labelDescription, 28);
    }
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView11;
    @NonNull
    private final android.widget.RelativeLayout mboundView13;
    @NonNull
    private final android.widget.RelativeLayout mboundView3;
    @NonNull
    private final android.widget.RelativeLayout mboundView5;
    @NonNull
    private final android.widget.RelativeLayout mboundView7;
    @NonNull
    private final android.widget.RelativeLayout mboundView9;

    /**
     * mapBindings walks the inflated root and returns its views as a 29-entry array, which the
     * private constructor then casts into fields.
     */
    public SubstitutionDetailContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private SubstitutionDetailContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must match the slot that view occupies in the mapped array; a mismatch
        // surfaces as a ClassCastException or as the wrong view being bound.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (androidx.appcompat.widget.Toolbar) bindings[15]
            , (android.widget.TextView) bindings[1]
            , (com.soltevio.vertretungsplan.ui.FontFitTextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            );
        // Each bound view has its tag reset to null after mapping. The six RelativeLayout rows are
        // held in fields here because the base class constructor does not receive them.
        this.content.setTag(null);
        this.mboundView11 = (android.widget.RelativeLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.RelativeLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.RelativeLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.txtLesson.setTag(null);
        this.txtType.setTag(null);
        this.valueClasses.setTag(null);
        this.valueDate.setTag(null);
        this.valueDescription.setTag(null);
        this.valueRoom.setTag(null);
        this.valueSubject.setTag(null);
        this.valueTeacher.setTag(null);
        // mDirtyFlags still holds its all-ones start value at this point; invalidateAll replaces
        // it with 0x8 and schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because every mask tested in
                // executeBindings includes 0x8, so all views are rewritten on the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x8 after invalidateAll, means executeBindings still has work
            // to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, so the caller can tell the value
        // was ignored. A value of the wrong type for a known id fails with a ClassCastException at
        // the cast.
        boolean variableSet = true;
        if (BR.date == variableId) {
            setDate((LocalDate) variable);
        }
        else if (BR.dateString == variableId) {
            setDateString((String) variable);
        }
        else if (BR.substitution == variableId) {
            setSubstitution((Substitution) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDate(@Nullable LocalDate Date) {
        // The field is written before the bit is set. notifyPropertyChanged reports the date
        // property, and requestRebind schedules executeBindings, which reads mDate at that later
        // time.
        this.mDate = Date;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.date);
        super.requestRebind();
    }
    @Override
    public void setDateString(@Nullable String DateString) {
        // Same pattern as setDate with bit 0x2; the stored string reaches the screen only while no
        // date is set.
        this.mDateString = DateString;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.dateString);
        super.requestRebind();
    }
    @Override
    public void setSubstitution(@Nullable Substitution Substitution) {
        // Same pattern with bit 0x4; one call refreshes every substitution-driven text and row
        // visibility.
        this.mSubstitution = Substitution;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.substitution);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and reset under the same lock the setters use. A setter that runs
        // while views are being updated therefore sets a fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.threeten.bp.LocalDate date = mDate;
        java.lang.String dateString = mDateString;
        com.soltevio.vertretungsplan.objects.Substitution substitution = mSubstitution;
        // Stays VISIBLE unless the date or full bit is set and no date is held; it is applied only
        // under mask 0x9.
        int dateVisibility = View.VISIBLE;

        if ((dirtyFlags & 0xbL) != 0) {
            // a set date replaces the date string with its formatted value
            if (date != null) {
                // If the schedule's shared formatter is null, the date string becomes null and the
                // date text is cleared even though a date is set.
                DateTimeFormatter dayDateFormat = SubstitutionSchedule.getDAY_DATE_FORMAT();
                if (dayDateFormat != null) {
                    dateString = dayDateFormat.format(date);
                } else {
                    dateString = null;
                }
            }
            // Example: setDateString("Monday") alone dirties only 0x2, so the row visibility is
            // left alone and, with no date, the text becomes "Monday". If a date is also set, the
            // formatted date overwrites that string on every pass.
            if ((dirtyFlags & 0x9L) != 0 && date == null) {
                dateVisibility = View.GONE;
            }
        }

        // All substitution-derived views are rewritten together. With a null substitution every
        // value stays null, so each optional row collapses.
        if ((dirtyFlags & 0xcL) != 0) {
            java.lang.String room = null;
            java.lang.String lesson = null;
            Set<java.lang.String> classes = null;
            java.lang.String desc = null;
            java.lang.String type = null;
            java.lang.String teacher = null;
            java.lang.String subject = null;
            java.lang.String previousRoom = null;
            java.lang.String previousTeacher = null;
            java.lang.String previousSubject = null;

            if (substitution != null) {
                room = substitution.getRoom();
                lesson = substitution.getLesson();
                classes = substitution.getClasses();
                desc = substitution.getDesc();
                type = substitution.getType();
                teacher = substitution.getTeacher();
                subject = substitution.getSubject();
                previousRoom = substitution.getPreviousRoom();
                previousTeacher = substitution.getPreviousTeacher();
                previousSubject = substitution.getPreviousSubject();
            }

            java.lang.String classesText = Utils.formatClassesList(classes);
            // A null set and an empty set both give size 0 and hide the classes row;
            // formatClassesList is still called with the set as it is, possibly null.
            int classesSize = classes != null ? classes.size() : 0;
            int classesVisibility = classesSize > 0 ? View.VISIBLE : View.GONE;
            int descVisibility = desc != null ? View.VISIBLE : View.GONE;
            // A row stays visible when either the current or the previous value exists, so a row
            // with only a previous value still shows it.
            int subjectVisibility = (subject != null || previousSubject != null) ? View.VISIBLE : View.GONE;
            int teacherVisibility = (teacher != null || previousTeacher != null) ? View.VISIBLE : View.GONE;
            int roomVisibility = (room != null || previousRoom != null) ? View.VISIBLE : View.GONE;

            // long lesson labels get a smaller text size
            float lessonTextSize = (lesson != null && lesson.length() > 7)
                    ? txtLesson.getResources().getDimension(R.dimen.abc_text_size_headline_material)
                    : txtLesson.getResources().getDimension(R.dimen.abc_text_size_display_2_material);

            // show "a instead of b" when a value differs from the previous one, otherwise whichever is set
            java.lang.String subjectText;
            // Example: subject "M" with previous "E" formats a_insteadof_b with ("M", "E"). Equal
            // values show just "M", and only a previous "E" shows "E". Both null gives null, and
            // that row is already hidden.
            if (subject != null && previousSubject != null && !subject.equals(previousSubject)) {
                subjectText = valueSubject.getResources().getString(R.string.a_insteadof_b, subject, previousSubject);
            } else if (subject != null) {
                subjectText = subject;
            } else {
                subjectText = previousSubject;
            }

            java.lang.String teacherText;
            // Same three-way choice as for the subject. equals is called only when both values are
            // non-null, so a null never throws here.
            if (teacher != null && previousTeacher != null && !teacher.equals(previousTeacher)) {
                teacherText = valueTeacher.getResources().getString(R.string.a_insteadof_b, teacher, previousTeacher);
            } else if (teacher != null) {
                teacherText = teacher;
            } else {
                teacherText = previousTeacher;
            }

            java.lang.String roomText;
            // Same rule for the room; the room row's visibility was computed above from the same
            // pair of values.
            if (room != null && previousRoom != null && !room.equals(previousRoom)) {
                roomText = valueRoom.getResources().getString(R.string.a_insteadof_b, room, previousRoom);
            } else if (room != null) {
                roomText = room;
            } else {
                roomText = previousRoom;
            }

            // Row layouts by slot are 11 room, 13 description, 5 classes, 7 subject and 9 teacher.
            // Slot 3, the date row, is set separately under mask 0x9.
            this.mboundView11.setVisibility(roomVisibility);
            this.mboundView13.setVisibility(descVisibility);
            this.mboundView5.setVisibility(classesVisibility);
            this.mboundView7.setVisibility(subjectVisibility);
            this.mboundView9.setVisibility(teacherVisibility);
            TextViewBindingAdapter.setText(this.txtLesson, lesson);
            TextViewBindingAdapter.setTextSize(this.txtLesson, lessonTextSize);
            TextViewBindingAdapter.setText(this.txtType, type);
            TextViewBindingAdapter.setText(this.valueClasses, classesText);
            TextViewBindingAdapter.setText(this.valueDescription, desc);
            TextViewBindingAdapter.setText(this.valueRoom, roomText);
            TextViewBindingAdapter.setText(this.valueSubject, subjectText);
            TextViewBindingAdapter.setText(this.valueTeacher, teacherText);
        }
        // The date row's visibility depends only on the date, so a change to the date string alone
        // leaves it untouched.
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView3.setVisibility(dateVisibility);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // Runs for a date, date string or full invalidation, writing whichever string was
            // chosen above.
            TextViewBindingAdapter.setText(this.valueDate, dateString);
        }
    }
}
