/*
 * Holds one string resource identifier, read statically.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$string {

    public static final int mi_label_button_cta = 2131820749;
}
