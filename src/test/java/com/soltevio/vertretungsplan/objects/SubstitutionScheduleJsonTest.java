/*
 * Parses one fixed schedule JSON through the app's shared Moshi instance and checks the objects it
 * yields: the type, the last-change time and its "Stand:" text, the day fields, filtering by
 * class, and the order and text that SubstitutionIterator gives the lessons.
 */
package com.soltevio.vertretungsplan.objects;

import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.utils.SubstitutionIterator;

import org.junit.Test;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SubstitutionScheduleJsonTest {
    /**
     * One day with four substitutions: two for 5a, one for 6b and one with a null lesson and no
     * classes. Their lesson values mix plain numbers, a time range and null, so the sort has every
     * kind to place.
     */
    private static final String JSON = "{\"type\":\"STUDENT\",\"lastChange\":\"2026-12-17T07:45:00\","
            + "\"classes\":[\"5a\",\"6b\"],\"days\":[{\"date\":\"2026-12-17\",\"dateString\":\"Donnerstag\","
            + "\"comment\":\"Wandertag\",\"messages\":[],\"substitutions\":["
            + "{\"lesson\":\"10\",\"type\":\"Entfall\",\"color\":\"#F44336\",\"classes\":[\"5a\"],\"subject\":\"Mathe\"},"
            + "{\"lesson\":null,\"type\":\"Aufsicht\",\"color\":\"#9E9E9E\",\"classes\":[]},"
            + "{\"lesson\":\"8:00 - 9:30\",\"type\":\"Vertretung\",\"color\":\"#2196F3\",\"classes\":[\"6b\"]},"
            + "{\"lesson\":\"2\",\"type\":\"Vertretung\",\"color\":\"#2196F3\",\"classes\":[\"5a\"],"
            + "\"teacher\":\"MÜL\",\"previousTeacher\":\"SCH\",\"subject\":\"Deutsch\",\"room\":\"101\"}]}]}";

    @Test
    public void readsScheduleAndSortsLessons() throws Exception {
        SubstitutionSchedule schedule = VertretungsplanApiProvider.INSTANCE.getMoshi()
                .adapter(SubstitutionSchedule.class).fromJson(JSON);

        assertEquals(SubstitutionSchedule.Type.STUDENT, schedule.getType());
        assertEquals(LocalDateTime.of(2026, 12, 17, 7, 45), schedule.getLastChange());
        // A parsed lastChange takes precedence over lastChangeString, so the text is "Stand: "
        // followed by the time in day.month.year hours:minutes form.
        assertEquals("Stand: 17.12.2026 07:45", schedule.formatLastChangeString());
        SubstitutionScheduleDay day = schedule.getDays().get(0);
        assertEquals(LocalDate.of(2026, 12, 17), day.getDate());
        assertEquals("Wandertag", day.getComment());
        // Only the entries with lessons 10 and 2 list 5a; the entry with an empty class list is
        // not matched.
        assertEquals(2, day.getSubstitutionsByClass("5a").size());

        List<String> lessons = new ArrayList<>();
        for (Substitution s : SubstitutionIterator.sort(day.getSubstitutions())) lessons.add(s.getLesson());
        // Expected order: numeric lessons by value, so 2 comes before 10 although "10" sorts first
        // as text. The time range follows, and the null lesson comes last.
        List<String> expected = new ArrayList<>();
        expected.add("2");
        expected.add("10");
        expected.add("8:00 - 9:30");
        expected.add(null);
        assertEquals(expected, lessons);
        // The first sorted entry has a subject, a teacher, a previous teacher and a room; its text
        // joins them with "statt" between the two teachers.
        assertEquals("Deutsch MÜL statt SCH 101", SubstitutionIterator.sort(day.getSubstitutions()).get(0).getText());
    }
}
