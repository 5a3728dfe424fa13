/*
 * Adds the followed class and the subjects to leave out to the shared subscription fields, and
 * counts both in equality and hashing.
 */
package com.soltevio.vertretungsplan.objects.subscription;

import com.squareup.moshi.Json;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * One class, without the subjects the user excluded.
 */
public class ClassSubscription extends Subscription {
    /**
     * Moshi reads and writes this field under the JSON key "class".
     */
    @Json(name = "class")
    private String theClass;
    private Set<String> excludedSubjects = new HashSet<>();

    public String getTheClass() {
        return theClass;
    }

    public void setClass(String theClass) {
        this.theClass = theClass;
    }

    public Set<String> getExcludedSubjects() {
        return excludedSubjects;
    }

    public void setExcludedSubjects(Set<String> excludedSubjects) {
        this.excludedSubjects = excludedSubjects;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals already rejects null and other classes, so the cast only runs on a
        // ClassSubscription.
        return super.equals(o) && Objects.equals(theClass, ((ClassSubscription) o).theClass)
                && Objects.equals(excludedSubjects, ((ClassSubscription) o).excludedSubjects);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), theClass, excludedSubjects);
    }
}
