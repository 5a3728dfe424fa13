/*
 * Holds three fixed int arrays, one per styleable name; the last two have identical contents.
 */
package android.support.v7.com.johan.vertretungsplan_2;

public abstract class R$styleable {
    public static final int[] DrawShadowFrameLayout = {2130903859, 2130903860};
    public static final int[] VectorDrawableButton = {2130903095, 2130903385};
    public static final int[] VectorDrawableTextView = {2130903095, 2130903385};
}
