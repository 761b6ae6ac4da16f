/*
 * Runs the follow-up step when one of several search animations ends, picking the step by kind and
 * casting owner to the type that kind expects. Kind 0 chains a slide-in animation onto two views
 * held by a MultiTypeWorker. Kind 1 finishes collapsing the search field after
 * SearchFadeAnimator's shrink and resizes the settings menu. Kinds 2 and 3 make a view invisible,
 * and any other kind removes a suggestion panel from the layout. An owner of the wrong type for
 * its kind makes the cast throw.
 */
package app.search.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.animation3.AnimationListenerAdapter;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import app.navigation.NavigationBar;
import app.recording.ViewLayoutListener;
import app.suggest.SuggestionPanel;
import com.lansano.pearldroid.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public final class AnimationEndHandler extends AnimationListenerAdapter {

    public final Object owner;
    public final int kind;

    public AnimationEndHandler(Object owner,int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch (kind) {
        case 0:
            MultiTypeWorker multiTypeWorker = ((MultiTypeWorker)owner);
            // The menu, first in the worker, supplies the context for loading the slide-in
            // animation.
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(((SlidingMenu) multiTypeWorker.first).getContext(),  R.anim.slidein_to_left);
            fadeOutAnimation.setDuration(400);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setFillBefore(true);
            // AnimationListenerHandler kind 0 resets both views' alpha to 1 when this animation
            // starts and clears the search field's focus flag when it ends.
            fadeOutAnimation.setAnimationListener(new AnimationListenerHandler(this, 0));
            ((View) multiTypeWorker.second).startAnimation(fadeOutAnimation);
            ((View) multiTypeWorker.third).startAnimation(fadeOutAnimation);
            break;
        case 1:
            PearlUtils.toLogString("end of up animation");
            SearchFadeAnimator searchFadeAnimator = (SearchFadeAnimator) owner;
            View contentView = searchFadeAnimator.contentView;
            // After the shrink, the height is fixed at 0 and the view is set to GONE, so the
            // collapsed state holds once the animation stops applying.
            contentView.getLayoutParams().height = 0;
            contentView.setVisibility(View.GONE);
            searchFadeAnimator.menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, 1));
            searchFadeAnimator.host.configureMenuWidth();
            break;
        case 2:
            NavigationBar navigationBar = (NavigationBar) owner;
            // INVISIBLE keeps the container's space in the layout; the default branch uses GONE,
            // which frees the space.
            navigationBar.searchContainer.setVisibility(View.INVISIBLE);
            break;
        case 3:
            View view = (View) owner;
            view.setVisibility(View.INVISIBLE);
            break;
        default:
            View panelView = (View) ((SuggestionPanel) owner).panelView;
            panelView.setVisibility(View.GONE);
            break;
        }
    }
}
