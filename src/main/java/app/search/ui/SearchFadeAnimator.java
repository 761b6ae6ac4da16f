package app.search.ui;

import android.view.View;
import android.view.animation.Animation;

import app.animation3.AnimationListenerAdapter;
import app.database.PearlUtils;
import app.panel.SettingsMenuController;
import app.ui.ViewUtils;
import app.belravo.VisualGraphView;
import com.lansano.pearldroid.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * After the fade ends, shrinks the search field's height and the hint's width to zero.
 */
public final class SearchFadeAnimator extends AnimationListenerAdapter {

    public final View contentView;
    public final boolean hidden;
    public final SlidingMenu menu;
    public final SettingsMenuController host;
    public final View hintView;

    public SearchFadeAnimator(SettingsMenuController host, SlidingMenu menu, boolean hidden) {
        this.host = host;
        this.menu = menu;
        View rawView = this.menu.findViewById(R.id.search_field);
        this.contentView = rawView;
        View clickableView = this.menu.findViewById(R.id.searchHintText);
        this.hintView = clickableView;
        this.hidden = hidden;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PearlUtils.toLogString("end of fade animation");

        View rawView = this.contentView;
        // Alpha is set to 0 first, so both views stay invisible while they collapse.
        rawView.setAlpha(0);
        View clickableView = this.hintView;
        clickableView.setAlpha(0);

        // Starts at 44 scaled by scale2, so 88 px at a scale of 2. The hint shrinks from 30 dp of
        // width.
        Animation upAnimation = new SizeAnimation((int)(VisualGraphView.scale2 * 44f), 0, rawView, false);
        upAnimation.setDuration(400);
        upAnimation.setFillAfter(true);
        upAnimation.setFillBefore(false);
        // Only the height animation has a listener; its end finishes the collapse. Both run 400
        // ms, so they end together.
        upAnimation.setAnimationListener(new AnimationEndHandler(this, 1));

        Animation netUpAnim = new SizeAnimation(ViewUtils.dpToPx(clickableView.getContext(), 30), 1, clickableView,false);
        netUpAnim.setDuration(400);
        netUpAnim.setFillAfter(true);
        netUpAnim.setFillBefore(false);

        rawView.startAnimation(upAnimation);
        clickableView.startAnimation(netUpAnim);
    }
}
