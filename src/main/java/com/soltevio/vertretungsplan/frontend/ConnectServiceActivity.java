/*
 * Lets the user request an authorization code for their registration and shows it. Tapping
 * generate clears the shown code, sets the binding's loading flag and asks the API asynchronously
 * for a code tied to the stored registration id. Both callbacks reset the loading flag, and
 * failures show a short generic-error snackbar.
 */
package com.soltevio.vertretungsplan.frontend;

import android.os.Bundle;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import com.soltevio.vertretungsplan_2.databinding.ActivityConnectServiceBinding;
import android.text.method.LinkMovementMethod;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.soltevio.vertretungsplan_2.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConnectServiceActivity extends AppCompatActivity {

	/**
	 * Kept as a field so the Retrofit callbacks can update the bound code and the loading state.
	 */
	private ActivityConnectServiceBinding binding;
	private PreferenceDataSource prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this,
				R.layout.activity_connect_service);
		binding.txtDescription.setMovementMethod(new LinkMovementMethod());
		prefs = new PreferenceDataSource(this);
		binding.btnGenerate.setOnClickListener(button -> {
			// Clearing first keeps an old code from showing while the new request is in flight.
			binding.setCode(null);
			binding.setLoading(true);
			// On Android, Retrofit runs enqueue callbacks on the main thread, so the binding can
			// be updated directly inside them.
			VertretungsplanApiProvider.INSTANCE.getApi(ConnectServiceActivity.this)
					.getAuthCode(prefs.getRegistrationId())
					.enqueue(new Callback<String>() {
						@Override
						public void onResponse(Call<String> call, Response<String> response) {
							binding.setLoading(false);
							// HTTP error responses also arrive here. The body is then null, so the
							// code is set to null and the generic error is shown.
							binding.setCode(response.body());
							if (!response.isSuccessful())
								Snackbar.make(binding.getRoot(),
										R.string.error_unknown, Snackbar.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Call<String> call, Throwable t) {
							// Reached for network or conversion errors, where there is no HTTP
							// response at all.
							binding.setLoading(false);
							Snackbar.make(binding.getRoot(),
									R.string.error_unknown, Snackbar.LENGTH_SHORT).show();
							t.printStackTrace();
						}
					});
		});
	}

}
