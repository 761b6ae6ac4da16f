/*
 * Shows a preview of a tree's background with a seek bar that sets its alpha, and stores the
 * chosen value in CustomizeBackgroundAlphaController.alpha as a percentage. The slider uses a
 * two-part scale: the left half covers alpha 0 to 0.3 and the right half 0.3 to 0.4. updateAlpha
 * converts progress to alpha and alphaToProgress converts it back. Each slider move updates the
 * controller and redraws the preview from its source bitmap. popBackStack persists the value
 * before back navigation.
 */
package app.avatar;

import app.customize.ViewLayoutListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import actions.ActionList;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;
import com.lansano.pearldroid.R;
import app.database.PearlUtils;
import app.dispatch4.ActionDispatcher;
import app.ui.ViewUtils;
import app.promo.ViewActionListener;
import app.tree.PearlTree;
import app.tree.SpaceProvider;
import app.util2.ActionPolicy;
import app.util2.AppUtils;

public final class CustomizeBackgroundAlphaFragment extends ControlledFragment<CustomizeBackgroundAlphaController> {
    /**
     * Image view showing the background preview; createView assigns it and updateAlpha redraws it.
     */
    public ImageView previewView;

    // Maps seek bar progress 0..50 to alpha 0..0.3 and 50..100 to alpha 0.3..0.4
    public static void updateAlpha(CustomizeBackgroundAlphaFragment customizeBackgroundAlphaFragment, int i) {
        // For example, progress 25 gives 0.15 and progress 75 gives (25*0.4 + 25*0.3)/50 = 0.35.
        float f;
        if (i <= 50) {
            f = (i * 0.3f + (50 - i) * 0.0f) / 50.0f;
        } else {
            f = ((i - 50) * 0.4f + (100 - i) * 0.3f) / 50.0f;
        }
        PearlUtils.toLogString("set alpha", Float.valueOf(f), "for progress", Integer.valueOf(i));
        CustomizeBackgroundAlphaController alphaController = customizeBackgroundAlphaFragment.controller;
        // The controller keeps a truncated whole percent, so progress 50 stores 30.
        int newAlpha = (int) (f * 100.0f);
        if (newAlpha != alphaController.alpha) {
            PearlUtils.toLogString("setAlpha", Integer.valueOf(newAlpha));
            alphaController.alpha = newAlpha;
        }
        CustomizeBackgroundAlphaController customizeBackgroundAlphaController = customizeBackgroundAlphaFragment.controller;
        if (customizeBackgroundAlphaController.sourceBitmap != null) {
            // The preview uses the progress derived back from the stored percent rather than the
            // raw slider value, so it matches what will be saved.
            int alphaToProgress = alphaToProgress(Math.round(customizeBackgroundAlphaController.alpha) / 100.0f);
            customizeBackgroundAlphaFragment.previewView.setImageBitmap(ActionPolicy.blurBitmap(customizeBackgroundAlphaFragment.controller.sourceBitmap, alphaToProgress));
            customizeBackgroundAlphaFragment.previewView.setAlpha(ActionPolicy.getSizeFactor(alphaToProgress));
        }
    }

    // Inverse of the mapping in updateAlpha
    public static int alphaToProgress(float f) {
        // Zero and any negative alpha map to progress 0.
        if (f <= 0.0f) {
            return 0;
        }
        // The upper band is linear, taking alpha 0.3 to about 50 and 0.4 to about 100; the int
        // cast truncates toward zero.
        return (int) (f <= 0.3f ? (f - 0.0f) * 50.0f / 0.3f : ((f - 0.3f) * 100.0f + (0.4f - f) * 50.0f) / 0.099999994f);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflateLayout = AppUtils.inflateLayout(layoutInflater, viewGroup, R.layout.fragment_edit_tree_change_background_alpha, null);
        this.previewView = (ImageView) inflateLayout.findViewById(R.id.background_image);
        PearlTree tree = ((SpaceProvider) this.controller.node).getTree();
        // The OK button gets a fragment listener with code 0, and the views found by
        // setClickListeners get one with code 2.
        inflateLayout.findViewById(R.id.button_ok).setOnClickListener(new FragmentClickListener(this, 0));
        AppUtils.setClickListeners(inflateLayout, new ViewActionListener(this, 2));
        ((TextView) inflateLayout.findViewById(R.id.textview_hint)).setText(R.string.edit_tree_background_alpha_hint);
        // -1 marks an alpha not yet taken from the tree; any other value already in the controller
        // is kept.
        if (this.controller.alpha == -1) {
            float hashAlpha = ActionPolicy.getHashAlpha(tree);
            CustomizeBackgroundAlphaController alphaController = this.controller;
            int i = (int) (hashAlpha * 100.0f);
            if (i != alphaController.alpha) {
                PearlUtils.toLogString("setAlpha", Integer.valueOf(i));
                alphaController.alpha = i;
            }
        }
        ActionDispatcher actionDispatcher = new ActionDispatcher(this, this.previewView);
        // The image is loaded with the tree's stored alpha, not the controller's, through an
        // ActionDispatcher bound to this fragment and the preview view.
        AppUtils.loadBackgroundImage(this.previewView, tree, ActionPolicy.getHashAlpha(tree), actionDispatcher);
        View findViewById = inflateLayout.findViewById(R.id.content_container);
        // With scaled offsets, a LayoutSizeListener is attached to the root together with the
        // content container. Without them, the bottom background and bar are shown, and the bar
        // gets the same code-2 listener.
        if (ViewUtils.useScaledOffset) {
            inflateLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(inflateLayout, findViewById, 1));
        }
        View findViewById2 = inflateLayout.findViewById(R.id.content_container);
        findViewById2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(findViewById2, 1));
        SeekBar seekBar = (SeekBar) inflateLayout.findViewById(R.id.seekBarAlpha);
        // Progress is set before the listener is attached, so this initial position does not call
        // updateAlpha.
        seekBar.setProgress(alphaToProgress(this.controller.alpha / 100.0f));
        seekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this, this.previewView));
        if (!ViewUtils.useScaledOffset) {
            inflateLayout.findViewById(R.id.rect_background_bot).setVisibility(View.VISIBLE);
            inflateLayout.findViewById(R.id.relative_main_layout_bot_bar).setOnClickListener(new ViewActionListener(this, 2));
        }
        inflateLayout.findViewById(R.id.rect_background_top).setVisibility(View.GONE);
        return inflateLayout;
    }

    @Override
    public final void popBackStack() {
        // Alpha is written before back navigation starts, and persistAlpha skips the write when
        // the value matches the stored one.
        this.controller.persistAlpha();
        ControlledFragment.setBackNavigation(false);
    }

    @Override
    public final void playAppearAnimation(View view, ActionList actionList) {
        // Only the left panel animates, not the whole view.
        super.playAppearAnimation(view.findViewById(R.id.layout_left_panel), actionList);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.layout_left_panel));
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener animationEndListener) {
        // A null parameter set is replaced with an empty one so that the flag below can be read.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }
        // An animation already played for these parameters is not replayed. The end listener is
        // called at once with null, so the caller still gets its callback.
        if (actionList.animationPerformed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // The flag is set before the animation starts, so a second call with the same parameters
        // does not run it again.
        actionList.animationPerformed = true;
        com.google.android.gms.internal.play_billing.C_2.U(getHostActivity(), this.I.findViewById(R.id.layout_left_panel), actionList, animationEndListener);
    }
}
