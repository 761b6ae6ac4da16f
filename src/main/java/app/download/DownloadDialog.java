/*
 * Progress dialog fragment for a download, reachable from callbacks through the static instance
 * that is set when it is created. The download length is kept in the saved state under FILE_LENGTH
 * and read back when the dialog is rebuilt, so a recreated dialog keeps the total size. Building
 * the dialog configures a StatusAlertDialog with a progress wheel, loaded animations and an
 * optional custom view whose confirm button is wired to a ViewActionListener.
 */
package app.download;

import alert.CollapseAnimation;
import alert.ProgressWheelConfig;
import alert.StatusAlertDialog;
import alert.TouchEffects;

import app.promo.ViewActionListener;
import app.search.ui.AnimationListenerHandler;
import app.database.PearlUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;

import androidx.fragment.app.m_2;

import com.lansano.pearldroid.R;
import com.daimajia.numberprogressbar.NumberProgressBar;

public class DownloadDialog extends m_2 {
    /**
     * Shared with DownloadCallback, which reads it on every event and sets it back to null when
     * the download ends or fails.
     */
    public static DownloadDialog instance = null;
    public StatusAlertDialog mProgressDialog;
    public NumberProgressBar mProgressBar;
    public View mView;
    /**
     * Total size reported by the start event; zero until then, or the restored value after
     * recreation.
     */
    public long fileLength;

    @Override
    public final void B(Bundle savedInstanceState) {
        PearlUtils.toLogString("onCreate");
        super.B(savedInstanceState);
        // Set on each creation, so a recreated fragment replaces the previous one as the target of
        // progress events.
        instance = this;
    }

    @Override
    public final void J(Bundle outState) {
        outState.putLong("FILE_LENGTH", fileLength);
        super.J(outState);
    }

    @Override
    public final Dialog c0(Bundle savedInstanceState) {
        PearlUtils.toLogString("onCreateDialog");

        Context context = S();

        if (savedInstanceState != null) {
            // Restored only when there is saved state; a first creation keeps whatever value was
            // set before.
            fileLength = savedInstanceState.getLong("FILE_LENGTH");
        }

        mProgressDialog = new StatusAlertDialog(context, R.style.DownloadMProgressDialog);
        mProgressDialog.hideConfirmButton = false;
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        ProgressWheelConfig progressConfig = new ProgressWheelConfig();
        // One pixel is added to the dimension resource, so a width of 4 px becomes 5 px.
        progressConfig.barWidth = context.getResources().getDimensionPixelSize(R.dimen.download_bar_width) + 1;
        progressConfig.barColor = context.getResources().getColor(R.color.download_bar_color);
        progressConfig.spinSpeed = -1.0F;
        progressConfig.rimWidth = context.getResources().getDimensionPixelOffset(R.dimen.download_rim_width);
        mProgressDialog.progressConfig = progressConfig;
        mProgressDialog.inAnimation = TouchEffects.loadAnimation(mProgressDialog.getContext(), R.anim.download_in_animation);
        mProgressDialog.inAnimationSet = (AnimationSet) TouchEffects.loadAnimation(mProgressDialog.getContext(), R.anim.download_in_animation_set);
        mProgressDialog.outAnimation = TouchEffects.loadAnimation(mProgressDialog.getContext(), R.anim.download_out_animation);
        mProgressDialog.outAnimationSet = (AnimationSet) TouchEffects.loadAnimation(mProgressDialog.getContext(), R.anim.download_out_animation_set);
        mProgressDialog.modalInAnimation = (AnimationSet) TouchEffects.loadAnimation(mProgressDialog.getContext(), R.anim.download_modal_in_animation);
        mProgressDialog.modalOutAnimation = (AnimationSet) TouchEffects.loadAnimation(mProgressDialog.getContext(), R.anim.download_modal_out_animation);
        mProgressDialog.modalOutAnimation.setAnimationListener(new AnimationListenerHandler(mProgressDialog, 2));
        mProgressDialog.collapseAnimation = new CollapseAnimation(mProgressDialog);
        mProgressDialog.collapseAnimation.setDuration(120L);

        mProgressDialog.setMessage(context.getString(R.string.download_text));
        // These override the cancelable settings made above, so back and outside touches cannot
        // dismiss the dialog during the download.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (mProgressDialog.cancelButton != null) {
            mProgressDialog.cancelButton.setVisibility(View.GONE);
        }
        // This also replaces the earlier false value, so the dialog's own confirm button stays
        // hidden and the custom view's button is used instead.
        mProgressDialog.hideConfirmButton = true;
        mProgressDialog.customView = mView;
        // The custom view is inserted only when the dialog already has a frame to hold it, and in
        // that case the title is hidden.
        if (mView != null && mProgressDialog.customViewFrame != null) {
            mProgressDialog.customViewFrame.addView(mView);
            mProgressDialog.customViewFrame.setVisibility(View.VISIBLE);
            mProgressDialog.titleView.setVisibility(View.GONE);
        }

        if (mView != null) {
            mView.findViewById(R.id.download_confirm_button).setOnClickListener(new ViewActionListener(this, 29));
        }
        return mProgressDialog;
    }
}
