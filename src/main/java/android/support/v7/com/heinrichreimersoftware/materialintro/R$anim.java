/*
 * Holds named int identifiers for animation resources; the abstract class is only read statically.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$anim {

    public static final int fade_in = 2130772001;
    public static final int fade_out = 2130772002;
    public static final int shake = 2130772009;
}
