/*
 * Holds one plurals resource identifier, read statically.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$plurals {

    public static final int mi_label_grant_permission = 2131689472;
}
