/*
 * Checks the Utils helpers that the screens use to colour substitutions and to label
 * subscriptions. It covers the colour lookup, the text colour on a background, joining class
 * lists, and the one-line and two-line subscription labels.
 */
package com.soltevio.vertretungsplan.utils;

import android.app.Application;
import android.graphics.Color;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;

import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.objects.subscription.AllClassesSubscription;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void colourOfTypeFromTheSubscriptionElseFromTheSchedule() throws Exception {
        // The substitution is parsed from JSON, so its colour arrives as the hex string the
        // backend sends.
        Substitution entfall = VertretungsplanApiProvider.INSTANCE.getMoshi().adapter(Substitution.class)
                .fromJson("{\"type\":\"Entfall\",\"color\":\"#F44336\"}");
        LocalSubscription sub = new LocalSubscription();
        // With no colour map on the subscription, the colour falls back to the one the schedule
        // gave the substitution.
        assertEquals(Color.parseColor("#F44336"), Utils.getColor(entfall, sub));
        Map<String, Integer> colors = new HashMap<>();
        colors.put("Entfall", Color.GREEN);
        sub.setColorMap(colors);
        // Once the map has an entry for the substitution's type, that entry takes precedence over
        // the schedule's colour.
        assertEquals(Color.GREEN, Utils.getColor(entfall, sub));
    }

    @Test
    public void textColourKeepsTextReadable() {
        // A dark indigo background gets white text, and a light yellow one gets the dark value on
        // the next line.
        assertEquals(Color.WHITE, Utils.getTextColorPrimary(Color.parseColor("#3F51B5"), app));
        assertEquals(0xDE000000, Utils.getTextColorPrimary(Color.parseColor("#FFEB3B"), app));
    }

    @Test
    public void classesListJoinsAndToleratesNull() {
        // Null and an empty set both yield an empty string. Otherwise the entries are joined with
        // ", " in the set's iteration order, which the LinkedHashSet keeps as inserted.
        assertEquals("", Utils.formatClassesList(null));
        assertEquals("5a, 5b", Utils.formatClassesList(new LinkedHashSet<>(Arrays.asList("5a", "5b"))));
        assertEquals("", Utils.formatClassesList(Collections.emptySet()));
    }

    @Test
    public void subscriptionStrings() {
        ClassSubscription theClass = new ClassSubscription();
        theClass.setClass("5a");
        LocalSubscription classSub = local(theClass);
        LocalSubscription whole = local(new AllClassesSubscription());

        // The one-line label is the class, a middle dot, then the school name. The two-line form
        // splits it into the class and "school · schedule".
        assertEquals("5a · Lindenhof", Utils.subscriptionToString(classSub));
        assertArrayEquals(new String[]{"5a", "Lindenhof · Schüler"}, Utils.subscriptionToTwoStrings(classSub, app));
        // A whole-schedule subscription has no class, so its first line is the show_full_schedule
        // string instead.
        assertEquals(app.getString(R.string.show_full_schedule), Utils.subscriptionToTwoStrings(whole, app)[0]);
        // Across several subscriptions, the class subscription contributes its class and the
        // whole-schedule one its schedule name, joined with ", ".
        assertEquals("5a, Schüler", Utils.allSubscriptionsToString(Arrays.asList(classSub, whole)));
    }

    /**
     * Fills only the subscription and the school and schedule names, which are the values the
     * labels above show.
     */
    private static LocalSubscription local(com.soltevio.vertretungsplan.objects.subscription.Subscription sub) {
        LocalSubscription local = new LocalSubscription();
        local.setSubscription(sub);
        local.setSchoolName("Lindenhof");
        local.setScheduleName("Schüler");
        return local;
    }
}
