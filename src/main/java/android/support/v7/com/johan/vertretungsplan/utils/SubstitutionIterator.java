/*
 * Walks a schedule day by day and reports what to show through abstract callbacks that a subclass
 * implements. Student schedules group substitutions by class according to the subscription, and
 * teacher schedules list each day's entries as one sorted run. Substitutions without a class are
 * emitted last. Callbacks come in order: onNewDay, then onNewClass headers and onNewSubstitution
 * items, and onNoInformation when a day has nothing to list.
 */
package android.support.v7.com.johan.vertretungsplan.utils;

import android.support.v7.com.johan.vertretungsplan.comparators.SubstitutionComparator;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.SubstitutionScheduleDay;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SubstitutionIterator {
	private final SubstitutionSchedule schedule;
	private final Subscription subscription;
	private final boolean hidePastDays;
	private final LocalTime hideCurrentDayAfter;

	/**
	 * @param hidePastDays if true, do not show days in the past
	 * @param hideCurrentDayAfter if hidePastDays is set, the current day is hidden after this time
	 */
	public SubstitutionIterator(SubstitutionSchedule schedule, Subscription subscription, boolean hidePastDays, LocalTime hideCurrentDayAfter) {
		this.schedule = schedule;
		this.subscription = subscription;
		this.hidePastDays = hidePastDays;
		this.hideCurrentDayAfter = hideCurrentDayAfter;
	}

	/**
	 * @return true if at least one day of the schedule was shown
	 */
	public boolean iterate() {
		// Set once any day passes the date filter, even if that day only reports onNoInformation.
		boolean added = false;
		for(SubstitutionScheduleDay day : schedule.getDays()) {
			// && binds tighter than ||, so a day is hidden only when hiding is on and the day is
			// before today, or is today after the cutoff. Example with cutoff 16:00: yesterday is
			// dropped, today is kept at 15:00 but dropped at 17:00, and tomorrow is kept.
			if(day.getDate() == null || !hidePastDays || !(day.getDate().isBefore(LocalDate.now()) || day.getDate().equals(LocalDate.now()) && LocalTime.now().isAfter(hideCurrentDayAfter))) {
				onNewDay(day);

				// Only STUDENT and TEACHER schedules emit entries. Any other type, or a student
				// subscription of neither kind checked below, gets onNewDay alone.
				if(schedule.getType() == SubstitutionSchedule.Type.STUDENT) {
					if(subscription instanceof AllClassesSubscription) {
						boolean any = false;
						// A substitution listed under several classes is emitted under each one,
						// and classes with no entries that day get no header.
						for (String aClass : getAllClasses(schedule)) {
							List<Substitution> substitutions = sort(day.getSubstitutionsByClass(aClass));
							if (substitutions.size() > 0) {
								any = true;
								onNewClass(aClass);
								for (Substitution substitution : substitutions)
									onNewSubstitution(substitution, day);
							}
						}

						// Passing any adds the Sonstige header only after at least one class
						// section, so unassigned entries otherwise follow the day directly.
						addSubstitutionsWithoutClass(day, any);
						if(day.getSubstitutions().size() == 0)
							onNoInformation(day);
					}
					else if(subscription instanceof ClassSubscription) {
						List<Substitution> substitutions = sort(day.getSubstitutionsByClass(((ClassSubscription) subscription).getTheClass()));

						for(Substitution substitution : substitutions)
							onNewSubstitution(substitution, day);

						boolean anyWithoutClass = addSubstitutionsWithoutClass(day, substitutions.size() > 0);
						// The day counts as empty only when both lists are empty.
						if(substitutions.isEmpty() && !anyWithoutClass)
							onNoInformation(day);
					}
				} else if(schedule.getType() == SubstitutionSchedule.Type.TEACHER) {
					// Teacher schedules ignore the subscription and list every substitution,
					// including unassigned ones, without headers.
					List<Substitution> substitutions = sort(day.getSubstitutions());

					if (substitutions.size() > 0) {
						for(Substitution substitution : substitutions)
							onNewSubstitution(substitution, day);
					} else {
						onNoInformation(day);
					}
				}

				added = true;
			}
		}

		return added;
	}

	/**
	 * Adds substitutions without any class assigned.
	 * @param day the day to get substitutions of
	 * @param any have substitutions already been found for classes/teachers? Determines whether a <em>Sonstige</em> (-"others") should be shown.
	 * @return whether substitutions without class exist
	 */
	private boolean addSubstitutionsWithoutClass(SubstitutionScheduleDay day, boolean any) {
		List<Substitution> substitutionsWithoutClass = new ArrayList<>();
		for(Substitution substitution : day.getSubstitutions()) {
			if (substitution.getClasses().isEmpty())
				substitutionsWithoutClass.add(substitution);
		}
		substitutionsWithoutClass.sort(new SubstitutionComparator());

		boolean headerAdded = false;
		for(Substitution substitution : substitutionsWithoutClass) {
			// The header is added before the first item, so an empty list emits nothing.
			if(!headerAdded && any) {
				headerAdded = true;
				onNewClass("Sonstige");
			}
			onNewSubstitution(substitution, day);
		}
		return substitutionsWithoutClass.size() > 0;
	}

	public static List<Substitution> sort(Set<Substitution> substitutions) {
		List<Substitution> ret = new ArrayList<>(substitutions);
		ret.sort(new SubstitutionComparator());
		return ret;
	}

	protected abstract void onNewDay(SubstitutionScheduleDay day);
	protected abstract void onNewClass(String className);
	protected abstract void onNewSubstitution(Substitution substitution, SubstitutionScheduleDay day);

	protected abstract void onNoInformation(SubstitutionScheduleDay day);

	/**
	 * Declared classes keep their order, and classes found only in substitutions are appended
	 * without duplicates, in HashSet iteration order.
	 */
	private static List<String> getAllClasses(SubstitutionSchedule substitutionSchedule) {
		List<String> allClasses = new ArrayList<>(substitutionSchedule.getClasses());

		for(SubstitutionScheduleDay day : substitutionSchedule.getDays())
			for(String aClass : getAllClasses(day)) {
				if(!allClasses.contains(aClass))
					allClasses.add(aClass);
			}

		return allClasses;
	}

	private static Set<String> getAllClasses(SubstitutionScheduleDay day) {
		Set<String> classes = new HashSet<>();
		for(Substitution substitution : day.getSubstitutions())
			classes.addAll(substitution.getClasses());
		return classes;
	}
}
