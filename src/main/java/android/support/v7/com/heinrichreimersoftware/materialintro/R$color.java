/*
 * Holds int identifiers for color resources, read statically from an abstract class that cannot be
 * instantiated.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$color {

    /**
     * Icon, primary-text and secondary-text colors each come as a dark/light pair, while
     * mi_status_bar_background has no pair.
     */
    public static final int mi_icon_color_dark = 2131034262;
    public static final int mi_icon_color_light = 2131034263;
    public static final int mi_status_bar_background = 2131034265;
    public static final int mi_text_color_primary_dark = 2131034266;
    public static final int mi_text_color_primary_light = 2131034267;
    public static final int mi_text_color_secondary_dark = 2131034268;
    public static final int mi_text_color_secondary_light = 2131034269;
}
