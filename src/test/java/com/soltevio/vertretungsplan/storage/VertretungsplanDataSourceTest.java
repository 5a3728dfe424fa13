/*
 * Saves a class subscription with its display data through VertretungsplanDataSource and reads it
 * back, then caches a schedule under the same subscription id and reads that back. Robolectric
 * supplies the test application as the context the storage needs on the JVM.
 */
package com.soltevio.vertretungsplan.storage;

import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubstitutionSchedule;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;

import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VertretungsplanDataSourceTest {
    @Test
    public void savesClassSubscriptionAndCachesItsSchedule() throws Exception {
        VertretungsplanDataSource ds = new VertretungsplanDataSource(RuntimeEnvironment.getApplication());
        ClassSubscription sub = new ClassSubscription();
        sub.setSchool("lindenhof");
        sub.setSchedule("schueler");
        sub.setClass("5a");
        // The excluded subject and the colour map give the stored subscription nested data beyond
        // its plain fields, and the reads below must bring that data back intact.
        sub.getExcludedSubjects().add("Sport");
        LocalSubscription local = new LocalSubscription();
        local.setSubscription(sub);
        local.setSchoolName("Lindenhof-Gymnasium");
        local.setType(SubstitutionSchedule.Type.STUDENT);
        Map<String, Integer> colors = new HashMap<>();
        colors.put("Entfall", 0xFF00FF00);
        local.setColorMap(colors);
        ds.addSubscription(local);

        // sub.getId() is the key for both the subscription and the cached schedule. The
        // subscription that is read back must equal the saved one, and its school name and colour
        // entry must survive.
        LocalSubscription read = ds.getSubscription(sub.getId());
        assertEquals(sub, read.getSubscription());
        assertEquals("Lindenhof-Gymnasium", read.getSchoolName());
        assertEquals(0xFF00FF00, read.getColorMap().get("Entfall"));
        // An id one past the saved one has no entry, and the lookup answers with null instead of
        // failing.
        assertNull(ds.getSubscription(sub.getId() + 1));

        // The schedule is parsed from JSON with the app's Moshi, as a backend response would be.
        // It has a website and an empty day list, and both must come back from the cache
        // unchanged.
        SubstitutionSchedule schedule = VertretungsplanApiProvider.INSTANCE.getMoshi().adapter(SubstitutionSchedule.class)
                .fromJson("{\"type\":\"STUDENT\",\"website\":\"https://school.example\",\"days\":[]}");
        ds.cacheSchedule(new LocalSubstitutionSchedule(sub.getId(), schedule));
        LocalSubstitutionSchedule cached = ds.getCachedSchedule(sub.getId());
        assertEquals("https://school.example", cached.schedule.getWebsite());
        assertTrue(cached.schedule.getDays().isEmpty());
    }
}
