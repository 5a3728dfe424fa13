/*
 * Binds a LocalSubscription, a teacherSelect flag, a SubstitutionScheduleInfo and a
 * SchoolInfoDetail to the views of the edit-subscription layout. Each setter sets one dirty bit
 * and requests a rebind. The subscription is also observed as local field 0, so its own property
 * changes set bits through onChangeSubscription. executeBindings takes and clears those bits under
 * the lock, works out visibility, checked state and text only for the parts that changed, and
 * writes them to the views. The notifications switch writes back into the subscription through an
 * inverse listener, which is attached only on a full rebind.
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

public class EditSubscriptionBindingV24Impl extends EditSubscriptionBinding  {

    /**
     * No included layouts, so mapBindings has none to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 13 to 20; these views get no bound values and are only looked
     * up by id, which is why executeBindings never touches them.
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
     * Two-way path for the notifications switch: when its checked state changes, it copies
     * isChecked() into notificationEnabled of the current mSubscription, and does nothing while no
     * subscription is set.
     */
    private InverseBindingListener swNotificationsandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of subscription.notificationEnabled
            //         is swNotifications.isChecked()
            boolean swNotificationsicheckedjavaLangBooleannull = swNotifications.isChecked();
            // subscription != null
            boolean subscriptionJavaLangObjectNull = false;
            // subscription
            LocalSubscription subscription = mSubscription;

            subscriptionJavaLangObjectNull = (subscription) != (null);
            if (subscriptionJavaLangObjectNull) {
                subscription.setNotificationEnabled(((boolean) (swNotificationsicheckedjavaLangBooleannull)));
            }
        }
    };

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, the subscription registered in setSubscription; any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeSubscription((LocalSubscription) object, fieldId);
        }
        return false;
    }
    /**
     * Turns property changes of the observed subscription into dirty bits and returns true so that
     * a rebind follows: a whole-object change marks 0x1, the subscription property 0x10 and
     * notificationEnabled 0x20; any other property returns false and leaves the views alone.
     */
    private boolean onChangeSubscription(LocalSubscription Subscription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.subscription) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.notificationEnabled) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    public EditSubscriptionBindingV24Impl(DataBindingComponent bindingComponent, View root) {
        // Resolves 21 views, in slots 0 to 20, from the inflated root, using sViewsWithIds for the
        // ones found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private EditSubscriptionBindingV24Impl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, which matches the single subscription
        // registration.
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
        // Tags are cleared on slots 0 to 12, the views that receive bound values; the id-only
        // views in slots 13 to 20 keep theirs.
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
        setRootTag(root);
        // Starts the first binding pass with every block enabled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the bits instead of ORing them in: 0x80 is part of every mask tested in
                // executeBindings, so this bit alone forces every view update and the listener
                // setup.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Sends each BR id to its typed setter; an unknown id returns false, so the caller can
        // tell the variable is not part of this layout.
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
        // Moves observation of local field 0 to the new subscription, so its later property
        // changes arrive through onFieldChange; bit 0x1 then refreshes every view that depends on
        // the subscription.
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
        // Bit 0x2 refreshes only the teacher spinner and the teacher text layout, which depend on
        // this flag.
        this.mTeacherSelect = TeacherSelect;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.teacherSelect);
        super.requestRebind();
    }
    @Override
    public void setSchedule(SubstitutionScheduleInfo Schedule) {
        // Bit 0x4 refreshes the filter button text and the schedule name.
        this.mSchedule = Schedule;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.schedule);
        super.requestRebind();
    }
    @Override
    public void setSchool(SchoolInfoDetail School) {
        // Bit 0x8 refreshes only the school line.
        this.mSchool = School;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.school);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes a copy of the bits and clears them under the lock, so a setter that runs during
        // this pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LocalSubscription subscription = mSubscription;
        boolean teacherSelect = mTeacherSelect;
        SubstitutionScheduleInfo schedule = mSchedule;
        SchoolInfoDetail school = mSchool;
        // subscription.notificationEnabled
        boolean subscriptionNotificationEnabled = false;
        // subscription.subscription
        Subscription subscriptionSubscription = null;
        // subscription.subscription instanceof AllClassesSubscription
        boolean subscriptionAllClassesSubscription = false;
        // subscription.subscription instanceof ClassSubscription
        boolean subscriptionClassSubscription = false;
        // subscriptionClassSubscription ? View.VISIBLE : View.GONE
        int subscriptionClassVisibility = 0;
        // subscription.subscription instanceof TeacherSubscription
        boolean subscriptionTeacherSubscription = false;
        // subscriptionTeacherSubscription ? View.VISIBLE : View.GONE
        int subscriptionTeacherVisibility = 0;
        // subscriptionTeacherVisibility == View.VISIBLE
        boolean subscriptionTeacherVisibilityInt0 = false;

        // 0xb3 covers every bit that involves the subscription: 0x1, 0x2, 0x10, 0x20 and 0x80.
        if ((dirtyFlags & 0xb3L) != 0) {
            // 0xa1 (0x1, 0x20, 0x80) covers a new subscription, a notificationEnabled change or a
            // full rebind; with no subscription the switch ends up unchecked.
            if ((dirtyFlags & 0xa1L) != 0 && subscription != null) {
                // read subscription.notificationEnabled
                subscriptionNotificationEnabled = subscription.isNotificationEnabled();
            }
            // 0x93 adds teacherSelect (0x2) to the subscription bits, because the teacher widgets
            // depend on both the subscription type and that flag.
            if ((dirtyFlags & 0x93L) != 0) {
                if (subscription != null) {
                    // read subscription.subscription
                    subscriptionSubscription = subscription.getSubscription();
                }
                // 0x91 leaves out 0x2, so a change to teacherSelect alone skips the class and
                // all-classes checks. Example: setTeacherSelect(true) sets 0x2, which passes 0xb3
                // and 0x93 but not 0x91, so only the teacher spinner and teacher text layout are
                // written.
                if ((dirtyFlags & 0x91L) != 0) {
                    subscriptionAllClassesSubscription = subscriptionSubscription instanceof AllClassesSubscription;
                    subscriptionClassSubscription = subscriptionSubscription instanceof ClassSubscription;
                    if ((dirtyFlags & 0x91L) != 0) {
                        if (subscriptionClassSubscription) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                    // 0x100000 (no teacher exclusions) is only set further down. Every
                    // subscription but a teacher one gets it, so its type stands for it here.
                    if (!(subscriptionSubscription instanceof TeacherSubscription)) {
                        if (subscriptionClassSubscription) {
                                // 0x80000 later allows the class subscription's excluded subjects
                                // to be read.
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }
                    // A null subscription fails every instanceof test, so the class spinner and
                    // its label end up GONE.
                    subscriptionClassVisibility = (subscriptionClassSubscription) ? (View.VISIBLE) : (View.GONE);
                }
                subscriptionTeacherSubscription = subscriptionSubscription instanceof TeacherSubscription;
                if ((dirtyFlags & 0x91L) != 0) {
                    if (subscriptionTeacherSubscription) {
                            // 0x8000 and 0x8000000 later allow the teacher name and the teacher's
                            // excluded subjects to be read.
                            dirtyFlags |= 0x8000L | 0x8000000L | 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L | 0x4000000L | 0x10000000L;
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
                subscriptionTeacherVisibility = (subscriptionTeacherSubscription) ? (View.VISIBLE) : (View.GONE);
                subscriptionTeacherVisibilityInt0 = subscriptionTeacherVisibility == View.VISIBLE;
                if ((dirtyFlags & 0x93L) != 0) {
                    if (subscriptionTeacherVisibilityInt0) {
                            // 0x80000000 allows !teacherSelect to be computed below, so the
                            // teacher text layout can only appear for a teacher subscription.
                            dirtyFlags |= 0x80000000L | 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000L | 0x400000000L;
                    }
                }
            }
        }
        // schedule != null
        boolean scheduleJavaLangObjectNull = false;
        // schedule.type == STUDENT ? @string/filter_by_class : @string/filter_by_teacher
        String scheduleTypeFilterText = null;
        if ((dirtyFlags & 0x84L) != 0) {
            scheduleJavaLangObjectNull = schedule != null;
            if ((dirtyFlags & 0x84L) != 0) {
                // 0x20000 allows the schedule name to be read further down; with no schedule the
                // name becomes empty instead.
                if (scheduleJavaLangObjectNull) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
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
            // A null schedule gives a null type, which is not STUDENT, so the button shows the
            // filter-by-teacher text.
            if (scheduleTypeStudent) {
                scheduleTypeFilterText = rbFilter.getResources().getString(R.string.filter_by_class);
            }
            else {
                scheduleTypeFilterText = rbFilter.getResources().getString(R.string.filter_by_teacher);
            }
        }
        // school != null
        boolean schoolJavaLangObjectNull = false;
        if ((dirtyFlags & 0x88L) != 0) {
            schoolJavaLangObjectNull = school != null;
            if ((dirtyFlags & 0x88L) != 0) {
                if (schoolJavaLangObjectNull) {
                        // 0x800000 allows the school line to be formatted below.
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
        }
        // ((ClassSubscription) subscription.subscription).excludedSubjects.size() > 0
        boolean classExcludedSubjectsSizeInt0 = false;
        // ((TeacherSubscription) subscription.subscription).excludedSubjects.size() > 0
        boolean teacherExcludedSubjectsSizeInt0 = false;
        // ((TeacherSubscription) subscription.subscription).teacher
        String subscriptionTeacher = null;
        // 0x8088000 joins the three bits that need a typed subscription; each cast below runs only
        // when the matching instanceof test set its bit, so the object always fits the cast.
        if ((dirtyFlags & 0x8088000L) != 0) {
            if (subscription != null) {
                subscriptionSubscription = subscription.getSubscription();
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                ClassSubscription classSubscription = subscriptionSubscription != null ? (ClassSubscription) subscriptionSubscription : null;
                Set<String> excludedSubjects = classSubscription != null ? classSubscription.getExcludedSubjects() : null;
                // A null or empty set counts as no exclusions.
                classExcludedSubjectsSizeInt0 = (excludedSubjects != null ? excludedSubjects.size() : 0) > 0;
            }
            if ((dirtyFlags & 0x8008000L) != 0) {
                TeacherSubscription teacherSubscription = subscriptionSubscription != null ? (TeacherSubscription) subscriptionSubscription : null;
                if ((dirtyFlags & 0x8000L) != 0 && teacherSubscription != null) {
                    // read teacher
                    subscriptionTeacher = teacherSubscription.getTeacher();
                }
                if ((dirtyFlags & 0x8000000L) != 0) {
                    Set<String> excludedSubjects = teacherSubscription != null ? teacherSubscription.getExcludedSubjects() : null;
                    teacherExcludedSubjectsSizeInt0 = (excludedSubjects != null ? excludedSubjects.size() : 0) > 0;
                }
            }
        }
        // school != null ? @string/school_name_city : ""
        String schoolNameSchoolCity = null;
        if ((dirtyFlags & 0x800000L) != 0) {
            String schoolName = null;
            String schoolCity = null;
            if (school != null) {
                schoolName = school.getName();
                schoolCity = school.getCity();
            }
            // The format string receives the city first and the name second.
            schoolNameSchoolCity = tvSchool.getResources().getString(R.string.school_name_city, schoolCity, schoolName);
        }
        // !teacherSelect
        boolean teacherSelectNot = false;
        // Only the 0x80000000 half is used here, and it is set only for a teacher subscription.
        if ((dirtyFlags & 0x880000000L) != 0) {
            if ((dirtyFlags & 0x80000000L) != 0) {
                teacherSelectNot = ! teacherSelect;
            }
        }
        // schedule.name
        String scheduleName = null;
        // Set only when a schedule exists, so a null schedule is never dereferenced.
        if ((dirtyFlags & 0x20000L) != 0) {
            if (schedule != null) {
                scheduleName = schedule.getName();
            }
        }
        // subscriptionTeacherSubscription ? true : subscriptionClassSubscription
        boolean rbFilterChecked = false;
        if ((dirtyFlags & 0x91L) != 0) {
            // Filter is checked for class and teacher subscriptions alike, and full schedule only
            // for an AllClassesSubscription, so with no subscription neither button is checked.
            rbFilterChecked = (subscriptionTeacherSubscription) ? (true) : (subscriptionClassSubscription);
            if (!subscriptionTeacherSubscription) {
                // A subscription that is not a teacher one clears the teacher field and counts no
                // teacher exclusions.
                subscriptionTeacher = "";
                teacherExcludedSubjectsSizeInt0 = false;
            }
            if ((dirtyFlags & 0x91L) != 0) {
                // 0x100000 records that there are no teacher exclusions; the class check further
                // down depends on it.
                if (teacherExcludedSubjectsSizeInt0) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }
        else {
            // Outside the 0x91 case these values are never written to a view.
            subscriptionTeacher = null;
            teacherExcludedSubjectsSizeInt0 = false;
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // A missing schedule shows an empty name rather than null.
            if (!scheduleJavaLangObjectNull) {
                scheduleName = "";
            }
        }
        else {
            scheduleName = null;
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // A missing school shows an empty line.
            if (!schoolJavaLangObjectNull) {
                schoolNameSchoolCity = "";
            }
        }
        else {
            schoolNameSchoolCity = null;
        }
        // teacher text field shown when a teacher subscription is not in selection mode
        int teacherLayoutVisibility = 0;
        // teacher spinner shown when a teacher subscription is in selection mode
        int spnTeacherVisibility = 0;
        if ((dirtyFlags & 0x93L) != 0) {
            // Without a teacher subscription both teacher widgets are hidden, whatever
            // teacherSelect holds. Example: a teacher subscription with teacherSelect true makes
            // the spinner VISIBLE and the text layout GONE; with false it is the other way round.
            if (!subscriptionTeacherVisibilityInt0) {
                teacherSelectNot = false;
                teacherSelect = false;
            }
            if ((dirtyFlags & 0x93L) != 0) {
                if (teacherSelectNot) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x93L) != 0) {
                if (teacherSelect) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            teacherLayoutVisibility = (teacherSelectNot) ? (View.VISIBLE) : (View.GONE);
            spnTeacherVisibility = (teacherSelect) ? (View.VISIBLE) : (View.GONE);
        }
        // Class exclusions count only when the teacher check found none and the subscription is a
        // class one.
        if ((dirtyFlags & 0x100000L) == 0 || !subscriptionClassSubscription) {
            classExcludedSubjectsSizeInt0 = false;
        }
        // teacherExcludedSubjectsSizeInt0 ? true : classExcludedSubjectsSizeInt0
        int tvExcludedSubjectsVisibility = 0;
        if ((dirtyFlags & 0x91L) != 0) {
            // Example: a class subscription that excludes one subject gives teacher false and
            // class true, so the excluded-subjects label becomes VISIBLE; an empty set keeps it
            // GONE.
            boolean hasExcludedSubjects = (teacherExcludedSubjectsSizeInt0) ? (true) : (classExcludedSubjectsSizeInt0);
            if ((dirtyFlags & 0x91L) != 0) {
                if (hasExcludedSubjects) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
            tvExcludedSubjectsVisibility = (hasExcludedSubjects) ? (View.VISIBLE) : (View.GONE);
        }
        // Views tied to the subscription type are written only when that type may have changed
        // (0x91).
        if ((dirtyFlags & 0x91L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.rbFilter, rbFilterChecked);
            CompoundButtonBindingAdapter.setChecked(this.rbFullSchedule, subscriptionAllClassesSubscription);
            this.spnClass.setVisibility(subscriptionClassVisibility);
            TextViewBindingAdapter.setText(this.teacher, subscriptionTeacher);
            this.tvClassLabel.setVisibility(subscriptionClassVisibility);
            this.tvExcludedSubjectsLabel.setVisibility(tvExcludedSubjectsVisibility);
            this.tvTeacherLabel.setVisibility(subscriptionTeacherVisibility);
        }
        // Texts that depend on the schedule, written on a schedule change or a full rebind.
        if ((dirtyFlags & 0x84L) != 0) {
            TextViewBindingAdapter.setText(this.rbFilter, scheduleTypeFilterText);
            TextViewBindingAdapter.setText(this.tvSchedule, scheduleName);
        }
        // The teacher widgets also follow teacherSelect, hence the 0x93 mask.
        if ((dirtyFlags & 0x93L) != 0) {
            this.spnTeacher.setVisibility(spnTeacherVisibility);
            this.teacherLayout.setVisibility(teacherLayoutVisibility);
        }
        // Depends only on the subscription and its notificationEnabled property.
        if ((dirtyFlags & 0xa1L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.swNotifications, subscriptionNotificationEnabled);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Only the inverse listener is passed, with no plain checked-change listener, and only
            // on a full rebind.
            CompoundButtonBindingAdapter.setListeners(this.swNotifications, (null), swNotificationsandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            TextViewBindingAdapter.setText(this.tvSchool, schoolNameSchoolCity);
        }
    }
    /**
     * Pending dirty bits, guarded by synchronized(this): 0x1 subscription, 0x2 teacherSelect, 0x4
     * schedule, 0x8 school, 0x10 the subscription's subscription property, 0x20 its
     * notificationEnabled, 0x80 full rebind; higher bits are only set on the local copy during a
     * pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
