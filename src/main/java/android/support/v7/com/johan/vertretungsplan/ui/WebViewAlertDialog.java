package android.support.v7.com.johan.vertretungsplan.ui;

import android.content.Context;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog builder whose content is a WebView showing the given page.
 */
public class WebViewAlertDialog {
    public static AlertDialog.Builder create(Context context, String url) {
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        return new AlertDialog.Builder(context).setView(webView);
    }
}
