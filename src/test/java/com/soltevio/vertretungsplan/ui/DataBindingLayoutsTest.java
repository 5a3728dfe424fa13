/*
 * Inflates each data-binding layout through DataBindingUtil and checks that the generated binding
 * holds the view it names. A layout that fails to inflate, or a binding view that stays null,
 * fails the test. A removed id instead breaks compilation, because the generated field disappears.
 */
package com.soltevio.vertretungsplan.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltevio.vertretungsplan_2.R;
import com.soltevio.vertretungsplan_2.databinding.ActivityBuyPremiumBinding;
import com.soltevio.vertretungsplan_2.databinding.ActivityConnectServiceBinding;
import com.soltevio.vertretungsplan_2.databinding.ActivityMessageHistoryBinding;
import com.soltevio.vertretungsplan_2.databinding.ChipBinding;
import com.soltevio.vertretungsplan_2.databinding.EditSubscriptionBinding;
import com.soltevio.vertretungsplan_2.databinding.FragmentSchuelerkarriereBinding;
import com.soltevio.vertretungsplan_2.databinding.ListitemMessageBinding;
import com.soltevio.vertretungsplan_2.databinding.ListitemSchuelerkarriereAdBinding;
import com.soltevio.vertretungsplan_2.databinding.SubstitutionDetailContentBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutsTest {
    /**
     * setup() runs the activity through its lifecycle, so the inflater below gets a themed context
     * for layouts that resolve theme attributes.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The caller fixes T with an explicit type argument, because nothing in the arguments ties T
     * to the layout. T erases to ViewDataBinding, so a mismatched pair surfaces as a
     * ClassCastException at the call site, where the field is read.
     */
    private <T extends ViewDataBinding> T inflate(int layout) {
        // The FrameLayout parent, together with attachToRoot set to false, lets the root's layout
        // parameters resolve without the root being added to any view tree.
        T binding = DataBindingUtil.inflate(LayoutInflater.from(activity), layout, new FrameLayout(activity), false);
        assertNotNull(binding.getRoot());
        return binding;
    }

    @Test
    public void everyBindingLayoutInflatesWithItsViews() {
        // Each line pairs a layout with its binding class and reads one view field; a null field
        // means that view was missing from the inflated tree.
        assertNotNull(this.<ActivityBuyPremiumBinding>inflate(R.layout.activity_buy_premium).btnBuy);
        assertNotNull(this.<ActivityConnectServiceBinding>inflate(R.layout.activity_connect_service).txtCode);
        assertNotNull(this.<EditSubscriptionBinding>inflate(R.layout.activity_edit_subscription).excludedSubjectsLayout);
        assertNotNull(this.<ActivityMessageHistoryBinding>inflate(R.layout.activity_message_history).messagesList);
        assertNotNull(this.<ChipBinding>inflate(R.layout.chip).delete);
        assertNotNull(this.<FragmentSchuelerkarriereBinding>inflate(R.layout.fragment_schuelerkarriere).adsList);
        assertNotNull(this.<ListitemMessageBinding>inflate(R.layout.listitem_message).txtMessage);
        assertNotNull(this.<ListitemSchuelerkarriereAdBinding>inflate(R.layout.listitem_schuelerkarriere_ad).title);
        assertNotNull(this.<SubstitutionDetailContentBinding>inflate(R.layout.substitution_detail_content).detailsCard);
    }
}
