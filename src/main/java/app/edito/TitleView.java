package app.edito;

import app.hbutton.HButtonLayout;
import app.render.alpha.GlOpacityLayer;
import app.sprite2.BitmapSprite;

/**
 * Draws the tree title of the header, up to 5 lines, leaving room for the header buttons beside
 * its last line. drawnTitle and drawnWidth tell what was last drawn, so the header redraws the
 * title only when it changed.
 */
public final class TitleView {
	public final HButtonLayout buttons;
	public final boolean editable;
	public String title;
	public String drawnTitle;
	public float drawnWidth = -1.0f;
	public GlOpacityLayer sprite;
	public TitleTextWithButtons titleText;

	public TitleView(HButtonLayout buttons, String title, boolean editable) {
		this.buttons = buttons;
		this.title = title;
		this.editable = editable;
	}

	/**
	 * Lays the title out in the given width; the buttons must be laid out first, since their
	 * width is kept free. The layer is created once and gets the new texture.
	 */
	public void draw(float width) {
		this.drawnTitle = title;
		this.drawnWidth = width;
		this.titleText = new TitleTextWithButtons(width, buttons.totalWidth, title);
		BitmapSprite label = BitmapSprite.fromSource(titleText);
		label.setSize(0.0f, 1.0f);
		if (this.sprite == null) {
			this.sprite = new GlOpacityLayer();
		}
		this.sprite.setTexture(label);
	}
}
