/*
 * Forwards parallax offsets to the first Parallaxable view found in this fragment's layout. The
 * search runs once, when the fragment's view is created, and its result is kept for every later
 * setOffset call.
 */
package android.support.v7.com.heinrichreimersoftware.materialintro.view.parallax;

import android.os.Bundle;
import android.support.v7.com.heinrichreimersoftware.materialintro.app.SlideFragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class ParallaxSlideFragment extends SlideFragment implements Parallaxable {
    private Parallaxable parallaxLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        parallaxLayout = findParallaxLayout(view);
    }

    /**
     * Does a breadth-first search from the given root and returns the nearest Parallaxable, or
     * null if there is none. Children of each group are queued in reverse index order, so among
     * views at the same depth the last child is checked first.
     */
    public Parallaxable findParallaxLayout(View view) {
        final List<View> viewQueue = new LinkedList<>();
        viewQueue.add(view);

        while (!viewQueue.isEmpty()) {
            view = viewQueue.remove(0); // Will be first item at each iteration
            if (view instanceof Parallaxable) {
                return (Parallaxable) view;
            } else if (view instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) view;
                for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                    viewQueue.add(viewGroup.getChildAt(i));
                }
            }
        }

        return null;
    }

    @Override
    public void setOffset(float offset) {
        // Offsets that arrive before onViewCreated, or when the layout has no Parallaxable, are
        // ignored.
        if (parallaxLayout != null) {
            parallaxLayout.setOffset(offset);
        }
    }
}
