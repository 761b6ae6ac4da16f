/*
 * Image button that flips between a right-arrow and a left-arrow image on each click and passes
 * the clicked view on to an optional JsCallback consumer.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.lansano.pearldroid.R;

import app.database.PearlUtils;
import app.net2.DrawableUtils;

import util.cache.JsCallback;

@SuppressLint("AppCompatCustomView")
public class TextToolSwitchButton extends ImageButton implements OnClickListener {

    public JsCallback clickConsumer;
    public boolean toggled = false;

    public TextToolSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnClickConsumer(JsCallback clickConsumer) {
        // Replaces any earlier consumer, and null stops forwarding.
        this.clickConsumer = clickConsumer;

    }

    public void onClick(View v) {
        PearlUtils.toLogString("toggle text switch ");
        // toggled starts false, so the first click shows the right arrow, the second click the
        // left, and so on.
        toggled = !toggled;
        int drawableId = toggled ?  R.drawable.edit_arrows_right
                : R.drawable.edit_arrows_left;
        setImageDrawable(DrawableUtils.getDrawableCompat(getContext(), drawableId));
        // Without a consumer, the image still flips but nothing else is told.
        if(clickConsumer != null) {
            clickConsumer.accept(v);
        }
    }

}
