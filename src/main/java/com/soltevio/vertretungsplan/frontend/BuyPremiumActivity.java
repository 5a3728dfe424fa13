/*
 * Shows the premium offer screen, with a school-license note containing links and two buttons. Buy
 * creates a PremiumHelperImpl, initialises it and starts the purchase once init succeeds; No
 * thanks just finishes the activity. The helper is kept in a field so that onDestroy can dispose
 * of it.
 */
package com.soltevio.vertretungsplan.frontend;

import android.os.Bundle;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelper;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelperImpl;
import com.soltevio.vertretungsplan_2.databinding.ActivityBuyPremiumBinding;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.soltevio.vertretungsplan_2.R;

import io.sentry.android.core.SentryLogcatAdapter;

public class BuyPremiumActivity extends AppCompatActivity {

	private PremiumHelper premiumHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityBuyPremiumBinding binding = DataBindingUtil.setContentView(this,
				R.layout.activity_buy_premium);

		setSupportActionBar(binding.toolbar);

		// The license string is HTML, and LinkMovementMethod on the next line makes its links
		// tappable.
		binding.tvSchoolLicense.setText(Html.fromHtml(getString(R.string.school_license),
				Html.FROM_HTML_MODE_COMPACT));
		binding.tvSchoolLicense.setMovementMethod(LinkMovementMethod.getInstance());
		binding.btnBuy.setOnClickListener(button -> {
			// The helper is created only on click. The purchase starts only after init succeeds;
			// init errors are logged and shown.
			premiumHelper = new PremiumHelperImpl(BuyPremiumActivity.this);
			premiumHelper.init(new PremiumHelper.InitCallback() {
				@Override
				public void success() {
					premiumHelper.purchasePremium(null);
				}

				@Override
				public void error(String errorMessage) {
					SentryLogcatAdapter.e("premium-helper", errorMessage);
					// The snackbar is anchored to the binding's root view, which the lambda
					// captures from onCreate.
					Snackbar.make(binding.getRoot(), R.string.premium_purchase_failed, Snackbar.LENGTH_LONG).show();
				}
			});
		});
		// Since back is disabled below, this button is the screen's only way out besides a
		// completed purchase flow.
		binding.btnNoThanks.setOnClickListener(button -> finish());
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is null when Buy was never tapped, because it is created only on click.
		if (premiumHelper != null)
			premiumHelper.dispose();
		premiumHelper = null;
	}
}
