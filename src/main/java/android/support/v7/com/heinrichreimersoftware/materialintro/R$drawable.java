/*
 * Holds int identifiers for drawable resources, read statically from an abstract class that cannot
 * be instantiated.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro;

public abstract class R$drawable {

    public static final int ic_finish = 2131165352;
    public static final int ic_next = 2131165362;
    public static final int ic_next_finish = 2131165363;
    public static final int ic_previous = 2131165366;
    public static final int ic_skip = 2131165377;
}
