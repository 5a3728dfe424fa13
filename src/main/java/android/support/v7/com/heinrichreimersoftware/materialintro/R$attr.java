/*
 * Holds a single attribute identifier, colorPrimary, read statically.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$attr {

    /**
     * This value, 2130903272, also appears in R$styleable.AppCompatTheme.
     */
    public static final int colorPrimary = 2130903272;
}
