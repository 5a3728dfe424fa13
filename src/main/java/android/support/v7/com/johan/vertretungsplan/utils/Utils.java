/*
 * Groups stateless helpers for colour naming and contrast, subscription labels, HTML rendering,
 * widget refresh and pending-intent codes. Colour names are found by position in the palette, so
 * MATERIAL_COLORS and COLOR_NAMES must keep the same length and order. Every subscription label
 * goes through filterName, which picks the text by subscription type.
 */
package android.support.v7.com.johan.vertretungsplan.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.com.johan.vertretungsplan.storage.LocalSubscription;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.soltevio.vertretungsplan.objects.Substitution;
import com.soltevio.vertretungsplan.objects.subscription.ClassSubscription;
import com.soltevio.vertretungsplan.objects.subscription.Subscription;
import com.soltevio.vertretungsplan.objects.subscription.TeacherSubscription;
import com.soltevio.vertretungsplan.widget.VertretungsplanWidgetProvider;
import com.soltevio.vertretungsplan_2.R;

import org.threeten.bp.ZonedDateTime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers for colours, texts, widgets and pending intents shared by the screens.
 */
public class Utils {
    /**
     * The ordinal offsets each request code and the value count is its multiplier, so adding a
     * value shifts the code of every id.
     */
    public enum Type { NOTIFICATION, WIDGET_TITLE, WIDGET_LIST }

