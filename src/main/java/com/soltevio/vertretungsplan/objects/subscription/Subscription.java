/*
 * Holds the fields shared by every subscription type: an id, the school and schedule it belongs
 * to, and an auth hash. Subclasses add their own fields to equality.
 */
package com.soltevio.vertretungsplan.objects.subscription;

import java.util.Objects;

/**
 * What a user follows on one schedule of a school; sent to the backend with "@class".
 */
public abstract class Subscription {
    /**
     * A primitive long, so an id that was never set is 0.
     */
    private long id;
    private String school;
    private String schedule;
    private String authHash;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getAuthHash() {
        return authHash;
    }

    public void setAuthHash(String authHash) {
        this.authHash = authHash;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass instead of using instanceof keeps a class subscription and a teacher
        // subscription unequal, even when all shared fields match.
        if (o == null || getClass() != o.getClass()) return false;
        Subscription that = (Subscription) o;
        return id == that.id && Objects.equals(school, that.school) && Objects.equals(schedule, that.schedule)
                && Objects.equals(authHash, that.authHash);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal subscriptions get equal hashes.
        return Objects.hash(id, school, schedule, authHash);
    }
}
