/*
 * Holds int identifiers for view ids, read statically; every name shares the mi_ prefix of the
 * other resource groups.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$id {

    /**
     * The values are sorted by name, not by use, and are strictly increasing, so no two names
     * share an identifier.
     */
    public static final int mi_button_cta = 2131296587;
    public static final int mi_button_next = 2131296589;
    public static final int mi_button_skip = 2131296590;
    public static final int mi_description = 2131296591;
    public static final int mi_frame = 2131296592;
    public static final int mi_image = 2131296593;
    public static final int mi_pager = 2131296594;
    public static final int mi_pager_indicator = 2131296595;
    public static final int mi_title = 2131296596;
}
