/*
 * Lays out a block of text as a collapsible label. drawEdito builds two layouts of the raw text,
 * one plain and one shadowed, capped at 3 lines collapsed or 15 expanded, and turns them into
 * sprites inside an opacity container. updateReadMore then places a read-more or read-less toggle
 * after the collapsed layout's text, or at the start of the next line when it doesn't fit. When
 * expanded, placing the toggle waits for an ACTION_ENDED animation event handled by onEvent.
 * getContentHeight reports the height to reserve, using the same fit test as the toggle placement.
 */
package app.edito;

import android.content.res.Resources;
import android.text.TextUtils;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.geometry.Point2;
import app.geometry.Rectangle;
import app.graph.VisualGraph;
import app.render.alpha.GlOpacityLayer;
import app.render.alpha.OpacityNode;
import app.sprite2.BitmapSprite;
import app.ui.ViewUtils;
import app.version.Dispatcher;
import app.belravo.VisualGraphView;
import com.lansano.pearldroid.R;
import events.Event;
import events.Listener;

public final class EditoView
		implements
			Listener {

	/**
	 * Gap between the end of the text and the toggle, scaled by the graph view's scale;
	 * ReadMoreLabel reserves the same gap on the first line.
	 */
	public static final float READ_MORE_MARGIN = 8.0F * VisualGraphView.scale2;
	public String rawText;
	public String text;

	public boolean wasExpanded;
	public boolean expanded;
	public float width;

	public OpacityNode container;
	public GlOpacityLayer bodyNode;
	public EditoToggleNode readMoreNode;
	public ReadMoreLabel collapsedLayout;
	public ReadMoreLabel expandedLayout;
	public BitmapSprite collapsedLabel;
	public BitmapSprite expandedLabel;
	public final VisualGraph host;

	public EditoView(VisualGraph visualGraph, String text) {
		this.host = visualGraph;
		this.rawText = text;
	}

	/**
	 * Rebuilds the toggle from scratch each call: the body shows the collapsed sprite, any
	 * previous toggle is detached, and a new toggle is made only when the collapsed layout was
	 * truncated or showLess is set. Nothing happens while there is no container, i.e. before
	 * drawEdito or after it saw empty text.
	 */
	public void updateReadMore(boolean showLess) {
		if (this.container != null) {
			this.bodyNode.setTexture(collapsedLabel);
			this.container.setSize(0.0F, 1.0F);
			this.container.tag = 494919402;
			// make sure everything is clean.
			if (this.readMoreNode != null) {
				this.readMoreNode.detachSelf(true);
			}
			Dispatcher listener = new Dispatcher(this, 27);
			PearlUtils.toLogString("getReadMoreOrLessButton");
			EditoToggleNode readMore = null;
			if (this.collapsedLayout.truncated || showLess) {
				String label = showLess ? ReadMoreLabel.READ_LESS_TEXT : ReadMoreLabel.READ_MORE_TEXT;
				Resources resource = SessionManager.instance.application.getResources();
				// Both variant labels carry the same read-more or read-less text in different
				// colours; the first sprite becomes the toggle's normal frame and the second its
				// excited frame.
				TextLayout collapsedTextlayout = new ReadMoreVariantLabel(null, ReadMoreLabel.LABEL_TEXT_SIZE, 0);
				collapsedTextlayout.setText(label);

				collapsedTextlayout.maxLines = 1;

				int initialColor = resource.getColor(R.color.havelock_blue);
				collapsedTextlayout.paint.setColor(initialColor);

				BitmapSprite collapsed = BitmapSprite.fromSource(collapsedTextlayout);
				Point2 collapsedSize = Point2.unitSize();
				collapsed.setSize(collapsedSize.x, collapsedSize.y);

				TextLayout expandedTextlayout = new ReadMoreVariantLabel(null, ReadMoreLabel.LABEL_TEXT_SIZE, 1);
				expandedTextlayout.setText(label);

				int shadowColor = resource.getColor(R.color.butter_scotch);
				expandedTextlayout.paint.setColor(shadowColor);
				BitmapSprite shadow = BitmapSprite.fromSource(expandedTextlayout);

				Point2 shadowSize = Point2.unitSize();
				shadow.setSize(shadowSize.x, shadowSize.y);

				float height = collapsedTextlayout.height;
				float width = collapsedTextlayout.textSize.x;
				// The frame reaches 30 units past the label on every side, so it is 60 larger in
				// each dimension; a 100 by 20 label gets a 160 by 80 frame starting at (-30, -30).
				Rectangle frame = new Rectangle(-30.0f, -30.0f, width + 60.0f, height + 60.0f);

				readMore = new EditoToggleNode(frame, listener, shadow, collapsed);
			}
			this.readMoreNode = readMore;
			// The button only exists when the text is truncated or can be shown as less.
			if (this.readMoreNode != null) {
				container.attachChild(this.readMoreNode, this.readMoreNode.zIndex, this.readMoreNode.tag);
				float x = this.collapsedLayout.textSize.x + READ_MORE_MARGIN;
				// Default spot: just after the end of the text, raised from the layout's bottom by
				// one line advance (1.2 advances without scaled offsets).
				float y = this.collapsedLayout.height - (ViewUtils.useScaledOffset ? 1.0F : 1.2F) * (this.collapsedLayout != null ? this.collapsedLayout.getLineAdvance() : 0.0F);
        if (this.expanded) {
          PearlUtils.toLogString("RR: DEBUG available width remaining:", this.collapsedLayout.getBounds().x -this.collapsedLayout.textSize.x);
          PearlUtils.toLogString("RR: DEBUG readmore edito button width:", this.readMoreNode.normalFrame.getScale().x);
          // When expanded, the room left on the line is the bounds width minus the text width; if
          // it is narrower than the toggle's frame, the toggle moves to x 0 below the text. With
          // bounds 300, text 280 and a 60-wide toggle, 20 < 60, so x = 0 and y is the full height.
          if ((this.collapsedLayout.getBounds().x - this.collapsedLayout.textSize.x) < readMoreNode.normalFrame.getScale().x) {
            x = 0.0F;
            y = this.collapsedLayout.height;
          }
          else {
            x = this.collapsedLayout.textSize.x + READ_MORE_MARGIN;
            y = this.collapsedLayout.height - (ViewUtils.useScaledOffset ? 1.0F : 1.2F) * (this.collapsedLayout != null ? this.collapsedLayout.getLineAdvance() : 0.0F);
          }
        }
				this.readMoreNode.setPosition(x, -y);
			}
		}
	}

	/**
	 * Resets the text from rawText and records the previous expanded state. Empty or null text
	 * drops the container, so updateReadMore does nothing until text returns.
	 */
	public void drawEdito(float width) {
		PearlUtils.toLogString("draw edito", rawText);
		this.width = width;
		this.text = this.rawText;
		this.wasExpanded = expanded;
		if (TextUtils.isEmpty(this.text)) {
			this.container = null;
		} else {
			// The container and body are made once and reused on later redraws; only the layouts
			// and sprites are rebuilt each time.
			if (this.container == null) {
				this.container = new OpacityNode();
				this.bodyNode = new GlOpacityLayer();
				this.container.attachChild(this.bodyNode, this.bodyNode.zIndex, this.bodyNode.tag);
			}

			// max lines: 15 when expanded, 3 when collapsed
			this.collapsedLayout = new ReadMoreLabel(width,
					this.rawText,
					this.expanded ? 15 : 3,
					false);
			this.expandedLayout = new ReadMoreLabel(width,
					this.rawText,
					this.expanded ? 15 : 3,
					true);

			this.collapsedLabel = BitmapSprite.fromSource(this.collapsedLayout);
			this.collapsedLabel.setSize(0.0f, 1.0f);
			this.expandedLabel = BitmapSprite.fromSource(this.expandedLayout);
			this.expandedLabel.setSize(0.0f, 1.0f);

			// Collapsed: the read-more toggle is placed at once. Expanded: placement waits for the
			// animation to end.
			if (!this.expanded) {
				updateReadMore(this.expanded);
			} else {
				// updateReadMore(true) runs from onEvent once ACTION_ENDED is dispatched
				SessionManager.instance
						.mediaManager
						.animations
						.subscribe("ACTION_ENDED", this);
			}

		}
	}

	/**
	 * Returns the collapsed layout's height minus two line heights. The two lines are kept when
	 * the view is expanded and the toggle is pushed onto its own line, so that row is counted.
	 * Returns 0 before any layout exists; with height 100 and line height 18 the result is 64.
	 */
	public float getContentHeight() {

		if (this.collapsedLayout == null) {
			return 0.0F;
		}

		boolean enoughMinus = false;
		if (this.readMoreNode != null && this.expanded) {
			if ((this.collapsedLayout.getBounds().x - this.collapsedLayout.textSize.x) < readMoreNode.normalFrame.getScale().x) {
          enoughMinus = true;
      }
		}

		return this.collapsedLayout.height - (enoughMinus ? 0 : 2.0F) * (this.collapsedLayout != null ? this.collapsedLayout.lineHeight : 0.0F);
	}

	/**
	 * Runs once after ACTION_ENDED, showing the read-less button if still expanded, then
	 * unsubscribes so later events don't rebuild it.
	 */
	@Override
	public void onEvent(Event event) {
		if (this.expanded) {
			this.updateReadMore(true);
		}
		// Unsubscribes even if the view has collapsed by now, so each expanded drawEdito has to
		// subscribe again.
		SessionManager.instance.mediaManager.animations.unsubscribe("ACTION_ENDED", EditoView.this);
	}

}
