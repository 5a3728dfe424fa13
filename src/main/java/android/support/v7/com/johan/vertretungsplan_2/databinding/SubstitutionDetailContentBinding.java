/*
 * Abstract data-binding holder for the substitution detail screen. It exposes a toolbar, a lesson
 * line, a type line drawn with FontFitTextView, and a details card. Inside that card are six rows
 * (classes, date, description, room, subject, teacher), each with an icon, a label and a value
 * view. Three bindable inputs are held for subclasses to read when they rebind: the Substitution,
 * a LocalDate and a date string. Subclasses must implement the three setters, which decide how
 * these inputs reach the views.
 */
package android.support.v7.com.johan.vertretungsplan_2.databinding;

import org.threeten.bp.LocalDate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.ui.FontFitTextView;

public abstract class SubstitutionDetailContentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final CardView detailsCard;

  @NonNull
  public final ImageView iconClasses;

  @NonNull
  public final ImageView iconDate;

  @NonNull
  public final ImageView iconDescription;

  @NonNull
  public final ImageView iconRoom;

  @NonNull
  public final ImageView iconSubject;

  @NonNull
  public final ImageView iconTeacher;

  @NonNull
  public final TextView labelClasses;

  @NonNull
  public final TextView labelDate;

  @NonNull
  public final TextView labelDescription;

  @NonNull
  public final TextView labelRoom;

  @NonNull
  public final TextView labelSubject;

  @NonNull
  public final TextView labelTeacher;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtLesson;

  @NonNull
  public final FontFitTextView txtType;

  @NonNull
  public final TextView valueClasses;

  @NonNull
  public final TextView valueDate;

  @NonNull
  public final TextView valueDescription;

  @NonNull
  public final TextView valueRoom;

  @NonNull
  public final TextView valueSubject;

  @NonNull
  public final TextView valueTeacher;

  /**
   * Current substitution. It may be null, and getSubstitution returns it.
   */
  protected Substitution mSubstitution;

  /**
   * Date given through setDate. It is kept separate from the substitution object.
   */
  protected LocalDate mDate;

  /**
   * Text form of a date, given through setDateString. Unlike the other two inputs, it has no
   * getter here.
   */
  protected String mDateString;

  /**
   * Each view reference is assigned exactly once. The field count is passed to ViewDataBinding,
   * which uses it to size its tracking of observable fields.
   */
  protected SubstitutionDetailContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout content, CardView detailsCard, ImageView iconClasses,
      ImageView iconDate, ImageView iconDescription, ImageView iconRoom, ImageView iconSubject,
      ImageView iconTeacher, TextView labelClasses, TextView labelDate, TextView labelDescription,
      TextView labelRoom, TextView labelSubject, TextView labelTeacher, Toolbar toolbar,
      TextView txtLesson, FontFitTextView txtType, TextView valueClasses, TextView valueDate,
      TextView valueDescription, TextView valueRoom, TextView valueSubject, TextView valueTeacher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.detailsCard = detailsCard;
    this.iconClasses = iconClasses;
    this.iconDate = iconDate;
    this.iconDescription = iconDescription;
    this.iconRoom = iconRoom;
    this.iconSubject = iconSubject;
    this.iconTeacher = iconTeacher;
    this.labelClasses = labelClasses;
    this.labelDate = labelDate;
    this.labelDescription = labelDescription;
    this.labelRoom = labelRoom;
    this.labelSubject = labelSubject;
    this.labelTeacher = labelTeacher;
    this.toolbar = toolbar;
    this.txtLesson = txtLesson;
    this.txtType = txtType;
    this.valueClasses = valueClasses;
    this.valueDate = valueDate;
    this.valueDescription = valueDescription;
    this.valueRoom = valueRoom;
    this.valueSubject = valueSubject;
    this.valueTeacher = valueTeacher;
  }

  /**
   * Implementations decide how each field of the substitution fills the value views.
   */
  public abstract void setSubstitution(@Nullable Substitution substitution);

  @Nullable
  public Substitution getSubstitution() {
    return mSubstitution;
  }

  /**
   * Subclasses may use this together with, or instead of, the date string.
   */
  public abstract void setDate(@Nullable LocalDate date);

  @Nullable
  public LocalDate getDate() {
    return mDate;
  }

  /**
   * Only a setter is declared, so callers can write this value but cannot read it back through
   * this type.
   */
  public abstract void setDateString(@Nullable String dateString);
}
