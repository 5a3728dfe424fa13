/*
 * Base binding for a subscription form: a school row with an edit button, a schedule row, a radio
 * group choosing a filtered or a full schedule, class and teacher spinners, a teacher text field,
 * an excluded-subjects flow layout and a notifications switch. It carries four bindable variables:
 * a LocalSubscription, a SchoolInfoDetail, a SubstitutionScheduleInfo and a teacherSelect flag.
 * Views arrive once through the constructor. The setters are abstract, so a subclass must store
 * each value and map it onto the views; three variables have getters here, teacherSelect has none.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.soltevio.vertretungsplan.objects.info.SchoolInfoDetail;
import com.soltevio.vertretungsplan.objects.info.SubstitutionScheduleInfo;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;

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

  @Bindable
  protected LocalSubscription mSubscription;

  @Bindable
  protected SchoolInfoDetail mSchool;

  @Bindable
  protected SubstitutionScheduleInfo mSchedule;

  /**
   * Being a primitive, mTeacherSelect is false until setTeacherSelect runs, while the three object
   * variables start as null.
   */
  @Bindable
  protected boolean mTeacherSelect;

  /**
   * Twenty-one views arrive as positional arguments, many of the same type, so the call site must
   * keep this exact order or views end up in the wrong fields without a compile error.
   */
  protected EditSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnEditSchool, FlowLayout excludedSubjectsLayout, LinearLayout llSchoolSchedule,
      RadioButton rbFilter, RadioButton rbFullSchedule, RadioGroup rgType, LinearLayout root,
      Spinner spnClass, Spinner spnTeacher, SwitchCompat swNotifications, EditText teacher,
      LinearLayout teacherClassesLayout, TextInputLayout teacherLayout, Toolbar toolbar,
      TextView tvClassLabel, TextView tvExcludedSubjectsLabel, TextView tvNotificationLabel,
      TextView tvSchedule, TextView tvSchool, TextView tvSchoolLabel, TextView tvTeacherLabel) {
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

  public abstract void setSubscription(LocalSubscription subscription);

  /**
   * Returns the stored field directly, null until setSubscription has been called.
   */
  public LocalSubscription getSubscription() {
    return mSubscription;
  }

  public abstract void setSchool(SchoolInfoDetail school);

  /**
   * Null until setSchool has been called.
   */
  public SchoolInfoDetail getSchool() {
    return mSchool;
  }

  public abstract void setSchedule(SubstitutionScheduleInfo schedule);

  public SubstitutionScheduleInfo getSchedule() {
    // Null until setSchedule has been called.
    return mSchedule;
  }

  /**
   * No getter is declared for this variable, unlike the other three.
   */
  public abstract void setTeacherSelect(boolean teacherSelect);
}
