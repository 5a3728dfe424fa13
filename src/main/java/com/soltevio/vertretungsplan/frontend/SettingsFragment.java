/*
 * Builds the settings screen from an XML preference resource and attaches behaviour to individual
 * entries by their key. onCreatePreferences loads the entries and creates the PreferenceDataSource
 * and premium helper that every later handler uses. It also enables or disables entries according
 * to premium state and Google Play Services availability. onPreferenceTreeClick dispatches clicks
 * by key to activities, dialogs or the registration service. The ringtone picker answers through
 * onActivityResult under request code 0, the colour picker answers through the Listener callbacks,
 * and both write back to the stored preferences; onDestroy disposes the premium helper.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.common.GoogleApiAvailability;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelper;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumHelperImpl;
import android.support.v7.com.johan.vertretungsplan.billing.PremiumUtils;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.support.v7.com.johan.vertretungsplan.storage.PreferenceDataSource;
import android.support.v7.com.johan.vertretungsplan.storage.VertretungsplanDataSource;
import android.support.v7.com.johan.vertretungsplan.ui.TimePreferenceDialogFragmentCompat;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import org.threeten.bp.LocalTime;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.soltevio.vertretungsplan.background.RegistrationIntentService;
import com.soltevio.vertretungsplan.background.VertretungsplanGcmListenerService;
import com.soltevio.vertretungsplan.ui.TimePreference;
import com.soltevio.vertretungsplan_2.R;
import com.soltevio.vertretungsplan_2.VertretungsplanApplication;

import java.util.List;

/**
 * Registers itself as the colour picker's listener, so a colour chosen in the dialog returns
 * through onColorPicked, onColorBackToDefault or onCancelColorPicker.
 */
