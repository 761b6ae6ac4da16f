/*
 * Shows the help screen as a pager of slide fragments with a circle indicator, a secondary button
 * and a close button, driven by the mode and HelpVariant of its HelpArguments controller. Mode 1
 * inflates a plain layout and animates the whole root view. Other modes inflate through AppUtils,
 * attach click handlers and animate only the child 2131231186. Back presses step the pager back a
 * page before anything else.
 */
package app.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansano.view.PTViewPager;
import com.google.android.gms.internal.play_billing.C_2;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import actions.ActionList;

import app.util.BitUtils;

import app.customize.ClickHandler;

import app.database.PearlUtils;

import app.promo.Dispatcher;

import app.ui.ViewUtils;

import app.util2.AppUtils;

import app.welcome.GettingStartedSlideFragment;

import controller.fragment.ControlledFragment;

import controller.fragment.AnimationEndListener;

import controller.fragment.FragmentClickListener;

public final class HelpPageFragment extends ControlledFragment<HelpArguments> {
    public PTViewPager pager;
    public ImageView closeButton;

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view;
        int mode = this.controller.mode;
        int visibility = View.VISIBLE;
        // Mode 1 inflates directly; other modes inflate through AppUtils and also get a
        // ClickHandler(this, 4) attached via AppUtils.setClickListeners.
        if (mode == 1) {
            view = layoutInflater.inflate(2131427479, viewGroup, false);
        } else {
            view = AppUtils.inflateLayout(layoutInflater, viewGroup, 2131427479, this);
            AppUtils.setClickListeners(view, new ClickHandler(this, 4));
        }
        TextView textView = (TextView) view.findViewById(2131231183);
        textView.setText(2131625061);
        textView.setVisibility(View.VISIBLE);
        ArrayList buildPages = buildPages();
        // The adapter holds the list built here, so the pager's page count is the number of slides
        // from buildPages.
        HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(S().k(), buildPages);
        PTViewPager pTViewPager = (PTViewPager) view.findViewById(2131231195);
        this.pager = pTViewPager;
        pTViewPager.setAdapter(helpPagerAdapter);
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view.findViewById(2131231216);
        circlePageIndicator.setViewPager(this.pager);
        circlePageIndicator.setSnap(true);
        // Page-change events are registered on the indicator rather than set on the pager
        // directly.
        circlePageIndicator.setOnPageChangeListener(new Dispatcher(this, 9));
        View findViewById = view.findViewById(2131230861);
        findViewById.setOnClickListener(new FragmentClickListener(this, 0));
        // This button is made INVISIBLE, keeping its layout space, when ViewUtils.useScaledOffset
        // is set or in mode 1; otherwise it keeps its layout visibility.
        if (ViewUtils.useScaledOffset) {
            findViewById.setVisibility(View.INVISIBLE);
        } else if (this.controller.mode == 1) {
            findViewById.setVisibility(View.INVISIBLE);
        }
        view.findViewById(2131231237).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) view.findViewById(2131231179);
        this.closeButton = imageView;
        imageView.setImageResource(2131165373);
        this.closeButton.setOnClickListener(new ClickHandler(this, 4));
        // Outside mode 1, the close button hides when useScaledOffset is set and otherwise reuses
        // the VISIBLE default from the start of the method; mode 1 always shows it.
        if (this.controller.mode != 1) {
            if (ViewUtils.useScaledOffset) {
                visibility = View.INVISIBLE;
            }
            this.closeButton.setVisibility(visibility);
        } else {
            this.closeButton.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /** Pager scroll-state changes need nothing here: the close button follows page selection. */
    public final void onPagerStateChanged() {
    }

    /**
     * Back moves one page left, for example from page 3 to page 2. Only on page 0 outside mode 1
     * is setBackNavigation(false) called; in mode 1, page 0 does nothing.
     */
    @Override
    public final void popBackStack() {
        if (this.pager.getCurrentItem() > 0) {
            this.pager.setCurrentItem(this.pager.getCurrentItem() - 1);
        } else if (this.controller.mode != 1) {
            ControlledFragment.setBackNavigation(false);
        }
    }

    @Override
    public final void playAppearAnimation(View view, ActionList actionList) {
        if (this.controller.mode == 1) {
            super.playAppearAnimation(view, actionList);
        } else {
            super.playAppearAnimation(view.findViewById(2131231186), actionList);
        }
    }

    @Override
    public final void playOpeningAnimation(View view) {
        if (this.controller.mode == 1) {
            super.playOpeningAnimation(view);
        } else {
            super.playOpeningAnimation(view.findViewById(2131231186));
        }
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener fragmentAnimationEndListener) {
        // A null list is logged and replaced by an empty one, so the code below can read and set
        // its performed flag.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }
        // A list that has already run still marks the fragment as animating and then ends at once
        // with a null argument, so the listener finishes without a second run.
        if (actionList.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            fragmentAnimationEndListener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // The list is flagged before the animation starts, so a repeat call with the same list
        // takes the skip path.
        actionList.performed = true;
        if (this.controller.mode == 1) {
            C_2.U(m(), this.I, actionList, fragmentAnimationEndListener);
        } else {
            C_2.U(m(), this.I.findViewById(2131231186), actionList, fragmentAnimationEndListener);
        }
    }

    public final ArrayList buildPages() {
        ArrayList pages = new ArrayList();
        int i = 0;
        while (true) {
            HelpVariant helpVariant = this.controller.variant;
            int[] resourceIds = helpVariant.resourceIds;
            // Exactly five slides are built, matching the five resource ids HelpVariant asserts
            // for each variant. Each slide gets the mode through BitUtils.ordinal as CONTEXT, the
            // variant ordinal as CONTENT, and its index 0 to 4 as POSITION.
            if (i < 5) {
                int mode = this.controller.mode;
                Fragment gettingStartedSlideFragment = new GettingStartedSlideFragment();
                Bundle args = new Bundle();
                args.putInt("CONTEXT", BitUtils.ordinal(mode));
                args.putInt("CONTENT", helpVariant.ordinal());
                args.putInt("POSITION", i);
                gettingStartedSlideFragment.W(args);
                pages.add(gettingStartedSlideFragment);
                i++;
            } else {
                return pages;
            }
        }
    }
}
