/*
 * Draws one label, chosen by type, into a bitmap and attaches that bitmap as a child sprite of a
 * view that is added to a deck. getDrawMode maps the type to a string resource, and the
 * constructor renders that string horizontally centred in a scaled 90 by 30 bitmap.
 */
package app.garvivan;

import com.lansano.pearldroid.R;

import app.callbacks.DeckView;
import app.belravo.VisualGraphView;
import app.graphics.Entity;
import app.sprite2.BitmapSprite;
import app.core.SessionManager;
import app.state.UserSpaces;
import view.GlBaseView;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class GoPremiumTextSprite extends GlBaseView {

	public final int type;

	public GoPremiumTextSprite(DeckView deckView, int type) {
		// type must be set before getDrawMode runs a few lines below, because the chosen string
		// depends on it.
		this.type = type;

		deckView.attachChildWithTag(this, 2, this.tag);

		Resources res = SessionManager.instance.application.getResources();
		String text =  res.getString(getDrawMode());


		// With scale2 = 2 the bitmap is 180 by 60 pixels and the text size is 20.
		int width = (int)(90*VisualGraphView.scale2);
		int height = (int)(30*VisualGraphView.scale2);

		Bitmap text_bkm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(text_bkm);

		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
		paint.setTextSize(VisualGraphView.scale2*10);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.BLACK);

		float x = width/2f;
		float y = height/2f;


		mCanvas.drawText(text, x, y, paint);

		// Appending the text to the sprite name gives each label its own name.
		Entity mTextSprite = BitmapSprite.createFromBitmap(text_bkm,"go_premium_text" + text);
		mTextSprite.setPosition(0,VisualGraphView.scale2*4);
		mTextSprite.setSize(1.0f/2,1.0f);
		attachChildWithTag(mTextSprite, mTextSprite.zIndex, mTextSprite.tag);

	}


	@Override
	public final int getDrawMode() {
		switch(type) {
			case 0:
				return R.string.collect_tools_text;
			case 1:
				// Type 1 checks spaces first, so a user with spaces gets the workspace title
				// whatever the premium flag says.
				UserSpaces user = SessionManager.instance.currentUser;
				if (user.hasSpaces()) {
						return R.string.go_premium_activity_title_ws;
				} else {
					if (user.isPremium()) {
						return R.string.premium_activity_title_ws;
					}
					return R.string.go_premium_activity_title;
				}
			case 2:
				return R.string.spirit_info_text;
			default:
				return R.string.settings_display_title;
		}
	}
}
