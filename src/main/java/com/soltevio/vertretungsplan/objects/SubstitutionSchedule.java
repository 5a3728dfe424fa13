package com.soltevio.vertretungsplan.objects;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A school's schedule as the backend sends it, already filtered for one subscription.
 */
public class SubstitutionSchedule {
    public static final DateTimeFormatter DAY_DATE_FORMAT = DateTimeFormatter.ofPattern("EEEE, dd.MM.yyyy", Locale.GERMANY);
    private static final DateTimeFormatter LAST_CHANGE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm", Locale.GERMANY);

    public enum Type {
        STUDENT, TEACHER
    }

    private Type type = Type.STUDENT;
    private LocalDateTime lastChange;
    private String lastChangeString;
    private String website;
    private List<String> classes;
    private List<String> teachers;
    private List<SubstitutionScheduleDay> days = new ArrayList<>();

    public static DateTimeFormatter getDAY_DATE_FORMAT() {
        return DAY_DATE_FORMAT;
    }

    public Type getType() {
        return type;
    }

    public LocalDateTime getLastChange() {
        return lastChange;
    }

    public String getLastChangeString() {
        return lastChangeString;
    }

    /**
     * "Stand: " and the last change, formatted from lastChange where the school gave a parseable
     * time, else the school's own text; null when there is neither.
     */
    public String formatLastChangeString() {
        if (lastChange != null) return "Stand: " + LAST_CHANGE_FORMAT.format(lastChange);
        return lastChangeString != null ? "Stand: " + lastChangeString : null;
    }

    public String getWebsite() {
        return website;
    }

    public List<String> getClasses() {
        return classes;
    }

    public List<String> getTeachers() {
        return teachers;
    }

    public List<SubstitutionScheduleDay> getDays() {
        return days;
    }
}
