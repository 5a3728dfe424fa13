/*
 * Binds a local subscription, a teacher-select flag, schedule info and school detail to the
 * subscription editing screen. Each setter, and each property change reported by the observed
 * subscription through onFieldChange, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears that mask, recomputes only the values whose inputs
 * changed, and writes them to the views in groups. The notifications switch is two-way: its
 * inverse listener copies the checked state back into the subscription. mDirtyFlags is only read
 * or written under the lock on this.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;

import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.info.SchoolInfoDetail;
import com.soltevio.vertretungsplan.objects.info.SubstitutionScheduleInfo;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import com.soltevio.vertretungsplan_2.R;

import java.util.Set;

public class EditSubscriptionBindingImpl extends EditSubscriptionBinding  {

    /**
     * Maps the layout ids of views without binding expressions to their slots 13 to 20 in the
     * bindings array. Slots 0 to 12 hold the root and the views with expressions, whose tags the
     * constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 13);
        sViewsWithIds.put(R.id.tvSchoolLabel, 14);
        sViewsWithIds.put(R.id.llSchoolSchedule, 15);
        sViewsWithIds.put(R.id.btnEditSchool, 16);
        sViewsWithIds.put(R.id.rgType, 17);
        sViewsWithIds.put(R.id.teacher_classes_layout, 18);
        sViewsWithIds.put(R.id.tvNotificationLabel, 19);
        sViewsWithIds.put(R.id.excludedSubjectsLayout, 20);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener notificationsCheckedListener = new InverseBindingListener() {
        @Override
        public void onChange() {

            boolean notificationsChecked = swNotifications.isChecked();

            // Reads the field once, so a setSubscription call between the null check and the write
            // cannot swap the target.
            LocalSubscription subscription = mSubscription;

            if(subscription != null){
                subscription.setNotificationEnabled(notificationsChecked);
            }

        }
    };

    /**
     * Pending changes as bits. 0x1 means the subscription was replaced or all its properties
     * changed. 0x2 is teacherSelect, 0x4 is schedule and 0x8 is school. 0x10 and 0x20 are
     * subscription properties 13 and 8, and 0x80 is a full rebind. Higher bits are only set on
     * executeBindings' local copy, to record which branch each condition took. The field starts at
     * -1, so it reads as pending even before the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public EditSubscriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 21 slots: 13 found through binding tags plus the 8 ids listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }
    private EditSubscriptionBindingImpl(DataBindingComponent bindingComponent, View root,
                                        Object[] bindings) {
        // A local field count of 1 reserves observed field 0 for the subscription registered in
        // setSubscription. The slot indices must match sViewsWithIds and the layout; for example,
        // the toolbar is slot 13 and the teacher EditText is slot 9.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[16]
            , (org.apmem.tools.layouts.FlowLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioGroup) bindings[17]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.Spinner) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[11]
            , (android.widget.EditText) bindings[9]
            , (android.widget.LinearLayout) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags mapBindings used to locate these views. Only slots 0 to 12 carry such
        // tags, so the views from sViewsWithIds are left untouched.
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
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings fills every view and attaches the
        // switch listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every input mask executeBindings tests (0xb3, 0x91, 0x93, 0xa1,
                // 0x84, 0x88). Overwriting the mask instead of ORing therefore loses no work.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any recorded change has not yet been written to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setSubscription(@Nullable LocalSubscription Subscription) {
        // Moves observed field 0 to the new object, so its property changes arrive in
        // onFieldChange; passing null just stops observing.
        updateRegistration(0, Subscription);
        this.mSubscription = Subscription;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Bit 0x2 only meets the 0xb3 and 0x93 checks. A change here refreshes just the teacher
     * spinner and the teacher text field visibility.
     */
    public void setTeacherSelect(boolean teacherSelect) {
        this.mTeacherSelect = teacherSelect;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    /**
     * Bit 0x4 only meets the 0x84 checks: the filter radio button label and the schedule name.
     */
    public void setSchedule(@Nullable com.soltevio.vertretungsplan.objects.info.SubstitutionScheduleInfo schedule) {
        this.mSchedule = schedule;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * Bit 0x8 only meets the 0x88 checks: the school text.
     */
    public void setSchool(@Nullable com.soltevio.vertretungsplan.objects.info.SchoolInfoDetail School) {
        this.mSchool = School;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSubscription((LocalSubscription) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a subscription property change into a dirty bit. Id 0 acts like a new subscription
     * (0x1). Id 13 sets 0x10, which reaches the type-dependent views and teacher input visibility.
     * Id 8 sets 0x20, which reaches only the notifications switch. Any other id returns false and
     * leaves the screen alone.
     */
    private boolean onChangeSubscription(LocalSubscription Subscription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LocalSubscription subscription = mSubscription;
        boolean teacherSelect = mTeacherSelect;
        SubstitutionScheduleInfo schedule = mSchedule;
        SchoolInfoDetail school = mSchool;
        boolean subscriptionNotificationEnabled = false;
        Subscription subscriptionSubscription = null;
        boolean subscriptionIsAllClasses = false;
        boolean subscriptionIsClass = false;
        int classVisibility = 0;
        boolean subscriptionIsTeacher = false;
        int teacherLabelVisibility = 0;
        boolean scheduleNotNull = false;
        String filterText = null;
        boolean schoolNotNull = false;
        boolean classHasExcludedSubjects = false;
        String teacherName = null;
        boolean teacherHasExcludedSubjects = false;
        String schoolText = null;
        boolean teacherInputVisible = false;
        String scheduleName = null;
        boolean filterChecked = false;
        int teacherLayoutVisibility = 0;
        int spnTeacherVisibility = 0;
        int excludedSubjectsVisibility = 0;

        // Subscription-derived values. 0xb3 covers a new subscription, teacherSelect, either
        // observed property, and a full rebind.
        if ((dirtyFlags & 0xb3L) != 0) {

                // The switch state depends on a new subscription, property 8 or a full rebind. A
                // null subscription leaves it false, so the switch shows unchecked.
                if ((dirtyFlags & 0xa1L) != 0) {
                        if (subscription != null) {
                            // read subscription.notificationEnabled
                            subscriptionNotificationEnabled = subscription.isNotificationEnabled();
                        }
                }
                // instanceof on a null wrapped subscription is false for all three types. With no
                // subscription, the class and teacher rows are hidden and neither radio button is
                // checked.
                if ((dirtyFlags & 0x93L) != 0) {
                        if (subscription != null) {
                            // read subscription.subscription
                            subscriptionSubscription = subscription.getSubscription();
                        }

                        if ((dirtyFlags & 0x91L) != 0) {
                            // read subscription.subscription instanceof AllClassesSubscription
                            subscriptionIsAllClasses = subscriptionSubscription instanceof AllClassesSubscription;
                            // read subscription.subscription instanceof ClassSubscription
                            subscriptionIsClass = subscriptionSubscription instanceof ClassSubscription;
                            if((dirtyFlags & 0x91L) != 0) {
                                if(subscriptionIsClass) {
                                        dirtyFlags |= 0x200L;
                                }
                                else {
                                        dirtyFlags |= 0x100L;
                                }
                            }
                            // 0x100000 (no teacher exclusions) is only set further down. Every
                            // subscription but a teacher one gets it, so its type stands for it here.
                            if(!(subscriptionSubscription instanceof TeacherSubscription)) {
                                // A class subscription sets 0x80000, the bit that makes its
                                // excluded subjects get read further down.
                                if(subscriptionIsClass) {
                                        dirtyFlags |= 0x80000L;
                                }
                                else {
                                        dirtyFlags |= 0x40000L;
                                }
                            }
                            // read subscriptionIsClass ? View.VISIBLE : View.GONE
                            classVisibility = subscriptionIsClass ? View.VISIBLE : View.GONE;
                        }

                        // read subscription.subscription instanceof TeacherSubscription
                        subscriptionIsTeacher = subscriptionSubscription instanceof TeacherSubscription;
                        // For a teacher subscription this sets 0x8000 and 0x8000000, which make
                        // the teacher name and the teacher's excluded subjects get read below.
                        if((dirtyFlags & 0x91L) != 0) {
                            if(subscriptionIsTeacher) {
                                    dirtyFlags |= 0x28008000L;
                            }
                            else {
                                    dirtyFlags |= 0x14004000L;
                            }
                        }
                        if((dirtyFlags & 0x93L) != 0) {
                            if(subscriptionIsTeacher) {
                                    dirtyFlags |= 0x2000000L;
                            }
                            else {
                                    dirtyFlags |= 0x1000000L;
                            }
                        }
                        // read subscriptionIsTeacher ? View.VISIBLE : View.GONE
                        teacherLabelVisibility = subscriptionIsTeacher ? View.VISIBLE : View.GONE;
                        // Teacher bit 0x80000000 lets the text-field visibility be derived from
                        // teacherSelect further down.
                        if((dirtyFlags & 0x93L) != 0) {
                            if(subscriptionIsTeacher) {
                                    dirtyFlags |= 0x880000000L;
                            }
                            else {
                                    dirtyFlags |= 0x440000000L;
                            }
                        }
                }
        }

            // Schedule group (0x84). A non-null schedule sets 0x20000, which gates reading its
            // name below.
            if ((dirtyFlags & 0x84L) != 0) {
                scheduleNotNull = schedule != null;
                if((dirtyFlags & 0x84L) != 0) {
                    if(scheduleNotNull) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                // read schedule.type == Type.STUDENT
                boolean scheduleIsStudent = (schedule != null ? schedule.getType() : null) == SubstitutionSchedule.Type.STUDENT;
                // A null schedule has a null type, which never equals STUDENT. So the filter radio
                // button gets the teacher label unless the schedule is a student one.
                if((dirtyFlags & 0x84L) != 0) {
                    if(scheduleIsStudent) {
                            dirtyFlags |= 0x2000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000L;
                    }
                }
                // read Type.STUDENT == schedule.type ? @string/filter_by_class : @string/filter_by_teacher
                filterText = ((scheduleIsStudent) ? (rbFilter.getResources().getString(R.string.filter_by_class)) : (rbFilter.getResources().getString(R.string.filter_by_teacher)));
            }

            // School group (0x88). A non-null school sets 0x800000, which gates building the
            // school text.
            if ((dirtyFlags & 0x88L) != 0) {
                schoolNotNull = school != null;
                if((dirtyFlags & 0x88L) != 0) {
                    if(schoolNotNull) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
            }

                // Runs only when a class bit (0x80000) or teacher bits (0x8000, 0x8000000) were
                // set above. Each cast below therefore follows the instanceof test that set its
                // bit.
                if((dirtyFlags & 0x8088000L) != 0) {

                        if (subscription != null) {
                            // read subscription.subscription
                            subscriptionSubscription = subscription.getSubscription();
                        }

                        if((dirtyFlags & 0x80000L) != 0) {
                            ClassSubscription classSubscription = (ClassSubscription) subscriptionSubscription;
                            // A null set and an empty set both count as having no exclusions.
                            Set<String> excludedSubjects = classSubscription != null ? classSubscription.getExcludedSubjects() : null;
                            // read excludedSubjects != null && excludedSubjects.size() > 0
                            classHasExcludedSubjects = excludedSubjects != null && excludedSubjects.size() > 0;
                        }
                        if ((dirtyFlags & 0x8008000L) != 0) {
                            TeacherSubscription teacherSubscription = (TeacherSubscription) subscriptionSubscription;

                            if ((dirtyFlags & 0x8000L) != 0 && teacherSubscription != null) {
                                // read subscription.subscription.teacher
                                teacherName = teacherSubscription.getTeacher();
                            }
                            if((dirtyFlags & 0x8000000L) != 0) {
                                Set<String> excludedSubjects = teacherSubscription != null ? teacherSubscription.getExcludedSubjects() : null;
                                // read excludedSubjects != null && excludedSubjects.size() > 0
                                teacherHasExcludedSubjects = excludedSubjects != null && excludedSubjects.size() > 0;
                            }
                        }
                }

            // The format receives the city first, then the name. The string resource's
            // placeholders decide how they appear.
            if ((dirtyFlags & 0x800000L) != 0) {
                String schoolName = null;
                String schoolCity = null;
                if (school != null) {
                    schoolName = school.getName();
                    schoolCity = school.getCity();
                }
                // read @string/school_name_city
                schoolText = tvSchool.getResources().getString(R.string.school_name_city, schoolCity, schoolName);
            }

            // Only reached for a teacher subscription: the free-text teacher field is visible
            // exactly when teacherSelect is off.
            if ((dirtyFlags & 0x880000000L) != 0) {
                if((dirtyFlags & 0x80000000L) != 0) {
                    // read !teacherSelect
                    teacherInputVisible = !teacherSelect;
                }
            }

            // Only reached when the schedule is non-null, per bit 0x20000 above.
            if ((dirtyFlags & 0x20000L) != 0) {
                if (schedule != null) {
                    // read schedule.name
                    scheduleName = schedule.getName();
                }
            }

            // filterChecked is true for a teacher or class subscription, so rbFilter is checked
            // for either, and rbFullSchedule only for an all-classes one. A non-teacher
            // subscription writes an empty teacher name, so no earlier teacher text stays in the
            // field.
            if ((dirtyFlags & 0x91L) != 0) {
                // read subscriptionIsTeacher ? true : subscriptionIsClass
                filterChecked = subscriptionIsTeacher ? true : subscriptionIsClass;
                if (!subscriptionIsTeacher) {
                    teacherName = "";
                    teacherHasExcludedSubjects = false;
                }
                // Bit 0x100000 records that the teacher has no exclusions; the class exclusion
                // check below requires it.
                if((dirtyFlags & 0x91L) != 0) {
                    if(teacherHasExcludedSubjects) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
            }
            else {
                // Outside a type change these values reach no view, because the 0x91 view update
                // is skipped as well.
                teacherName = null;
                teacherHasExcludedSubjects = false;
            }

            // A null schedule shows an empty name. The null in the else branch is never written,
            // since the 0x84 view update does not run then.
            if ((dirtyFlags & 0x84L) != 0) {
                if (!scheduleNotNull) {
                    scheduleName = "";
                }
            }
            else {
                scheduleName = null;
            }

            // Same pattern as the schedule name: a null school shows empty text, and no write
            // happens when 0x88 is clear.
            if ((dirtyFlags & 0x88L) != 0) {
                if (!schoolNotNull) {
                    schoolText = "";
                }
            }
            else {
                schoolText = null;
            }

            // For any non-teacher subscription, both the spinner and the text field are hidden
            // whatever teacherSelect says; only the local copy is cleared, not mTeacherSelect.
            // Example: a teacher subscription with teacherSelect true shows spnTeacher and hides
            // teacherLayout; with false it is the reverse.
            if ((dirtyFlags & 0x93L) != 0) {
                if (!subscriptionIsTeacher) {
                    teacherInputVisible = false;
                    teacherSelect = false;
                }
                if((dirtyFlags & 0x93L) != 0) {
                    if(teacherInputVisible) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0x93L) != 0) {
                    if(teacherSelect) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // read teacherInputVisible ? View.VISIBLE : View.GONE
                teacherLayoutVisibility = teacherInputVisible ? View.VISIBLE : View.GONE;
                // read teacherSelect ? View.VISIBLE : View.GONE
                spnTeacherVisibility = teacherSelect ? View.VISIBLE : View.GONE;
            }

            // Class exclusions count only for a class subscription when 0x100000 was set. Outside
            // a type change that bit is clear, so the value is zeroed, but it is not written then
            // either.
            if ((dirtyFlags & 0x100000L) == 0 || !subscriptionIsClass) {
                classHasExcludedSubjects = false;
            }

            // The excluded-subjects label shows when either the teacher or the class exclusion
            // flag is set. Example: a class subscription with one excluded subject sets 0x80000,
            // reads the class flag as true, keeps the teacher flag false (so 0x100000 is set), and
            // the label becomes VISIBLE.
            if ((dirtyFlags & 0x91L) != 0) {
                boolean hasExcludedSubjects = teacherHasExcludedSubjects ? true : classHasExcludedSubjects;
                if((dirtyFlags & 0x91L) != 0) {
                    if(hasExcludedSubjects) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
                // read hasExcludedSubjects ? View.VISIBLE : View.GONE
                excludedSubjectsVisibility = hasExcludedSubjects ? View.VISIBLE : View.GONE;
            }

            // Each group of views is written under the same input mask its values were computed
            // under, so a view is only touched when one of its inputs changed.
            if ((dirtyFlags & 0x91L) != 0) {
                CompoundButtonBindingAdapter.setChecked(this.rbFilter, filterChecked);
                CompoundButtonBindingAdapter.setChecked(this.rbFullSchedule, subscriptionIsAllClasses);
                this.spnClass.setVisibility(classVisibility);
                // TextViewBindingAdapter.setText skips the write when the new text matches what
                // the field already shows.
                TextViewBindingAdapter.setText(this.teacher, teacherName);
                this.tvClassLabel.setVisibility(classVisibility);
                this.tvExcludedSubjectsLabel.setVisibility(excludedSubjectsVisibility);
                this.tvTeacherLabel.setVisibility(teacherLabelVisibility);
            }
            if ((dirtyFlags & 0x84L) != 0) {
                TextViewBindingAdapter.setText(this.rbFilter, filterText);
                TextViewBindingAdapter.setText(this.tvSchedule, scheduleName);
            }
            if ((dirtyFlags & 0x93L) != 0) {
                this.spnTeacher.setVisibility(spnTeacherVisibility);
                this.teacherLayout.setVisibility(teacherLayoutVisibility);
            }
            // Bit 0x20 or a new subscription only reaches this write, so toggling notifications
            // elsewhere leaves the other views alone.
            if ((dirtyFlags & 0xa1L) != 0) {
                CompoundButtonBindingAdapter.setChecked(this.swNotifications, subscriptionNotificationEnabled);
            }
            // Attached only on a full rebind (0x80), which the constructor triggers. The null
            // argument adds no checked-change callback besides the inverse listener.
            if ((dirtyFlags & 0x80L) != 0) {
                CompoundButtonBindingAdapter.setListeners(this.swNotifications, null, notificationsCheckedListener);
            }
            if ((dirtyFlags & 0x88L) != 0) {
                TextViewBindingAdapter.setText(this.tvSchool, schoolText);
            }
    }
}
