/*
 * Lets the user pick a substitution schedule by walking down a chain of list fragments: country,
 * state, city, school, then the school's schedules. On phones one container is reused for every
 * level, while the tablet layout (detected by the presence of list_container_1) gives each level
 * its own container so earlier choices stay visible. Selection callbacks remove deeper levels and
 * load the next one, and back presses walk one level up using the saved selection fields. A locate
 * button swaps in a nearby-schools list once coarse location permission and a fix are obtained.
 * Choosing a schedule passes a premium check, may require a login checked against the API, and
 * then hands school id, schedule id and credential hash back to the caller or on to
 * EditSubscriptionActivity.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.com.johan.vertretungsplan.api.VertretungsplanApiProvider;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelper;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelperImpl;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumUtils;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.support.v7.com.johan.vertretungsplan.ui.AnimationUtils;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.soltevio.vertretungsplan.objects.City;
import com.soltevio.vertretungsplan.objects.Country;
import com.soltevio.vertretungsplan.objects.State;
import com.soltevio.vertretungsplan.objects.SubstitutionSchedule;
import com.soltevio.vertretungsplan.objects.authentication.NoAuthenticationData;
import com.soltevio.vertretungsplan.objects.credential.Credential;
import com.soltevio.vertretungsplan.objects.info.SchoolInfo;
import com.soltevio.vertretungsplan.objects.info.SubstitutionScheduleInfo;
import com.soltevio.vertretungsplan_2.R;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSchoolActivity extends AppCompatActivity implements LoginDialogFragment.Listener,
        SchoolsListFragment.SelectCallback {

    /**
     * One fragment per level, kept so that selections can remove deeper levels and tablet back
     * navigation can point the current fragment back at an earlier one.
     */
    private SchoolsListFragment countriesFragment;
    private SchoolsListFragment statesFragment;
    private SchoolsListFragment citiesFragment;
    private SchoolsListFragment schoolsFragment;
    private SchoolsListFragment schedulesFragment;

    /**
     * The fragment most recently placed by replaceFragment; its status drives back navigation and
     * the locate button. removeCurrentFragment removes it without changing this field, so callers
     * reassign it.
     */
    private SchoolsListFragment fragment;

    /**
     * When true, back from the states list leaves the activity, and on tablets the countries
     * column is hidden.
     */
    private boolean onlyOneCountry;
    private boolean isTablet;

    private View listContainer1;

    /**
     * Progress snackbar from the locate flow; every level change dismisses it. The offline
     * snackbar shown after a failed login is not kept here.
     */
    private Snackbar snackbar;

    private Button btnLocate;

    private Location location = null;
    private LocationListener locationListener;
    /**
     * Set once state has been saved and cleared when the activity starts again. Permission results
     * are ignored in between, because committing a fragment transaction after state is saved
     * throws.
     */
    private boolean stateSaved = false;

    /**
     * Current selection path, saved across recreation and used on phones to rebuild the previous
     * level on back.
     */
    private Country country;
    private State state;
    private City city;
    private SchoolInfo school;
    private SubstitutionScheduleInfo schedule;

    /**
     * Recovered by its "login" tag after recreation so login callbacks can still update it.
     */
    private LoginDialogFragment dialog;

    /**
     * Created lazily on the first schedule pick and disposed in onDestroy.
     */
    private PremiumHelper premiumHelper;

    @Override
    public void onSelectCountry(final Country country, final boolean onlyHasOneCountry) {
        // Deeper levels are removed first; on tablets they sit in their own containers and would
        // otherwise stay visible. The states fragment is not removed because loadStates replaces
        // it in its container.
        removeFragment(citiesFragment);
        removeFragment(schoolsFragment);
        removeFragment(schedulesFragment);
        loadStates(country, true);
        onlyOneCountry = onlyHasOneCountry;
        if(onlyHasOneCountry && isTablet) {
            listContainer1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectState(final State state) {
        // Only levels below cities are removed; the cities container is replaced by loadCities.
        removeFragment(schoolsFragment);
        removeFragment(schedulesFragment);
        loadCities(state, true);
    }

    @Override
    public void onSelectCity(final City city) {
        removeFragment(schedulesFragment);
        loadSchools(city, true);
    }

    @Override
    public void onSelectSchool(final SchoolInfo school) {
        loadSchoolDetail(school, true);
    }

    @Override
    public void onSelectSchedule(SubstitutionScheduleInfo schedule) {
        if(premiumHelper == null) {
            premiumHelper = new PremiumHelperImpl(this);
        }

        // Read fresh from storage on every pick, so the count reflects subscriptions added since
        // the activity started.
        final List subscriptions = new VertretungsplanDataSource(this)
                .getAllSubscriptions();

        // Opens the premium screen if any of three cases holds: a teacher schedule with neither
        // user nor school premium; no further subscription allowed while adding a new one (extra
        // "new_subscription", default true) or holding more than one; or neither premium while
        // adding with at least one existing, or holding more than one. Example: free school,
        // non-premium user, extra absent, one stored subscription gives the third case. With the
        // extra false and exactly one stored, the third case is false.
        if((schedule.getType() == SubstitutionSchedule.Type.TEACHER && !premiumHelper.isPremium()
                && !this.school.getPremium()) || (!PremiumUtils.mayAddSubscription(premiumHelper, this)
                && (getIntent().getBooleanExtra("new_subscription", true) || subscriptions.size() > 1))
                || (!this.school.getPremium() && !premiumHelper.isPremium() && ((getIntent()
                .getBooleanExtra("new_subscription", true) && subscriptions.size() > 0)
                || subscriptions.size() > 1))) {
            startActivity(new Intent(this, BuyPremiumActivity.class));
            return;
        }

        // Stored before branching because showLoginDialog and returnSelectedSchedule read the
        // field rather than the parameter.
        this.schedule = schedule;

        // Schedules without authentication return at once with a null credential hash.
        if(schedule.getAuthenticationData() instanceof NoAuthenticationData) {
            returnSelectedSchedule(null);
        } else {
            showLoginDialog();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_school);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        Objects.requireNonNull(this.getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_close_white);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.select_your_school);

        btnLocate = findViewById(R.id.btnLocate);

        listContainer1 = findViewById(R.id.list_container_1);
        // Only the tablet layout defines list_container_1; on phones the lookup returns null.
        isTablet = listContainer1 != null;
        // The list always starts at countries, even after recreation; only the selection fields
        // and the login dialog are restored below.
        loadCountries(true);

        btnLocate.setOnClickListener(view -> {
            // Toggles between the nearby list and the countries list. On tablets the current
            // column is removed first so it does not linger beside the new one.
            if (fragment.getStatus() != SchoolsListFragment.Status.SCHOOLS_NEARBY) {
                if(isTablet) {
                    removeCurrentFragment();
                }
                loadSchoolsNearby();
            } else {

                if(isTablet) {
                    removeCurrentFragment();
                }
                loadCountries(true);
            }
        });

        this.findViewById(R.id.suggestSchool).setOnClickListener(view -> {
            // 16 dp converted to pixels for the dialog text padding.
            final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());

            final TextView v = new TextView(this);
            final SpannableString s = new SpannableString(getText(R.string.suggest_school_dialog));
            // Web addresses and email addresses in the text become clickable; the
            // LinkMovementMethod set next is needed for taps on them to be handled.
            Linkify.addLinks(s, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            v.setText(s);
            v.setMovementMethod(LinkMovementMethod.getInstance());
            v.setPadding(margin, margin, margin, margin);

            new AlertDialog.Builder(this)
                    .setView(v)
                    .setTitle(R.string.suggest_school_title)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        });

        if(savedInstanceState != null) {
            country = savedInstanceState.getParcelable("country");
            state = savedInstanceState.getParcelable("state");
            city = savedInstanceState.getParcelable("city");
            school = savedInstanceState.getParcelable("school");
            schedule = savedInstanceState.getParcelable("schedule");
            // The dialog survives recreation in the fragment manager, so the field must be
            // re-pointed at that instance for onLogin to update it.
            dialog = (LoginDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("login");
        }
    }

    @Override
    public void onBackPressed() {
        // Before any list is placed there is nothing to navigate, so the activity handles back
        // normally.
        if(fragment == null) {
            super.onBackPressed();
            return;
        }
        // Each case goes one level up. Tablets remove the current column and reuse the previous
        // level's fragment, which is still shown; phones rebuild the previous level with a
        // backward animation from the stored selection.
        switch (fragment.getStatus()) {
            case COUNTRIES:
                super.onBackPressed();
                break;
            case STATES:
                if (onlyOneCountry) {
                    super.onBackPressed();
                } else {
                    if(isTablet) {
                        removeCurrentFragment();
                        fragment = countriesFragment;
                    } else {
                        loadCountries(false);
                    }
                }
                break;
            case CITIES:
                if(isTablet) {
                    removeCurrentFragment();
                    fragment = statesFragment;
                } else {
                    loadStates(country, false);
                }
                break;
            case SCHOOLS:
                if(isTablet) {
                    removeCurrentFragment();
                    fragment = citiesFragment;
                } else {
                    loadCities(state, false);
                }
                break;
            case SCHEDULES:
                if(isTablet) {
                    removeCurrentFragment();
                    fragment = schoolsFragment;
                } else {
                    loadSchools(city, false);
                }
                break;
            // The nearby list always returns to countries, since it is not reached through the
            // selection chain.
            case SCHOOLS_NEARBY:
                if(isTablet) {
                    removeCurrentFragment();
                }
                loadCountries(false);
                break;
        }
    }

    /**
     * Removes the tracked fragment with an exit-to-right animation; callers must reassign the
     * fragment field afterwards.
     */
    private void removeCurrentFragment() {
        if(snackbar != null) {
            snackbar.dismiss();
        }

        fragment.setAnimation(AnimationUtils.exitToRight(SelectSchoolActivity.this));
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    private void removeFragment(SchoolsListFragment fragment) {
        if(snackbar != null) {
            snackbar.dismiss();
        }

        // A level not created yet is null, so callers may pass any level; the snackbar is
        // dismissed even then.
        if(fragment == null) {
            return;
        }

        fragment.setAnimation(AnimationUtils.exitToRight(SelectSchoolActivity.this));
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Each load method stores the selection, builds a fresh fragment, resets the locate button
     * text and shows the list moving forward or backward.
     */
    private void loadCountries(final boolean forward) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
        setLocationButtonText(false);
        countriesFragment = SchoolsListFragment.createCountries();
        replaceFragment(forward, R.id.list_container_1, countriesFragment);
    }

    private void loadStates(final Country country, final boolean forward) {
        if (snackbar != null) {
            snackbar.dismiss();
        }

        this.country = country;

        statesFragment = SchoolsListFragment.createStates(country);
        setLocationButtonText(false);
        replaceFragment(forward, R.id.list_container_2, statesFragment);
    }

    private void loadCities(final State state, final boolean forward) {
        if (snackbar != null) {
            snackbar.dismiss();
        }

        this.state = state;

        citiesFragment = SchoolsListFragment.createCities(state);
        setLocationButtonText(false);
        replaceFragment(forward, R.id.list_container_3, citiesFragment);
    }

    private void loadSchools(final City city, final boolean forward) {
        if (snackbar != null) {
            snackbar.dismiss();
        }

        this.city = city;

        schoolsFragment = SchoolsListFragment.createSchools(city);
        setLocationButtonText(false);
        replaceFragment(forward, R.id.list_container_4, schoolsFragment);
    }

    private void loadSchoolDetail(final SchoolInfo school, final boolean forward) {
        this.school = school;

        schedulesFragment = SchoolsListFragment.createSchoolDetail(school);
        setLocationButtonText(false);
        replaceFragment(forward, R.id.list_container_5, schedulesFragment);
    }

    private void loadSchoolsNearby(final Location location) {
        // A location fix may arrive after finish() has been called; placing a fragment then is
        // skipped.
        if(isFinishing()) {
            return;
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }

        // Kept only through the fragment field, not in schoolsFragment; on tablets it occupies the
        // schools container.
        final SchoolsListFragment fragment = SchoolsListFragment.createSchoolsNearby(location);
        setLocationButtonText(true);
        replaceFragment(true, R.id.list_container_4, fragment);
    }

    private void replaceFragment(final boolean forward, final int containerId,
                                 final SchoolsListFragment fragment) {
        // Forward moves slide the new list in from the right while the old one exits left;
        // backward moves mirror this.
        fragment.setAnimation(forward ? AnimationUtils.enterFromRight(this)
                : AnimationUtils.enterFromLeft(this));
        if (this.fragment != null) {
            this.fragment.setAnimation(forward ? AnimationUtils.exitToLeft(this)
                    : AnimationUtils.exitToRight(this));
        }

        // A location fix can arrive while the activity is stopped; the list is then shown when
        // it returns.
        getSupportFragmentManager().beginTransaction().replace(isTablet
                ? containerId : R.id.list_container, fragment).commitAllowingStateLoss();
        // Updated after committing so the next call animates this fragment out.
        this.fragment = fragment;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 is the one used by loadSchoolsNearby. An empty result array, as for an
        // interrupted request, is treated like a denial and falls back to countries.
        if (requestCode == 0 && !stateSaved) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadSchoolsNearby();
            } else {
                loadCountries(true);
            }
        }
    }

    /**
     * Three steps, each able to stop: permission request, choosing an enabled provider with coarse
     * accuracy, then a last known fix or a single update request.
     */
    private void loadSchoolsNearby() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            return;
        }

        final LocationManager manager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        final String provider = manager.getBestProvider(criteria, true);
        // No enabled provider meets the criteria; the dialog offers the system location settings,
        // after which the user must tap locate again.
        if (provider == null) {
            new AlertDialog.Builder(this).setMessage(R.string.geolocate_disabled)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialogInterface.dismiss();
                    }).setNegativeButton(R.string.cancel, ((dialogInterface, i) -> dialogInterface.cancel()))
                    .create().show();
            return;
        }

        setLocationButtonText(true);
        // A cached fix avoids waiting; it may be stale.
        location = manager.getLastKnownLocation(provider);
        if (location != null) {
            loadSchoolsNearby(location);
        } else {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            // Indefinite because it stays until the fix arrives and a list change dismisses it.
            snackbar = Snackbar.make(findViewById(R.id.root), R.string.geolocate_progress,
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
            locationListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    SelectSchoolActivity.this.location = location;
                    loadSchoolsNearby(location);
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                }

                @Override
                public void onProviderEnabled(String s) {
                }

                @Override
                public void onProviderDisabled(String s) {
                }

            };
            // A null looper delivers the update on the calling thread's looper, here the main
            // thread, so the listener may touch views. The listener is kept so onDestroy can
            // remove it.
            manager.requestSingleUpdate(provider, locationListener, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 reruns the locate flow; any other code is passed on.
        if (requestCode == 0) {
            loadSchoolsNearby();
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void setLocationButtonText(final boolean backToList) {
        if(backToList) {
            btnLocate.setText(R.string.back_to_school_list);
        } else {
            btnLocate.setText(R.string.locate);
        }
    }

    private void showLoginDialog() {
        // The "login" tag lets onCreate find this dialog again after recreation.
        dialog = LoginDialogFragment.getInstance(school.getId(), schedule);
        dialog.show(getSupportFragmentManager(), "login");
    }

    @Override
    public void onLogin(final Credential credential) {
        // The dialog shows progress until the asynchronous login call answers.
        dialog.progress(true);

        VertretungsplanApiProvider.INSTANCE.getApi(this).login(credential)
                .enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                // The dialog may have been dismissed or the activity recreated while the request
                // ran; then the result is dropped.
                if(!dialog.isAdded()) {
                    return;
                }

                dialog.progress(false);
                if(response.isSuccessful()) {
                    dialog.dismiss();
                    // The credential's hash, not the credential, is passed on.
                    returnSelectedSchedule(credential.getHash());
                } else {
                    // Only 401 marks the credentials wrong; other failure codes just end the
                    // progress state.
                    if(response.code() == 401) {
                        dialog.error(true);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable throwable) {
                throwable.printStackTrace();
                if(!dialog.isAdded()) {
                    return;
                }

                // The form comes back for another try.
                dialog.progress(false);
                Snackbar.make(findViewById(R.id.root), R.string.offline, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void returnSelectedSchedule(final String hash) {
        final Intent intent;
        // Started for a result, the selection goes back to the caller; otherwise a new
        // EditSubscriptionActivity receives it. Both paths finish this activity.
        if(getCallingActivity() != null) {
            intent = new Intent();
        } else {
            intent = new Intent(this, EditSubscriptionActivity.class);
        }
        intent.putExtra("schoolId", school.getId());
        intent.putExtra("scheduleId", schedule.getId());
        intent.putExtra("authHash", hash);
        if(getCallingActivity() != null) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Cancelling leaves the schedule list shown so another schedule can be picked.
     */
    @Override
    public void onCancelLogin() {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The close button ends the activity without a result.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null selections are written, so restoring a missing key yields null as before.
        if (country != null) {
            outState.putParcelable("country", country);
        }
        if (state != null) {
            outState.putParcelable("state", state);
        }
        if (city != null) {
            outState.putParcelable("city", city);
        }
        if (school != null) {
            outState.putParcelable("school", school);
        }
        if (schedule != null) {
            outState.putParcelable("schedule", schedule);
        }
        stateSaved = true;
    }

    @Override
    public void onStart() {
        // Permission results are handled again from here on.
        super.onStart();
        stateSaved = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A location update still pending would otherwise keep this activity.
        if(locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        if(premiumHelper != null) {
            // Disposed and cleared so no billing resources outlive the activity.
            premiumHelper.dispose();
        }
        premiumHelper = null;
    }

}
