/*
 * Adds the followed teacher and the excluded subjects to the shared subscription fields, and
 * counts both in equality and hashing.
 */
package com.soltevio.vertretungsplan.objects.subscription;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * One teacher, without the subjects the user excluded.
 */
public class TeacherSubscription extends Subscription {
    private String teacher;
    /**
     * Starts empty so callers can add to it without a null check; setExcludedSubjects replaces the
     * set itself.
     */
    private Set<String> excludedSubjects = new HashSet<>();

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public Set<String> getExcludedSubjects() {
        return excludedSubjects;
    }

    public void setExcludedSubjects(Set<String> excludedSubjects) {
        this.excludedSubjects = excludedSubjects;
    }

    @Override
    public boolean equals(Object o) {
        // The cast is reached only after super.equals has confirmed that o has this exact class.
        return super.equals(o) && Objects.equals(teacher, ((TeacherSubscription) o).teacher)
                && Objects.equals(excludedSubjects, ((TeacherSubscription) o).excludedSubjects);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), teacher, excludedSubjects);
    }
}
