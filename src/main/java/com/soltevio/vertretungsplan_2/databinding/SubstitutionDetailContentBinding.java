/*
 * Declares the view references and bindable variables for the substitution detail screen: a
 * toolbar, a details card, and an icon, label and value view for each of classes, date,
 * description, room, subject and teacher, plus the lesson text and a FontFitTextView for the type.
 * The constructor stores each view passed in, and the three setters are abstract, so a subclass
 * decides how the date string, Substitution and LocalDate reach the views. The getters only return
 * the protected fields, which stay null until the matching setter has stored a value.
 */
package com.soltevio.vertretungsplan_2.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.ui.FontFitTextView;

import org.threeten.bp.LocalDate;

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
     * Has no public getter here; only the abstract setter and subclasses touch it.
     */
    @Bindable
    protected String mDateString;
    @Bindable
    protected Substitution mSubstitution;
    /**
     * Uses the threetenbp backport LocalDate rather than java.time.
     */
    @Bindable
    protected LocalDate mDate;

    /**
     * The view arguments are assigned to the fields of the same name, so a caller must pass them
     * in exactly this order; _localFieldCount goes to the ViewDataBinding base unchanged.
     */
    protected SubstitutionDetailContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout content, CardView detailsCard, ImageView iconClasses, ImageView iconDate, ImageView iconDescription,
        ImageView iconRoom, ImageView iconSubject, ImageView iconTeacher, TextView labelClasses, TextView labelDate,
        TextView labelDescription, TextView labelRoom, TextView labelSubject, TextView labelTeacher, Toolbar toolbar,
        TextView txtLesson, FontFitTextView txtType, TextView valueClasses, TextView valueDate, TextView valueDescription,
        TextView valueRoom, TextView valueSubject, TextView valueTeacher) {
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
     * Accepts null; the value is meant to fill mDateString for the subclass to show.
     */
    public abstract void setDateString(@Nullable String dateString);

    @Nullable
    public Substitution getSubstitution() {
        // Returns whatever was last stored, or null if nothing has been set yet.
        return mSubstitution;
    }

    public abstract void setSubstitution(@Nullable Substitution substitution);

    @Nullable
    public LocalDate getDate() {
        // Null until a date has been stored, so callers must handle that case.
        return mDate;
    }

    public abstract void setDate(@Nullable LocalDate date);
}
