package com.soltevio.vertretungsplan.objects;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One day of a schedule. The date is null where the school gives only a free-text dateString.
 */
public class SubstitutionScheduleDay {
    private LocalDate date;
    private String dateString;
    private String comment;
    private List<String> messages = new ArrayList<>();
    private Set<Substitution> substitutions = new LinkedHashSet<>();

    public LocalDate getDate() {
        return date;
    }

    public String getDateString() {
        return dateString;
    }

    public String getComment() {
        return comment;
    }

    public List<String> getMessages() {
        return messages;
    }

    public Set<Substitution> getSubstitutions() {
        return substitutions;
    }

    /**
     * The substitutions that name the given class among their classes.
     */
    public Set<Substitution> getSubstitutionsByClass(String theClass) {
        Set<Substitution> result = new LinkedHashSet<>();
        for (Substitution s : substitutions) {
            if (s.getClasses().contains(theClass)) result.add(s);
        }
        return result;
    }
}
