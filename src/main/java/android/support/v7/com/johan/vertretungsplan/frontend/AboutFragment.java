/*
 * Builds the about screen from a preference XML. The version entry shows the installed version
 * name as its summary. Clicks on other known preference keys open the website, HTML dialogs for
 * the imprint and licenses, a web-view privacy dialog, the store listing or an email chooser.
 */
package android.support.v7.com.johan.vertretungsplan.frontend;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.com.johan.vertretungsplan.ui.WebViewAlertDialog;
import android.support.v7.com.johan.vertretungsplan.utils.Utils;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.soltevio.vertretungsplan_2.R;

import java.io.IOException;
import java.io.InputStream;

public class AboutFragment extends PreferenceFragmentCompat {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String key) {
		addPreferencesFromResource(R.xml.about);
		Preference p=findPreference("version");
		// The version entry may be missing from the XML, so its summary is set only when it is
		// found.
		if(p!=null)
			p.setSummary(getVersion());
	}

	@Override
	public boolean onPreferenceTreeClick(Preference preference) {
		String key=preference.getKey();
		// Returning true marks the click as handled. Unlisted keys return false, so default
		// preference handling runs.
		switch(key){
			case "website":
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("https://"+ getString(R.string.website_url)));
				startActivity(sendIntent);
				return true;
			case "imprint":
				res_dialog(R.raw.imprint, R.string.imprint_title);
				return true;
			case "osl":
				res_dialog(R.raw.licenses, R.string.osl);
				return true;
			case "privacy":
				WebViewAlertDialog.create(requireActivity(), "https://"+getString(R.string.website_url)+"/datenschutz_app/")
						.setPositiveButton(R.string.close, null)
						.create()
						.show();
				return true;
			case "rate_play":
				// The store listing is opened by this app's own package name.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + requireActivity().getPackageName())));
				return true;
			case "feedback":
				Intent feedbackEmail=new Intent(Intent.ACTION_SEND);
				feedbackEmail.setType("plain/text");
				// EXTRA_EMAIL takes an array of recipient addresses, here a single one.
				feedbackEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email) });
				startActivity(Intent.createChooser(feedbackEmail, "E-Mail senden..."));
				return true;
		}
		
		return false;
	}
	
	/**
	 * Falls back to "unknown" if the package manager cannot find this package.
	 */
	private String getVersion(){
		String versionName;
		try {
			versionName = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName="unknown";
		}
		
		return versionName;
	}
	/**
	 * Reads a raw resource as HTML into the dialog's text view, titled by the given string id.
	 * LinkMovementMethod makes links in that HTML tappable.
	 */
	private void res_dialog(int raw, int titleId){
		View content= LayoutInflater.from(getContext()).inflate(R.layout.dialog_about, null);
		TextView tvText=content.findViewById(R.id.tvText);
		tvText.setClickable(true);
		tvText.setMovementMethod(LinkMovementMethod.getInstance());
		// If reading fails, the text stays empty and the dialog is still shown, just blank.
		String text="";
		try(InputStream in_s=getResources().openRawResource(raw)) {
			text=Utils.streamToString(in_s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		tvText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
		
		new AlertDialog.Builder(requireActivity())
				.setView(content)
				.setPositiveButton(R.string.close, null)
				.setTitle(titleId)
				.create()
				.show();
	}
}
