/*
 * Builds an about screen from the R.xml.about preferences and shows the app's version name as the
 * summary of the "version" entry. Taps are dispatched by preference key: some open a browser view
 * of a URL built from string resources, one shows the privacy page in a web dialog, one opens an
 * email chooser, and two show an HTML raw resource in a dialog through res_dialog.
 */
package com.soltevio.vertretungsplan.frontend;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import android.support.v7.com.johan.vertretungsplan.ui.WebViewAlertDialog;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import com.soltevio.vertretungsplan_2.R;

import java.io.IOException;
import java.io.InputStream;

public class AboutFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.about);
        // findPreference returns the entry declared in about.xml, so the "version" key must exist
        // there or this line throws a NullPointerException.
        findPreference("version").setSummary(getVersion());
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        Intent intent;
        // Each handled key returns true so the preference framework treats the click as consumed,
        // and any other key returns false so default handling still runs.
        switch (preference.getKey()){
            case "website":
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://" + getString(R.string.website_url)));
                startActivity(intent);
                return true;

            case "twitter":
                Intent twitter = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.twitter.com/" + getString(R.string.twitter_name).replace("@", "")));
                startActivity(twitter);
                return true;

            case "imprint":
                res_dialog(R.raw.imprint, R.string.imprint_title);
                return true;

            case "osl":
                res_dialog(R.raw.licenses, R.string.osl);
                return true;

            case "privacy":
                // The privacy URL reuses the website_url string with a fixed path, so changing
                // that resource moves both the website and privacy links.
                AlertDialog dialog = WebViewAlertDialog.create(getActivity(), "https://" +
                        getString(R.string.website_url) + "/datenschutz_app/")
                        .setPositiveButton(R.string.close, null)
                        .create();
                dialog.show();
                return true;

            case "rate_play":
                // Using the running app's package name makes the store link point to whichever
                // build is installed.
                String url = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(myIntent);
                return true;

            case "facebook":
                Intent facebook = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/" + getString(R.string.facebook_name).replace("@", "")));
                startActivity(facebook);
                return true;

            case "instagram":
                Intent instagram = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/" + getString(R.string.instagram_name).replace("@", "")));
                startActivity(instagram);
                return true;

            case "feedback":
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                // EXTRA_EMAIL expects a String array of recipients, so the single address is
                // wrapped in one.
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)});
                startActivity(Intent.createChooser(email, "E-Mail senden..."));
                return true;

            default:
                return false;
        }
    }

    private String getVersion() {
        try {
            // Flags 0 request only the basic package info, which is enough for versionName.
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }

    /**
     * Reads the given raw resource as text, renders it as HTML in a dialog_about view, and shows
     * it in a dialog with the given title and a close button.
     */
    private void res_dialog(int res, int title) {
        View imprint_view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_about, null);
        TextView tvText = imprint_view.findViewById(R.id.tvText);
        tvText.setClickable(true);
        // LinkMovementMethod lets links in the rendered HTML be followed by tapping.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());

        InputStream inputStream = getResources().openRawResource(res);
        String text;
        try{
            text = Utils.streamToString(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the dialog still opens, just with empty text.
            text = "";
        } finally {
            // The stream is closed in finally whether reading succeeded or not, and a failure
            // while closing is ignored.
            try {
                inputStream.close();
            } catch (IOException e) {}
        }
        tvText.setText(Html.fromHtml(text));

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(imprint_view)
                .setPositiveButton(R.string.close, null)
                .setTitle(title)
                .create();
        dialog.show();
    }
}
