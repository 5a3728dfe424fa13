/*
 * Lets a view receive a parallax offset passed in by its slide.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro.view.parallax;

public interface Parallaxable {
    void setOffset(float offset);
}
