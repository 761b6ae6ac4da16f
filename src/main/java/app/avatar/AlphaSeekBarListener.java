/*
 * Forwards every seek bar progress change, whether made by the user or by code, to
 * CustomizeBackgroundAlphaFragment.updateAlpha for the fragment given at construction; touch start
 * and stop do nothing.
 */
package app.avatar;

import android.widget.ImageView;
import android.widget.SeekBar;

public final class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final CustomizeBackgroundAlphaFragment fragment;

    public AlphaSeekBarListener(CustomizeBackgroundAlphaFragment customizeBackgroundAlphaFragment, ImageView imageView) {
        this.fragment = customizeBackgroundAlphaFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw progress is passed on unchanged; updateAlpha converts it.
        CustomizeBackgroundAlphaFragment.updateAlpha(this.fragment, progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
