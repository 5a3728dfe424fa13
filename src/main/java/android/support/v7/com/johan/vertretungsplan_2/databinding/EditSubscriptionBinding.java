/*
 * Holds references to the views of the subscription editing screen, plus the four inputs the
 * screen is drawn from: a local subscription, a teacher-select flag, schedule info and school
 * detail. A subclass finds the views and hands them to the constructor, which only stores them.
 * The setters are abstract so the subclass can record which input changed and schedule a rebind.
 * The getters return the stored fields unchanged.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.soltevio.vertretungsplan.objects.info.SchoolInfoDetail;
import com.soltevio.vertretungsplan.objects.info.SubstitutionScheduleInfo;

import org.apmem.tools.layouts.FlowLayout;

public abstract class EditSubscriptionBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton btnEditSchool;

    @NonNull
    public final FlowLayout excludedSubjectsLayout;

    @NonNull
    public final LinearLayout llSchoolSchedule;

    @NonNull
    public final RadioButton rbFilter;

    @NonNull
    public final RadioButton rbFullSchedule;

    @NonNull
    public final RadioGroup rgType;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final Spinner spnClass;

    @NonNull
    public final Spinner spnTeacher;

    @NonNull
    public final SwitchCompat swNotifications;

    @NonNull
    public final EditText teacher;

    @NonNull
    public final LinearLayout teacherClassesLayout;

    @NonNull
    public final TextInputLayout teacherLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvClassLabel;

    @NonNull
    public final TextView tvExcludedSubjectsLabel;

    @NonNull
    public final TextView tvNotificationLabel;

    @NonNull
    public final TextView tvSchedule;

    @NonNull
    public final TextView tvSchool;

    @NonNull
    public final TextView tvSchoolLabel;

    @NonNull
    public final TextView tvTeacherLabel;

    /**
     * Protected so the subclass's setter and its two-way switch listener can read it directly. It
     * may be null, and then every subscription-dependent view falls back to its unchecked or
     * hidden state.
     */
    protected LocalSubscription mSubscription;

    /**
     * Has no getter. In the subclass it picks between the teacher spinner and the free-text
     * teacher field, and it only matters while the subscription is a teacher one.
     */
    protected boolean mTeacherSelect;

    /**
     * May be null; the subclass then shows an empty schedule name and the teacher filter label.
     */
    protected SubstitutionScheduleInfo mSchedule;

    /**
     * May be null; the subclass then shows an empty school text.
     */
    protected SchoolInfoDetail mSchool;

    /**
     * Views are assigned one-to-one in parameter order. A subclass that swaps two arguments of the
     * same type (the three LinearLayouts or the seven TextViews) binds the wrong widget without
     * any compile error.
     */
    protected EditSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton btnEditSchool
        , FlowLayout excludedSubjectsLayout
        , LinearLayout llSchoolSchedule
        , RadioButton rbFilter
        , RadioButton rbFullSchedule
        , RadioGroup rgType
        , LinearLayout root
        , Spinner spnClass
        , Spinner spnTeacher
        , SwitchCompat swNotifications
        , EditText teacher
        , LinearLayout teacherClassesLayout
        , TextInputLayout teacherLayout
        , Toolbar toolbar
        , TextView tvClassLabel
        , TextView tvExcludedSubjectsLabel
        , TextView tvNotificationLabel
        , TextView tvSchedule
        , TextView tvSchool
        , TextView tvSchoolLabel
        , TextView tvTeacherLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEditSchool = btnEditSchool;
        this.excludedSubjectsLayout = excludedSubjectsLayout;
        this.llSchoolSchedule = llSchoolSchedule;
        this.rbFilter = rbFilter;
        this.rbFullSchedule = rbFullSchedule;
        this.rgType = rgType;
        this.root = root;
        this.spnClass = spnClass;
        this.spnTeacher = spnTeacher;
        this.swNotifications = swNotifications;
        this.teacher = teacher;
        this.teacherClassesLayout = teacherClassesLayout;
        this.teacherLayout = teacherLayout;
        this.toolbar = toolbar;
        this.tvClassLabel = tvClassLabel;
        this.tvExcludedSubjectsLabel = tvExcludedSubjectsLabel;
        this.tvNotificationLabel = tvNotificationLabel;
        this.tvSchedule = tvSchedule;
        this.tvSchool = tvSchool;
        this.tvSchoolLabel = tvSchoolLabel;
        this.tvTeacherLabel = tvTeacherLabel;
    }
    /**
     * In the subclass, each setter stores the value, ORs its own bit into the dirty mask and
     * requests a rebind. Several calls in a row therefore end up in one pending pass.
     */
    public abstract void setSubscription(@Nullable LocalSubscription subscription);
    public abstract void setTeacherSelect(boolean teacherSelect);
    public abstract void setSchedule(@Nullable SubstitutionScheduleInfo schedule);
    public abstract void setSchool(@Nullable SchoolInfoDetail school);

    /**
     * Each getter returns whatever the matching setter last stored, or null before any call.
     */
    @Nullable
    public LocalSubscription getSubscription() {
        return mSubscription;
    }

    @Nullable
    public SubstitutionScheduleInfo getSchedule() {
        return mSchedule;
    }

    @Nullable
    public SchoolInfoDetail getSchool() {
        return mSchool;
    }
}
