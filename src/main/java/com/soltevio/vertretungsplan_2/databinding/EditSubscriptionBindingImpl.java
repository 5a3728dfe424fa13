/*
 * Binds the views of a subscription-editing screen to four inputs: an observed LocalSubscription,
 * a teacher-select flag, schedule info and school detail. Each setter, and each change the
 * observed subscription reports, ORs a bit into mDirtyFlags and requests a rebind. executeBindings
 * then takes and clears those bits and computes texts, checked states and visibilities only for
 * the inputs whose bits are set, before writing them to the views. The notification switch binds
 * both ways, because its inverse listener writes a user's toggle back into the current
 * subscription. The constructor ends with invalidateAll, so the first executeBindings pass
 * refreshes every bound view.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputLayout;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.info.SchoolInfoDetail;
import com.soltevio.vertretungsplan.objects.info.SubstitutionScheduleInfo;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import com.soltevio.vertretungsplan_2.BR;
import com.soltevio.vertretungsplan_2.R;

import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

public class EditSubscriptionBindingImpl extends EditSubscriptionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 13 to 20 of the bindings array, so views that carry no binding
     * expression can still be found by id; slots 0 to 12 hold the tagged views that do.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 13);
        sViewsWithIds.put(R.id.tvSchoolLabel, 14);
        sViewsWithIds.put(R.id.llSchoolSchedule, 15);
        sViewsWithIds.put(R.id.btnEditSchool, 16);
        sViewsWithIds.put(R.id.rgType, 17);
        sViewsWithIds.put(R.id.teacher_classes_layout, 18);
        sViewsWithIds.put(R.id.tvNotificationLabel, 19);
        sViewsWithIds.put(R.id.excludedSubjectsLayout, 20);
    }
    /**
     * Runs when the user toggles swNotifications and stores the switch state in the bound
     * subscription; with no subscription bound the toggle stays only in the view.
     */
    private InverseBindingListener swNotificationsandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of subscription.notificationEnabled
            //         is subscription.setNotificationEnabled(newValue)
            boolean subscriptionNotificationEnabled = swNotifications.isChecked();
            // localize variables for thread safety
            LocalSubscription subscription = mSubscription;

            if (subscription != null) {
                subscription.setNotificationEnabled(subscriptionNotificationEnabled);
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = -1L;

    public EditSubscriptionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and fills a 21-slot array; the private constructor below
        // relies on each slot index, so the casts there must stay in step with the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private EditSubscriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; slot 0 is the subscription, registered
        // in setSubscription.
        super(bindingComponent, root, 1
            , (ImageButton) bindings[16]
            , (FlowLayout) bindings[20]
            , (LinearLayout) bindings[15]
            , (RadioButton) bindings[4]
            , (RadioButton) bindings[3]
            , (RadioGroup) bindings[17]
            , (LinearLayout) bindings[0]
            , (Spinner) bindings[6]
            , (Spinner) bindings[10]
            , (SwitchCompat) bindings[11]
            , (EditText) bindings[9]
            , (LinearLayout) bindings[18]
            , (TextInputLayout) bindings[8]
            , (Toolbar) bindings[13]
            , (TextView) bindings[5]
            , (TextView) bindings[12]
            , (TextView) bindings[19]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[14]
            , (TextView) bindings[7]
            );
        // Clears the layout tags that located these views, so the views no longer carry binding
        // tag strings.
        this.rbFilter.setTag(null);
        this.rbFullSchedule.setTag(null);
        this.root.setTag(null);
        this.spnClass.setTag(null);
        this.spnTeacher.setTag(null);
        this.swNotifications.setTag(null);
        this.teacher.setTag(null);
        this.teacherLayout.setTag(null);
        this.tvClassLabel.setTag(null);
        this.tvExcludedSubjectsLabel.setTag(null);
        this.tvSchedule.setTag(null);
        this.tvSchool.setTag(null);
        this.tvTeacherLabel.setTag(null);
        // Attaches this binding to the root view so the binding can be looked up from the view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask tested in executeBindings, so the next pass
                // recomputes and writes every bound view and installs the switch listener.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any leftover bit counts, including the all-ones starting value of mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        // Unknown ids leave every field untouched and return false.
        boolean variableSet = true;
        if (BR.subscription == variableId) {
            setSubscription((LocalSubscription) variable);
        }
        else if (BR.teacherSelect == variableId) {
            setTeacherSelect((boolean) variable);
        }
        else if (BR.schedule == variableId) {
            setSchedule((SubstitutionScheduleInfo) variable);
        }
        else if (BR.school == variableId) {
            setSchool((SchoolInfoDetail) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscription(LocalSubscription Subscription) {
        // Moves observation slot 0 to the new object, so later property changes of this
        // subscription arrive through onFieldChange and changes of a replaced one stop arriving.
        updateRegistration(0, Subscription);
        this.mSubscription = Subscription;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.subscription);
        super.requestRebind();
    }
    @Override
    public void setTeacherSelect(boolean TeacherSelect) {
        // teacherSelect, schedule and school are not observed, so only their setters mark them
        // dirty; changes made inside a schedule or school object after it is set are not picked
        // up.
        this.mTeacherSelect = TeacherSelect;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.teacherSelect);
        super.requestRebind();
    }
    @Override
    public void setSchedule(SubstitutionScheduleInfo Schedule) {
        this.mSchedule = Schedule;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.schedule);
        super.requestRebind();
    }
    @Override
    public void setSchool(SchoolInfoDetail School) {
        this.mSchool = School;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.school);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so every other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeSubscription((LocalSubscription) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSubscription(LocalSubscription Subscription, int fieldId) {
        // BR._all means the whole object changed and is treated like a new subscription.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.subscription) {
            // Only the nested subscription property changed, so bit 0x10 is set; it triggers the
            // type-dependent views but not the notification switch.
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.notificationEnabled) {
            // Bit 0x20 only feeds the 0xa1 mask, so a notification change rewrites the switch
            // alone.
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Property ids this layout does not read cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // marks a new rebind rather than being lost. Input bits are 0x1 subscription, 0x2
        // teacherSelect, 0x4 schedule, 0x8 school, 0x10 nested subscription, 0x20
        // notificationEnabled and 0x80 full refresh; higher bits are added only to the local copy
        // to record which side of a condition was taken.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        LocalSubscription subscription = mSubscription;
        boolean teacherSelect = mTeacherSelect;
        SubstitutionScheduleInfo schedule = mSchedule;
        SchoolInfoDetail school = mSchool;

        boolean subscriptionNotificationEnabled;
        Subscription subscriptionSubscription;
        boolean subscriptionAllClassesSubscription;
        boolean subscriptionClassSubscription;
        int classVisibility;
        boolean subscriptionTeacherSubscription;
        int teacherVisibility;
        boolean teacherVisible;

        // For example, after only setSchool, dirtyFlags is 0x8 and misses 0xb3, so the
        // subscription values are left at their defaults and only the 0x88 blocks run.
        if ((dirtyFlags & 0xb3L) != 0) {
            // read subscription.notificationEnabled
            subscriptionNotificationEnabled = (dirtyFlags & 0xa1L) != 0 && subscription != null
                    ? subscription.isNotificationEnabled() : false;
        }
        else {
            subscriptionNotificationEnabled = false;
        }
        // 0x93 includes the teacherSelect bit because the teacher spinner and teacher layout
        // depend on both the subscription type and teacherSelect.
        if ((dirtyFlags & 0x93L) != 0) {
            // read subscription.subscription
            if (subscription != null) {
                subscriptionSubscription = subscription.getSubscription();
            }
            else {
                subscriptionSubscription = null;
            }

            if ((dirtyFlags & 0x91L) != 0) {
                subscriptionAllClassesSubscription = subscriptionSubscription instanceof AllClassesSubscription;
                subscriptionClassSubscription = subscriptionSubscription instanceof ClassSubscription;
                if (subscriptionClassSubscription) {
                        // These branch bits record the class check; 0x200 and 0x100 are not tested
                        // again in this method.
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                // 0x100000 (no teacher exclusions) is only set further down. Every
                // subscription but a teacher one gets it, so its type stands for it here.
                if (!(subscriptionSubscription instanceof TeacherSubscription)) {
                    // 0x80000 marks a class subscription, which later decides whether the class's
                    // excluded subjects are read.
                    if (subscriptionClassSubscription) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                // read subscription.subscription instanceof ClassSubscription ? View.VISIBLE : View.GONE
                classVisibility = subscriptionClassSubscription ? View.VISIBLE : View.GONE;
            }
            else {
                subscriptionClassSubscription = false;
                // These zeros are only placeholders; the views that use them are written only
                // under 0x91, which also recomputes them.
                classVisibility = 0;
                subscriptionAllClassesSubscription = false;
            }

            // Computed under the wider 0x93 mask so a teacherSelect change alone can still decide
            // the teacher spinner and layout visibility.
            subscriptionTeacherSubscription = subscriptionSubscription instanceof TeacherSubscription;
            if ((dirtyFlags & 0x91L) != 0) {
                if (subscriptionTeacherSubscription) {
                        // 0x8000 later enables reading the teacher name, and 0x8000000 enables
                        // reading the teacher's excluded subjects.
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                }
            }
            if ((dirtyFlags & 0x93L) != 0) {
                if (subscriptionTeacherSubscription) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            // read subscription.subscription instanceof TeacherSubscription ? View.VISIBLE : View.GONE
            teacherVisibility = subscriptionTeacherSubscription ? View.VISIBLE : View.GONE;
            // teacherVisible is true exactly for a TeacherSubscription; its branch bit 0x80000000
            // gates the !teacherSelect read further down.
            teacherVisible = teacherVisibility == View.VISIBLE;
            if ((dirtyFlags & 0x93L) != 0) {
                if (teacherVisible) {
                        dirtyFlags |= 0x80000000L;
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x400000000L;
                }
            }
        }
        else {
            subscriptionSubscription = null;
            subscriptionClassSubscription = false;
            classVisibility = 0;
            subscriptionTeacherSubscription = false;
            teacherVisibility = 0;
            subscriptionAllClassesSubscription = false;
            teacherVisible = false;
        }

        boolean scheduleNotNull;
        String filterText;
        if ((dirtyFlags & 0x84L) != 0) {
            // read schedule != null
            scheduleNotNull = schedule != null;
            if (scheduleNotNull) {
                    dirtyFlags |= 0x20000L;
            }
            else {
                    dirtyFlags |= 0x10000L;
            }
            // read schedule.type == SubstitutionSchedule.Type.STUDENT
            boolean scheduleTypeStudent = (schedule != null ? schedule.getType() : null) == SubstitutionSchedule.Type.STUDENT;
            if ((dirtyFlags & 0x84L) != 0) {
                if (scheduleTypeStudent) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
            // A null schedule yields a null type, which is not STUDENT, so the button then shows
            // the teacher filter text.
            filterText = rbFilter.getResources().getString(scheduleTypeStudent ? R.string.filter_by_class : R.string.filter_by_teacher);
        }
        else {
            filterText = null;
            scheduleNotNull = false;
        }

        boolean schoolNotNull;
        if ((dirtyFlags & 0x88L) != 0) {
            // read school != null
            schoolNotNull = school != null;
            if (schoolNotNull) {
                    dirtyFlags |= 0x800000L;
            }
            else {
                    dirtyFlags |= 0x400000L;
            }
        }
        else {
            schoolNotNull = false;
        }

        boolean classHasExcludedSubjects;
        boolean teacherHasExcludedSubjects;
        String subscriptionTeacher;
        // 0x8088000 combines the class (0x80000) and teacher (0x8000, 0x8000000) branch bits; the
        // nested subscription is read again so this block has its own copy.
        if ((dirtyFlags & 0x8088000L) != 0) {
            if (subscription != null) {
                // read subscription.subscription
                subscriptionSubscription = subscription.getSubscription();
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                // read (subscription.subscription) as ClassSubscription
                ClassSubscription classSubscription = subscriptionSubscription != null
                        ? (ClassSubscription) subscriptionSubscription : null;
                Set<String> classExcludedSubjects = classSubscription != null
                        ? classSubscription.getExcludedSubjects() : null;
                // A null set and an empty set both give false.
                classHasExcludedSubjects = (classExcludedSubjects != null ? classExcludedSubjects.size() : 0) > 0;
            }
            else {
                classHasExcludedSubjects = false;
            }
            if ((dirtyFlags & 0x8008000L) != 0) {
                // read (subscription.subscription) as TeacherSubscription
                TeacherSubscription teacherSubscription = subscriptionSubscription != null
                        ? (TeacherSubscription) subscriptionSubscription : null;
                // The teacher name is read only when the teacher branch bit 0x8000 was set,
                // otherwise it stays null.
                subscriptionTeacher = (dirtyFlags & 0x8000L) != 0 && teacherSubscription != null
                        ? teacherSubscription.getTeacher() : null;
                if ((dirtyFlags & 0x8000000L) != 0) {
                    Set<String> teacherExcludedSubjects = teacherSubscription != null
                            ? teacherSubscription.getExcludedSubjects() : null;
                    teacherHasExcludedSubjects = (teacherExcludedSubjects != null ? teacherExcludedSubjects.size() : 0) > 0;
                }
                else {
                    teacherHasExcludedSubjects = false;
                }
            }
            else {
                teacherHasExcludedSubjects = false;
                subscriptionTeacher = null;
            }
        }
        else {
            classHasExcludedSubjects = false;
            teacherHasExcludedSubjects = false;
            subscriptionTeacher = null;
        }

        String schoolText;
        if ((dirtyFlags & 0x800000L) != 0) {
            String schoolName;
            String schoolCity;
            if (school != null) {
                schoolName = school.getName();
                schoolCity = school.getCity();
            }
            else {
                schoolCity = null;
                schoolName = null;
            }
            // The format arguments are passed city first, then name; a null school never reaches
            // here because 0x800000 is set only for a non-null school.
            schoolText = tvSchool.getResources().getString(R.string.school_name_city, schoolCity, schoolName);
        }
        else {
            schoolText = null;
        }

        boolean notTeacherSelect;
        // The second test implies the first, so !teacherSelect is computed only when the teacher
        // branch bit 0x80000000 was set.
        if ((dirtyFlags & 0x880000000L) != 0 && (dirtyFlags & 0x80000000L) != 0) {
            // read !teacherSelect
            notTeacherSelect = !teacherSelect;
        }
        else {
            notTeacherSelect = false;
        }

        // read schedule.name
        String scheduleName = (dirtyFlags & 0x20000L) != 0 && schedule != null ? schedule.getName() : null;

        // read subscription.subscription instanceof TeacherSubscription || subscription.subscription instanceof ClassSubscription
        boolean filterChecked = (dirtyFlags & 0x91L) != 0
                ? (subscriptionTeacherSubscription ? true : subscriptionClassSubscription) : false;
        // A subscription that is not for a teacher shows an empty teacher field and counts as
        // having no teacher exclusions.
        if ((dirtyFlags & 0x91L) != 0) {
            if (!subscriptionTeacherSubscription) {
                subscriptionTeacher = "";
            }
            if (!subscriptionTeacherSubscription) {
                teacherHasExcludedSubjects = false;
            }
            if (teacherHasExcludedSubjects) {
                    dirtyFlags |= 0x200000L;
            }
            else {
                    // 0x100000 means no teacher exclusions; the class exclusion check further down
                    // requires it.
                    dirtyFlags |= 0x100000L;
            }
        }
        else {
            subscriptionTeacher = null;
            teacherHasExcludedSubjects = false;
        }

        if ((dirtyFlags & 0x84L) != 0) {
            // A missing schedule shows an empty name instead of null.
            if (!scheduleNotNull) {
                scheduleName = "";
            }
        }
        else {
            scheduleName = null;
        }

        if ((dirtyFlags & 0x88L) != 0) {
            if (!schoolNotNull) {
                schoolText = "";
            }
        }
        else {
            schoolText = null;
        }

        int teacherLayoutVisibility;
        int spnTeacherVisibility;
        if ((dirtyFlags & 0x93L) != 0) {
            // teacher selection only applies to teacher subscriptions
            if (!teacherVisible) {
                // Without a teacher subscription, both the spinner and the free-text teacher
                // layout are hidden regardless of teacherSelect.
                notTeacherSelect = false;
            }
            if (!teacherVisible) {
                teacherSelect = false;
            }
            if (notTeacherSelect) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
            if (teacherSelect) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }
            // For a teacher subscription, teacherSelect true shows spnTeacher and hides
            // teacherLayout; false does the opposite.
            teacherLayoutVisibility = notTeacherSelect ? View.VISIBLE : View.GONE;
            spnTeacherVisibility = teacherSelect ? View.VISIBLE : View.GONE;
        }
        else {
            teacherLayoutVisibility = 0;
            spnTeacherVisibility = 0;
        }

        // Class exclusions count only for a class subscription whose teacher flag came out false.
        if ((dirtyFlags & 0x100000L) == 0 || !subscriptionClassSubscription) {
            classHasExcludedSubjects = false;
        }

        int excludedSubjectsVisibility;
        if ((dirtyFlags & 0x91L) != 0) {
            // The label is visible when either the teacher or the class subscription has at least
            // one excluded subject; every other case gives GONE.
            boolean hasExcludedSubjects = teacherHasExcludedSubjects ? true : classHasExcludedSubjects;
            if (hasExcludedSubjects) {
                    dirtyFlags |= 0x200000000L;
            }
            else {
                    dirtyFlags |= 0x100000000L;
            }
            excludedSubjectsVisibility = hasExcludedSubjects ? View.VISIBLE : View.GONE;
        }
        else {
            excludedSubjectsVisibility = 0;
        }

        if ((dirtyFlags & 0x91L) != 0) {
            // The filter button is checked for teacher and class subscriptions, and the
            // full-schedule button only for an all-classes subscription.
            CompoundButtonBindingAdapter.setChecked(this.rbFilter, filterChecked);
            CompoundButtonBindingAdapter.setChecked(this.rbFullSchedule, subscriptionAllClassesSubscription);
            this.spnClass.setVisibility(classVisibility);
            TextViewBindingAdapter.setText(this.teacher, subscriptionTeacher);
            this.tvClassLabel.setVisibility(classVisibility);
            this.tvExcludedSubjectsLabel.setVisibility(excludedSubjectsVisibility);
            this.tvTeacherLabel.setVisibility(teacherVisibility);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            TextViewBindingAdapter.setText(this.rbFilter, filterText);
            TextViewBindingAdapter.setText(this.tvSchedule, scheduleName);
        }
        if ((dirtyFlags & 0x93L) != 0) {
            this.spnTeacher.setVisibility(spnTeacherVisibility);
            this.teacherLayout.setVisibility(teacherLayoutVisibility);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.swNotifications, subscriptionNotificationEnabled);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The change listener is installed only on a full refresh, which the constructor
            // triggers, so it is attached once rather than on every rebind.
            CompoundButtonBindingAdapter.setListeners(this.swNotifications, null, swNotificationsandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            TextViewBindingAdapter.setText(this.tvSchool, schoolText);
        }
    }
}
