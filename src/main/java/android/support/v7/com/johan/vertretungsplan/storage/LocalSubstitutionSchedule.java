/*
 * Pairs a downloaded substitution schedule with the subscription id it belongs to and the time it
 * was cached, as the unit VertretungsplanDataSource stores in and reads from its schedule cache.
 */
package android.support.v7.com.johan.vertretungsplan.storage;

import org.threeten.bp.ZonedDateTime;

import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;

public class LocalSubstitutionSchedule {

    public long subscriptionId;
    public ZonedDateTime cacheTime;
    public SubstitutionSchedule schedule;

    public LocalSubstitutionSchedule() {
    }

    public LocalSubstitutionSchedule(final long subscriptionId, final SubstitutionSchedule schedule) {
        this.subscriptionId = subscriptionId;
        this.schedule = schedule;
        this.cacheTime = ZonedDateTime.now();
    }

}
