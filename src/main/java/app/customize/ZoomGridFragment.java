/*
 * Screen for choosing a tree's grid zoom. It shows a faint background image, a placeholder grid of
 * 40 items laid out with the column count of the current zoom, and a seek bar whose changes go to
 * ZoomSeekListener together with the grid and adapter. The zoom level lives on the ZoomCustomizer
 * controller: it is taken from the tree's custom parameters when it is still 0, and popBackStack
 * persists it. performAnimation plays a given ActionList at most once.
 */
package app.customize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import actions.ActionList;
import app.avatar.LayoutSizeListener;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.picks.PicksAdapter;
import app.promo.ViewActionListener;
import app.tree.GridZoom;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.ui.ViewUtils;
import app.util2.ActionPolicy;
import app.util2.AppUtils;

import com.lansano.api.amf.tree.TreeCustomParametersAmf;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import flex.messaging.io.ArrayList;

import java.net.URL;

public final class ZoomGridFragment extends ControlledFragment<ZoomCustomizer> {
    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflateLayout = AppUtils.inflateLayout(layoutInflater, viewGroup, 2131427468, null);
        ImageView imageView = (ImageView) inflateLayout.findViewById(2131231178);
        PearlTree pearlTree = ((SpaceProvider) this.controller.node).getTree();
        inflateLayout.findViewById(2131230861).setOnClickListener(new FragmentClickListener(this, 0));
        AppUtils.setClickListeners(inflateLayout, new ViewActionListener(this, 1));
        ((TextView) inflateLayout.findViewById(2131231183)).setText(2131624393);
        // Background image size 1 in scaled-offset mode, 2 otherwise.
        int backgroundSize = ViewUtils.useScaledOffset ? 1 : 2;
        URL backgroundUrl = ActionPolicy.buildImageUrl(null, backgroundSize, false);
        PearlUtils.toLogString("using background url", backgroundUrl);
        PearlUtils.loadImageWithCallback(imageView, backgroundUrl, SessionManager.instance.downloadQueue, null, false);
        PearlUtils.toLogString("using alpha", Float.valueOf(0.05f));
        // An alpha of 0.05 leaves the image at 5% opacity behind the grid.
        imageView.setAlpha(0.05f);
        View findViewById = inflateLayout.findViewById(2131231017);
        if (ViewUtils.useScaledOffset) {
            inflateLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(inflateLayout, findViewById, 1));
        }
        View findViewById2 = inflateLayout.findViewById(2131231017);
        findViewById2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(findViewById2, 1));
        // Without a zoom level yet, take the one stored in the tree's custom parameters
        ZoomCustomizer zoomCustomizer = this.controller;
        // A zoom level of 0 means none is set yet. A tree without custom parameters also yields 0,
        // so the level then stays 0.
        if (zoomCustomizer.zoomLevel == 0) {
            int defaultColumns = GridZoom.defaultColumns;
            TreeCustomParametersAmf customParameters = pearlTree.customParameters;
            int treeZoom;
            if (customParameters != null) {
                treeZoom = customParameters.zoom;
            } else {
                treeZoom = 0;
            }
            if (treeZoom != zoomCustomizer.zoomLevel) {
                PearlUtils.toLogString("setZoom", Integer.valueOf(treeZoom));
                zoomCustomizer.zoomLevel = treeZoom;
            }
        }
        int columns = GridZoom.columnsFor(this.controller.zoomLevel);
        GridView gridView = (GridView) inflateLayout.findViewById(2131231906);
        gridView.setVisibility(View.VISIBLE);
        PicksAdapter picksAdapter = new PicksAdapter(this, m(), new ArrayList());
        // Forty blank placeholder objects fill the grid; only their count matters for previewing
        // the column layout.
        for (int index = 0; index < 40; index++) {
            picksAdapter.insert(new Object(), 0);
        }
        gridView.setOnTouchListener(new PressTouchListener(0));
        gridView.setAdapter(picksAdapter);
        gridView.setNumColumns(columns);
        SeekBar seekBar = (SeekBar) inflateLayout.findViewById(2131231018);
        // Seek bar position derived from the zoom level
        int progress = (this.controller.zoomLevel - 2) * 4 / -4;
        PearlUtils.toLogString("set progress", Integer.valueOf(progress));
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new ZoomSeekListener(this, gridView, picksAdapter));
        // The extra controls show only outside scaled-offset mode.
        if (!ViewUtils.useScaledOffset) {
            inflateLayout.findViewById(2131231237).setVisibility(View.VISIBLE);
            inflateLayout.findViewById(2131231172).setOnClickListener(new ViewActionListener(this, 1));
        }
        inflateLayout.findViewById(2131231562).setVisibility(View.GONE);
        return inflateLayout;
    }

    @Override
    public final void popBackStack() {
        // The chosen zoom is persisted before back navigation so that seek bar changes survive
        // leaving the screen.
        this.controller.persistZoom();
        ControlledFragment.setBackNavigation(false);
    }

    @Override
    public final void playAppearAnimation(View view, ActionList actionList) {
        super.playAppearAnimation(view.findViewById(2131231186), actionList);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(2131231186));
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener animationEndListener) {
        // A missing action list is replaced by an empty one, so the animation path still runs.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }
        // A list already performed still marks the fragment animating, then calls the end listener
        // at once with null.
        if (actionList.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // Marked performed before the animation starts, so a repeated call takes the skip path
        // above.
        actionList.performed = true;
        C_2.U(m(), this.I.findViewById(2131231186), actionList, animationEndListener);
    }
}
