/*
 * In-memory form of one cached schedule row: the owning subscription id, the schedule, and its
 * cache time, which the two-argument constructor sets to now.
 */
package com.soltevio.vertretungsplan.storage;

import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;

import org.threeten.bp.ZonedDateTime;

public class LocalSubstitutionSchedule {

    public long subscriptionId;
    public ZonedDateTime cacheTime;
    public SubstitutionSchedule schedule;

    public LocalSubstitutionSchedule(long subscriptionId, SubstitutionSchedule schedule) {
        this.subscriptionId = subscriptionId;
        this.schedule = schedule;
        this.cacheTime = ZonedDateTime.now();
    }

    public LocalSubstitutionSchedule() {}
}
