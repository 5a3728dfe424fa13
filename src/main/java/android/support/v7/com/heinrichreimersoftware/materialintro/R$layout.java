/*
 * Holds int identifiers for two layout resources, read statically.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$layout {

    public static final int activity_intro = 2131492895;
    public static final int fragment_simple_slide = 2131492934;
}