@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceFragmentCompat implements LobsterpickerDialogFragment.Listener {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);

        // Must be assigned before updateColorName below, which reads the widget colour from it;
        // the click handlers and onActivityResult also read and write through this field.
        prefs = new PreferenceDataSource(requireContext());

        CheckBoxPreference trackingPreference = findPreference("analytics");
        if(trackingPreference != null) {
            // A checked box means tracking is allowed, so the opt-out flag is the negation of the
            // new value; returning true lets the checkbox store the new state.
            trackingPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                VertretungsplanApplication application = (VertretungsplanApplication) requireActivity().getApplication();

                // set tracking opt out
                application.getTracker().setOptOut(!((Boolean) newValue));
                return true;
            });
        }

        TimePreference hideTimePreference = findPreference("hide_current_day_after");
        // The summary is not bound to the stored value automatically, so it is set from the saved
        // time here and re-set in the listener from the new LocalTime before the value is stored.
        if(hideTimePreference != null) hideTimePreference.setSummary(TimePreference.format.format(hideTimePreference.getTime()));
        if(hideTimePreference != null) hideTimePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            hideTimePreference.setSummary(TimePreference.format.format((LocalTime) newValue));
            return true;
        });

        // Created before updatePremiumStatus below, which queries it; the refresh entry is
        // switched on only when init reports success, and an init error leaves the entry as it is.
        premiumHelper = new PremiumHelperImpl(requireActivity());

        premiumHelper.init(new PremiumHelper.InitCallback() {
            @Override
            public void success() {
                Preference preference = findPreference("premium_refresh");
                if(preference != null) {
                    preference.setEnabled(true);
                }
            }

            @Override
            public void error(String errorMessage) {

            }
        });

        updatePremiumStatus();
        updateColorName();

        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int status = googleApi.isGooglePlayServicesAvailable(requireActivity());

        Preference ringtonePreference = findPreference("ringtone");
        Preference notificationPreference = findPreference("notification");

        // A result other than 0 (success) means push messages cannot be received, so the
        // notification, ringtone and premium purchase entries are disabled together.
        if(status != 0) {
            // The user's device has not Google Play Services, so receiving push messages won't work.
            if(notificationPreference != null) notificationPreference.setEnabled(false);
            if(ringtonePreference != null) ringtonePreference.setEnabled(false);

            Preference premiumPreference = findPreference("premium_status");
            if(premiumPreference != null) premiumPreference.setEnabled(false);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ringtonePreference != null) {
            // Since Android 8, ringtones cannot be selected by the user per-app,
            // but only per-notification-channel. Therefore we have to forward the user to there.
            ringtonePreference.setSummary(R.string.pref_ringtone_notificationchannels);
        }
    }

    /**
     * Caches isPremium in the premium field, which the premium_status click case reads instead of
     * asking the helper again. A premium user sees the bought texts and cannot click either the
     * purchase or the refresh entry. It runs at creation and again after a successful refresh.
     */
    private void updatePremiumStatus() {
        Preference premiumStatusPreference = findPreference("premium_status");
        if(premiumStatusPreference != null) {
            premium = premiumHelper.isPremium();
            premiumStatusPreference.setTitle(premium ? R.string.pref_premium_bought : R.string.pref_premium_not_bought);
            premiumStatusPreference.setSummary(premium ? R.string.pref_premium_bought_summary : R.string.pref_premium_not_bought_summary);
            premiumStatusPreference.setEnabled(!premium);
        }

        Preference premiumRefreshPreference = findPreference("premium_refresh");
        if(premiumRefreshPreference != null) {
            premium = premiumHelper.isPremium();
            premiumRefreshPreference.setEnabled(!premium);
        }
    }

    private void updateColorName() {
        Preference preference = findPreference("widget_color");
        // Shows a readable name for the stored widget title colour; it is called again after each
        // colour change so the summary follows the stored value.
        if(preference != null) preference.setSummary(getString(Utils.getColorDescription(prefs.getWidgetTitleColor(requireActivity()))));
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Each handled key returns true to mark the click as consumed; keys not listed fall
        // through to the final return false so the default preference handling applies.
        switch(preference.getKey()) {
            case "widget_transparent":
                Utils.updateWidgets(requireActivity());
                return true;

            case "ringtone":
                // From Android 8 the sound belongs to the notification channel, so the system's
                // notification settings for this package are opened; older versions show the
                // in-app ringtone picker.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().getPackageName());
                    startActivity(intent);
                } else {
                    chooseRingtone();
                }
                return true;

            case "connect_service":
                // Opens the connection screen for premium users or when
                // PremiumUtils.usesOnlyPremiumSchools returns true; everyone else is sent to the
                // purchase screen.
                if(premiumHelper.isPremium() || PremiumUtils.usesOnlyPremiumSchools(requireActivity())) {
                    Intent intent = new Intent(requireActivity(), ConnectServiceActivity.class);
                    requireActivity().startActivity(intent);
                } else {
                    startActivity(new Intent(requireActivity(), BuyPremiumActivity.class));
                }

                return true;

            case "send_registration":
                // The receiver is registered before the service starts, so the completion
                // broadcast can be caught, and unregisters itself on it. The result is read from
                // the stored "token sent" flag, not from the broadcast intent.
                LocalBroadcastManager.getInstance(requireActivity())
                                    .registerReceiver(new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                                            int msgRes;

                                            if(prefs.isGcmTokenSent()) {
                                                msgRes = R.string.registration_successful;

                                            } else {
                                                msgRes = R.string.registration_unsuccessful;
                                            }

                                            View view = getView();
                                            if(view != null) {
                                                Snackbar.make(view, msgRes, Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                    }, new IntentFilter("registration_complete"));

                // start intent service for sending the ID
                // to the server for error reports
                Intent registrationIntent = new Intent(requireActivity(), RegistrationIntentService.class);
                // Flags the run as an error report for RegistrationIntentService; the receiver
                // registered above shows the outcome once the service broadcasts completion.
                registrationIntent.putExtra("error_report", true);
                requireActivity().startService(registrationIntent);

                // Sets up the notification channels again as part of the same manual
                // re-registration.
                VertretungsplanGcmListenerService.Companion.setupChannels(requireActivity());

                return true;

            case "notification_debug": {
                // Shows the stored server registration ID next to the current Firebase token;
                // String.format prints either value as the text null when it is missing.
                new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.pref_notification_debug)
                        .setMessage(String.format("ID auf dem Server: %s\n\n Push-Benachrichtigungs-ID: %s", prefs.getRegistrationId(), FirebaseInstanceId.getInstance().getToken()))
                        .setPositiveButton(R.string.ok, (dialog, which) -> {})
                        .show();

                return true;
            }

            case "premium_status":
                // Reads the field cached by updatePremiumStatus, so a purchase made since the last
                // update only counts after a refresh.
                if(!premium) {
                    Intent intent = new Intent(requireActivity(), BuyPremiumActivity.class);
                    startActivity(intent);
                }
                return true;

            case "manage_subscriptions":
                Intent intent = new Intent(requireActivity(), ManageSubscriptionsActivity.class);
                requireActivity().startActivity(intent);
                return true;

            case "premium_refresh":
                // A successful refresh re-reads the premium state and updates both premium
                // entries. On error a snackbar is shown only while the fragment still has a view,
                // since the callback may arrive after the view is gone.
                premiumHelper.refreshPremiumState(new PremiumHelper.RefreshPremiumCallback() {
                    @Override
                    public void success() {
                        updatePremiumStatus();
                    }

                    @Override
                    public void error(String errorMessage) {
                        if(getView() != null) Snackbar.make(getView(), R.string.update_premium_status_failed, Snackbar.LENGTH_LONG).show();
                    }
                });
                return true;

            case "widget_color": {
                // Only the first stored subscription is checked for a premium school. With no
                // subscriptions it is null, so a non-premium user is sent to the purchase screen.
                VertretungsplanDataSource source = new VertretungsplanDataSource(requireActivity());
                List<LocalSubscription> subscriptions = source.getAllSubscriptions();
                LocalSubscription firstSubscription;
                if(subscriptions.size() > 0) {
                    firstSubscription = subscriptions.get(0);
                } else {
                    firstSubscription = null;
                }

                if(premiumHelper.isPremium() || (firstSubscription != null && firstSubscription.isSchoolPremium())) {
                    // The picker opens with the currently stored colour; its result comes back
                    // through this fragment's Listener methods.
                    LobsterpickerDialogFragment pickerDialogFragment = LobsterpickerDialogFragment.getInstance(getString(R.string.widget_colorpicker_title), prefs.getWidgetTitleColor(requireActivity()));
                    pickerDialogFragment.show(requireActivity().getSupportFragmentManager(), "colorpicker");

                } else {
                    startActivity(new Intent(requireActivity(), BuyPremiumActivity.class));
                }

                return true;
            }

        }

        return false;
    }

    /**
     * The stored tone has three states. Null means it was never chosen, so the system default
     * notification sound is preselected. An empty string means silent, passed as a null existing
     * URI. Any other text is parsed as the sound's URI.
     */
    private void chooseRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);

        Uri defaultValue = Settings.System.DEFAULT_NOTIFICATION_URI;
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, defaultValue);

        String currentTone = prefs.getNotificationTone();
        if(currentTone == null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultValue);
        } else if(currentTone.length() == 0) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
        } else {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentTone));
        }
        // Request code 0 is the value onActivityResult checks to recognise the picker's answer.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result data is handled here. A null picked URI means the user
        // chose silent and is stored as an empty string, which chooseRingtone reads back as
        // silent; other results go to the superclass.
        if(requestCode == 0 && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                prefs.setNotificationTone(uri.toString());
            } else {
                prefs.setNotificationTone("");
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Created in onCreatePreferences and disposed and cleared in onDestroy, so click handlers
     * assume the fragment is between those two calls.
     */
    private PremiumHelper premiumHelper;
    /**
     * Cached copy of the last isPremium result, written only by updatePremiumStatus.
     */
    private boolean premium;
    private PreferenceDataSource prefs;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreatePreferences assigned the
        // helper.
        if(premiumHelper != null) premiumHelper.dispose();
        premiumHelper = null;
    }

    @Override
    public void onCancelColorPicker() {
        // do nothing
    }

    @Override
    public void onColorPicked(int newColor) {
        prefs.setWidgetTitleColor(newColor);
        Utils.updateWidgets(requireActivity());
        updateColorName();
    }

    @Override
    public void onColorBackToDefault() {
        // Resetting stores the app's primary colour explicitly rather than clearing the
        // preference, then refreshes widgets and the summary like a normal pick.
        prefs.setWidgetTitleColor(ContextCompat.getColor(requireActivity(), R.color.primary));
        Utils.updateWidgets(requireActivity());
        updateColorName();
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        TimePreferenceDialogFragmentCompat dialogFragment = null;

        // Only TimePreference gets the custom time dialog; every other dialog preference goes to
        // the superclass.
        if(preference instanceof TimePreference) {
            dialogFragment = TimePreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if(dialogFragment != null) {
            // The target fragment lets the dialog find its preference by key through this
            // fragment.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
