/*
 * Holds int identifiers for two dimension resources, read statically.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$dimen {

    public static final int mi_button_cta_height = 2131099824;
    public static final int mi_y_offset = 2131099826;
}
