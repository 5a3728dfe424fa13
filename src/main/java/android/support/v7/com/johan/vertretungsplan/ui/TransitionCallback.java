package android.support.v7.com.johan.vertretungsplan.ui;

import android.transition.Transition;

/**
 * A TransitionListener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class TransitionCallback implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {}

    @Override
    public void onTransitionEnd(Transition transition) {}

    @Override
    public void onTransitionCancel(Transition transition) {}

    @Override
    public void onTransitionPause(Transition transition) {}

    @Override
    public void onTransitionResume(Transition transition) {}
}