    /** The picker palette (material 500 shades), in the order of COLOR_NAMES. */
    public static final int[] MATERIAL_COLORS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7,
            0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E,
            0xFF607D8B};
    /**
     * Indexed in step with MATERIAL_COLORS by getColorDescription; both arrays hold 19 entries.
     */
    private static final int[] COLOR_NAMES = {R.string.color_red, R.string.color_pink,
            R.string.color_purple, R.string.color_deep_purple, R.string.color_indigo,
            R.string.color_blue, R.string.color_light_blue, R.string.color_cyan, R.string.color_teal,
            R.string.color_green, R.string.color_light_green, R.string.color_lime,
            R.string.color_yellow, R.string.color_amber, R.string.color_orange,
            R.string.color_deep_orange, R.string.color_brown, R.string.color_grey,
            R.string.color_blue_grey};

    public static String toHexColor(int color) {
        // Drops the alpha and pads to six hex digits, so 0x80FF5722 becomes #FF5722 and 0xFF0000FF
        // becomes #0000FF.
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public static @StringRes int getColorDescription(int color) {
        // Alpha is forced to full before comparing, so a translucent palette colour still gets its
        // name; any other colour falls through to the custom name.
        for (int i = 0; i < MATERIAL_COLORS.length; i++)
            if (MATERIAL_COLORS[i] == (color | 0xFF000000)) return COLOR_NAMES[i];
        return R.string.color_custom;
    }

    /** Redraws every home-screen widget. */
    public static void updateWidgets(Context context) {
        // Collects the ids of every placed widget of this provider and broadcasts the standard
        // update action naming all of them.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, VertretungsplanWidgetProvider.class));
        Intent intent = new Intent(context, VertretungsplanWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /** The class, the teacher, or (whole schedule) the schedule name. */
    private static String filterName(LocalSubscription s) {
        Subscription sub = s.getSubscription();
        if (sub instanceof ClassSubscription) return ((ClassSubscription) sub).getTheClass();
        if (sub instanceof TeacherSubscription) return ((TeacherSubscription) sub).getTeacher();
        return s.getScheduleName();
    }

    public static String subscriptionToString(LocalSubscription s) {
        // Example: class 5a at school X gives "5a · X".
        return filterName(s) + " · " + s.getSchoolName();
    }

    /** [0] the class, teacher or full-schedule text; [1] "School · Schedule". */
    public static String[] subscriptionToTwoStrings(LocalSubscription s, Context context) {
        Subscription sub = s.getSubscription();
        // Only class and teacher subscriptions show their filter; any other type gets the
        // localized full-schedule label, since the schedule name is already in the second string.
        String title = sub instanceof ClassSubscription || sub instanceof TeacherSubscription
                ? filterName(s) : context.getString(R.string.show_full_schedule);
        return new String[]{title, s.getSchoolName() + " · " + s.getScheduleName()};
    }

    public static String allSubscriptionsToString(List<LocalSubscription> subscriptions) {
        List<String> names = new ArrayList<>();
        for (LocalSubscription s : subscriptions) names.add(filterName(s));
        // An empty list gives an empty string.
        return join(names, ", ");
    }

    /** Distinct request codes per id and use. */
    public static int calculatePendingIntentRequestCode(long id, Type type) {
        // Packs id and use into one int: with three types, id 4 as WIDGET_LIST gives 4 * 3 + 2 =
        // 14. The long id is narrowed to int first, so only its low 32 bits count.
        return (int) id * Type.values().length + type.ordinal();
    }

    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
    }

    /** Like fromHtml, with &lt;ins&gt; in the plus colour and &lt;del&gt; struck through in the minus colour. */
    public static CharSequence fromHtmlColors(String html, Context context) {
        // Null passes straight through, so callers can hand in a missing text.
        if (html == null) return null;
        String plus = toHexColor(ContextCompat.getColor(context, R.color.notification_plus));
        String minus = toHexColor(ContextCompat.getColor(context, R.color.notification_minus));
        // This is plain string replacement, so only these exact lower-case tags without attributes
        // are rewritten. The del tag stays inside its font tag, so the text keeps its
        // strikethrough.
        return fromHtml(html.replace("<ins>", "<font color='" + plus + "'>").replace("</ins>", "</font>")
                .replace("<del>", "<font color='" + minus + "'><del>").replace("</del>", "</del></font>"));
    }

    public static String getDensityString(Resources res) {
        int dpi = res.getDisplayMetrics().densityDpi;
        // Each bucket takes every density up to its limit, so 400 dpi, above xhdpi's 320 but not
        // above xxhdpi's 480, gives "xxhdpi".
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    /** The colour darkened for the status bar. */
    public static int getStatusBarColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value is scaled to 80 %, so 1.0 becomes 0.8 while hue and saturation stay. The
        // result is opaque whatever the input alpha.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    public static boolean isLightBackground(int color) {
        // Alpha is forced to full so only the colour itself is judged; relative luminance above
        // 0.5 counts as light, which makes the palette yellow light and indigo dark.
        return ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5;
    }

    public static int getTextColorPrimary(int background, Context context) {
        // On a light background the text is black at alpha 0xDE (about 87 %); otherwise it is
        // opaque white.
        return isLightBackground(background) ? 0xDE000000 : Color.WHITE;
    }

    public static int getTextColorSecondary(int background, Context context) {
        // Secondary text is black at alpha 0x8A (about 54 %) or white at alpha 0xB3 (about 70 %).
        return isLightBackground(background) ? 0x8A000000 : 0xB3FFFFFF;
    }

    /** The subscription's colour for the substitution's type, else the substitution's own colour. */
    public static int getColor(Substitution substitution, LocalSubscription subscription) {
        // The map is raw and keyed by substitution type, and a present value is cast to Integer.
        // Without an entry, the substitution's colour text is parsed, which throws on text it
        // cannot read.
        Map colorMap = subscription.getColorMap();
        if (colorMap != null && colorMap.get(substitution.getType()) != null)
            return (Integer) colorMap.get(substitution.getType());
        return Color.parseColor(substitution.getColor());
    }

    public static String formatClassesList(Set<String> classes) {
        // A null set gives an empty string; otherwise the set's iteration order is kept.
        return classes == null ? "" : join(classes, ", ");
    }

    public static String join(Collection<String> parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    public static String streamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 4 KB chunks until read returns -1. Decoding as UTF-8 happens only at the end,
        // so a character split across two chunks stays whole. Closing the stream is left to the
        // caller.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    public static CharSequence relativeTimeSpan(ZonedDateTime time) {
        // Measured from now in the default locale, so an update five minutes ago reads as a phrase
        // like "5 minutes ago".
        return DateUtils.getRelativeTimeSpanString(time.toInstant().toEpochMilli());
    }
}
