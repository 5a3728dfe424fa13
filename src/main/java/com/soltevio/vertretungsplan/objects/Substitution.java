/*
 * Holds one substitution row and renders it as display text. getText and getTeacherText pair each
 * current value with its previous one through change, then join the non-empty pieces with spaces.
 * equals and hashCode compare the ten scalar fields as one array, plus both sets.
 */
package com.soltevio.vertretungsplan.objects;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * One row of a substitution schedule. Kept in sets and used as a map key, so equality covers
 * every field.
 */
public class Substitution {
    private String lesson;
    private String type;
    private String color;
    /**
     * Insertion-ordered, so classes print in the order they were added.
     */
    private Set<String> classes = new LinkedHashSet<>();
    private Set<String> teachers = new LinkedHashSet<>();
    private String teacher;
    private String previousTeacher;
    private String subject;
    private String previousSubject;
    private String room;
    private String previousRoom;
    private String desc;

    public String getLesson() {
        return lesson;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public Set<String> getClasses() {
        return classes;
    }

    public String getTeachers() {
        // Example: teachers empty and teacher "X" gives "X"; teachers {A, B} gives "A, B"; both
        // empty and teacher null gives an empty string.
        return teachers.isEmpty() && teacher != null ? teacher : String.join(", ", teachers);
    }

    public String getTeacher() {
        return teacher;
    }

    public String getPreviousTeacher() {
        return previousTeacher;
    }

    public String getSubject() {
        return subject;
    }

    public String getPreviousSubject() {
        return previousSubject;
    }

    public String getRoom() {
        return room;
    }

    public String getPreviousRoom() {
        return previousRoom;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The row text for students: subject, teacher, room (each "new statt old" when changed) and
     * the description.
     */
    public String getText() {
        // Lesson, type and classes are left out. Example: subject M replacing D, teacher null,
        // room 101 and no description gives "M statt D 101".
        return join(change(subject, previousSubject), change(teacher, previousTeacher),
                change(room, previousRoom), desc);
    }

    /**
     * The row text for teachers: the classes first, then subject, room and description.
     */
    public String getTeacherText() {
        // Teachers are left out here; an empty classes set yields an empty piece, which join
        // skips.
        return join(String.join(", ", classes), change(subject, previousSubject),
                change(room, previousRoom), desc);
    }

    private static String change(String now, String before) {
        // With no previous value or an unchanged one, only the current value is shown; if the
        // current value is null, the previous one is shown alone without the "statt" marking.
        if (before == null || before.equals(now)) return now;
        if (now == null) return before;
        return now + " statt " + before;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Null and empty pieces are skipped, so no doubled or leading spaces appear.
            if (part == null || part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(" ");
            sb.append(part);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Substitution)) return false;
        Substitution that = (Substitution) o;
        // classes and teachers are compared as sets outside fields(), so their order does not
        // matter.
        return Arrays.equals(fields(), that.fields()) && Objects.equals(classes, that.classes)
                && Objects.equals(teachers, that.teachers);
    }

    @Override
    public int hashCode() {
        // Built from the same values as equals, so equal rows hash alike and can share a set or be
        // found as the same key.
        return Objects.hash(Arrays.hashCode(fields()), classes, teachers);
    }

    private Object[] fields() {
        return new Object[]{lesson, type, color, teacher, previousTeacher, subject, previousSubject,
                room, previousRoom, desc};
    }

    @Override
    public String toString() {
        return lesson + " " + type + " " + classes + " " + getText();
    }
}
