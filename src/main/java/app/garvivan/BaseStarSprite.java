/*
 * Base for tappable markers whose normal and excited frames are bitmaps chosen by subclasses. The
 * constructor sizes the marker's box and attaches it to its parent deck view. makeFrame decodes
 * the drawable a subclass names and builds a sprite named after it.
 */
package app.garvivan;

import app.touch2.MarkerBase;

import app.callbacks.DeckView;
import app.graphics.Sprite;
import app.sprite2.BitmapSprite;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.belravo.VisualGraphView;

import app.geometry.Rectangle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BaseStarSprite extends MarkerBase 
{

	public BaseStarSprite(DeckView parent) 
	{
		// Each offset is minus half its size, so the box is centred on the origin; with scale2 = 2
		// it becomes -108, -96, 216, 192.
		super(
			new Rectangle(
				-54 * VisualGraphView.scale2, -48 * VisualGraphView.scale2,
				108 * VisualGraphView.scale2, 96 * VisualGraphView.scale2
			), 
			5
		);
		
		parent.attachChildWithTag(
			this, 2, tag
		);
	}
		
	@Override
	public final Sprite createNormalFrame() {
		return makeFrame(false);
	}
	
	@Override
	public final Sprite createExcitedFrame() {
		return makeFrame(true);
	}
	
	public final BitmapSprite makeFrame(boolean isExcited)
	{
		PearlUtils.toLogString(isExcited ? "makeExcitedFrame" : "makeDefaultFrame");
		int resid = getFrameResId(isExcited);
		// Putting the resource id in the name gives each frame variant its own name, for example
		// the frame name, an underscore, then the id.
		String name = getFrameName() + "_" + resid;
		Resources res = SessionManager.instance.application.getResources();
		Bitmap image = BitmapFactory.decodeResource(res, resid);
		BitmapSprite sprite = BitmapSprite.createFromBitmap(image, name);
		sprite.setSize(0.5f, 0);
		return sprite;
	}
	
	public abstract int getFrameResId(boolean isExcited);
	
	public abstract String getFrameName();
}
