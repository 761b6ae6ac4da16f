/*
 * Builds and keeps up to date the header drawn over the graph: a title with its buttons, a medal
 * row, an edito text block and a row of buttons, each owned by its own layout object and attached
 * as children of one parent entity. addHeader subscribes to the tree's events and the connectivity
 * monitor, draws every part, stacks the parts with positionSprites and attaches the parent to the
 * graph layer. removeHeader detaches the parent and undoes the subscriptions. Incoming events go
 * through onEvent, which throttles redraws through the LazyAdjuster's last draw time and pending
 * flag. refreshHeader redraws only the parts whose text, expanded state or width changed, then
 * repositions them all.
 */
package app.edito;

import app.task.GlTask;

import app.runner.RedrawRunnable;

import static app.database.PearlUtils.toLogString;

import app.state.UserSpaces;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.dispatch.TreeManager;
import app.geometry.Point2;
import app.geometry.Size;
import app.graph.VisualGraph;
import app.graphics.Entity;
import app.version.Dispatcher;
import app.hbutton.HButtonLayout;
import app.dispatch4.ActionDispatcher;

import app.medal.MedalData;
import app.medal.MedalRowLayout;
import app.medal.MedalType;
import app.pearl.layout.PearlLayout;
import app.refresh.LazyAdjuster;
import app.render.alpha.GlOpacityLayer;
import app.tree.MyNetworkTree;
import app.tree.PearlTree;
import app.tree.TeamNode;
import app.tree.TreeException;
import app.tree.view.TreeButtonModel;
import app.ui.ViewUtils;
import app.belravo.VisualGraphView;
import com.lansano.api.amf.tree.TreeEditoAmf;
import editors.ResultCallback;
import events.Event;
import events.EventBus;
import events.Listener;
import net.ixrino.AccountEvent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * View component of the header.
 */
public final class HeaderView implements Listener {
	/**
	 * Events this view subscribes to on the tree's event bus in addHeader and unsubscribes from in
	 * removeHeader; both loops read this same array, so the two stay paired.
	 */
	public static final String[] eventNames = {
		"TREE_STRUCTURE_CHANGED",
		"TREE_PRIVACY_CHANGED",
		"EditoChanged",
		"titleChanged",
		"COMMENT_COUNT_HAS_CHANGED",
		"MEMBER_COUNT_CHANGED",
	};

	/**
	 * Horizontal gap added after the title text when the buttons sit beside it: 15 units times the
	 * view scale with scaled offsets, otherwise 13.
	 */
	public static final float titleButtonOffset = (ViewUtils.useScaledOffset? 15 : 13) * VisualGraphView.scale2;
	/**
	 * Spacing that positionSprites passes to placeBelow between the medal row and the buttons or
	 * title above it.
	 */
	public static final float buttonSpacing = (ViewUtils.useScaledOffset? 8 : 6) * VisualGraphView.scale2;
	/**
	 * These three offsets are static but set by each constructor call from its layout's default
	 * pearl width, so every header uses the values of the most recently built one.
	 */
	public static float titleButtonGap;
	public static float titleBottomOffset;
	public static float titleSideOffset;

	/**
	 * The first entity is the one moved: it takes the second's x and a y lowered by belowHeight
	 * times the second's height plus spacing, both truncated to int. For example, a second entity
	 * at y 100 with height 1, belowHeight 40 and spacing 6 puts the first at y 54. positionSprites
	 * uses this to put the medals under the buttons or title and the edito under the medals; a
	 * null on either side does nothing.
	 */
	public static void placeBelow(Entity above, Entity below, float spacing, float belowHeight) {
		if (above == null || below == null) {
			return;
		}
		float aboveY = belowHeight * below.getSize().y;
		Point2 belowPos = below.getPosition();
		above.setPosition((int) belowPos.x, (int) (belowPos.y - aboveY - spacing));
	}

	public final VisualGraph model;
	public final TreeManager dataSource;
	public boolean headerAdded;
	/** header view parent sprite */
	public Entity sprite;
	/** @see TitleView */
	public final TitleView titleView;
	/** @see EditoView */
	public final EditoView editoView;
	/** @see MedalRowLayout */
	public final MedalRowLayout medals;
	/** @see HButtonLayout */
	public final HButtonLayout hButtons;

	/** Throttles the redraws triggered by events */
	public final LazyAdjuster lazyAdjuster;

	/** bottom y coordinate of the header */
	public float headerBottomY;
	/** vertical offset of the header */
	public float headerOffsetY;

	/**
	 * Derives the shared offsets from 13% of the default pearl width minus scaled constants; with
	 * width 100 and scale 1, titleButtonGap is 13 - 1 - 7 = 5. The title and edito start with
	 * dataSource.primary and secondary, cast to String, and the title view is given the button
	 * layout.
	 */
	public HeaderView(VisualGraph owner, TreeManager dataSource, TreeButtonModel medalsModel, TreeButtonModel hButtonsModel, boolean titleEditable) {
		this.model = owner;
		float defaultPearlWidth = owner.treeLayout.getDefaultPearlWidth();
		titleButtonGap = defaultPearlWidth * 0.13f - 1 * VisualGraphView.scale2 - VisualGraphView.scale2 * 7.0f;
		titleBottomOffset = (owner.treeLayout.getDefaultPearlWidth() * 0.13f) - (ViewUtils.useScaledOffset? 5 : 3) * VisualGraphView.scale2;
		titleSideOffset = owner.treeLayout.getDefaultPearlWidth() * 0.13f - 4 * VisualGraphView.scale2;
		this.dataSource = dataSource;
		this.medals = new MedalRowLayout(owner, medalsModel);
		this.hButtons = new HButtonLayout(owner, hButtonsModel);
		this.titleView = new TitleView(hButtons, (String) dataSource.primary, titleEditable);
		this.editoView = new EditoView(owner, (String) dataSource.secondary);
		this.lazyAdjuster = new LazyAdjuster(this);
	}

	/**
	 * Adds a part under the header parent with the part's own z-index and tag; a null part is
	 * skipped so a header without one of its parts can still be assembled. sprite must already be
	 * set, which addHeader does before calling this.
	 */
	public final void attachContainer(Entity container) {
		if (container != null) {
			sprite.attachChildWithTag(container, container.zIndex, container.tag);
		}
	}

	/**
	 * Draws the header and adds it to the sprite manager tree
	 */
	public final void addHeader() {
		toLogString("Adding header to belravo");
		// A second call returns here, before subscribing again or rebuilding the sprites.
		if (headerAdded) {
			toLogString("Header view is already added");
			return;
		}
		toLogString("Adding header to belravo effectively");
		// The tree is read from dataSource.quaternary; when it is null the tree events are not
		// subscribed, but the connectivity subscription below still is.
		for (final String eventName : eventNames) {
			EventBus tree = (PearlTree) dataSource.quaternary;
			if (tree != null) {
				tree.subscribe(eventName, this);
			}
		}
		SessionManager.instance.syncMonitor.subscribe("connectivity_event", this);
		headerAdded = true;

		// remove old header from sprite tree
		if (sprite != null) {
			// Any previous parent is detached before a new one replaces it, so two headers are not
			// left in the graph layer.
			sprite.detachSelf(true);
		}

		// create new header
		sprite = new Entity();
		toLogString("Drawing header sprites");
		PearlLayout layout = model.treeLayout;
		int width = layout.viewWidth();
		// The pearl height for the current view width is the size passed to each part's draw call;
		// refreshHeader later compares it with each part's stored width to decide whether to
		// redraw.
		int height = layout.pearlHeight(width);
		// draw graphics
		hButtons.draw();
		// These tags travel with the containers into the header parent through attachContainer.
		hButtons.container.tag = -402328874;
		titleView.draw(height);
		toLogString("drawMedals");
		toLogString("drawMedals");
		if (medals.view == null) {
			medals.view = new Entity();
		}
		// force every medal to be redrawn
		Iterator iterator = ((LinkedHashMap) medals.model.cache).values().iterator();
		while (iterator.hasNext()) {
			((MedalData) iterator.next()).dirty = true;
		}
		// The medal calls run in this order: fit to the width, update, refresh, lay out;
		// refreshHeader repeats the same sequence.
		medals.fitToWidth(height);
		medals.updateButtons();
		medals.refreshButtons();
		medals.layoutButtons();
		Entity medalSprite = medals.view;
		medalSprite.setSize(0.0f, 1.0f);
		medalSprite.tag = 1286278099;
		editoView.drawEdito(height);
		// Positioning must come after drawing because it reads the title texture and scale, the
		// title's text size and the medal and edito sizes that drawing produced.
		positionSprites();

		// add new header
		toLogString("Assembling header sprites");
		attachContainer(titleView.sprite);
		attachContainer(editoView.container);
		attachContainer(medals.view);
		attachContainer(hButtons.container);
		Point2 unitSize = Point2.unitSize();
		sprite.setSize(unitSize.x, unitSize.y);
		// The parent gets unit size and is attached to the graph layer last, after all its parts
		// are in place.
		model.view.graphLayer.attachChild(sprite, 4);
	}

	/**
	 * position each component of the header one beneath the other
	 */
	public final void positionSprites() {
		toLogString("positionning header sprites");
		GlOpacityLayer title = titleView.sprite;
		if (title != null) {
			// The title anchors the header at the origin; every other part is placed relative to
			// it.
			title.setPosition(0.0f, -0.0f);
		}
		Point2 titlePosition = title.position;
		toLogString("titlePosition", titlePosition);
		// a pending texture takes precedence over the current one
		Entity titleGL = null;
		// The pending texture is read while holding the title's monitor; when there is none, the
		// current texture is used.
		if (title.nextTexture != null) {
			synchronized (title) {
				titleGL = title.nextTexture;
			}
		}
		if (titleGL == null) {
			titleGL = title.texture;
		}
		Size titleSize = titleGL.getScale();
		toLogString("titleSize", titleSize);
		float titleX = titlePosition.x;
		// The button row's y is the title's y lowered by the texture's scaled height times the
		// title's height. For example, a title at y 0 with scale y 40 and height 1 gives hbuttonY
		// -40.
		int hbuttonY = (int) (titlePosition.y - titleSize.y * title.getSize().y);
		toLogString("hbuttonY", hbuttonY);
		final Entity h = hButtons.container;
		final Entity m = medals.view;
		final Entity e = editoView.container;

		TitleTextWithButtons titleButtons = titleView.titleText;
		toLogString("getTitleButtonsOffset");
		Point2 buttonOffset;
		// When the title text plus the button width is wider than the title's maximum width, the
		// buttons go one line advance lower at the title's x. Otherwise they go just after the
		// text: its width minus 2 scaled units plus titleButtonOffset.
		if (titleButtons.shouldStackButtons()) {
			buttonOffset = new Point2(0.0f, -titleButtons.getLineAdvance());
		} else {
			buttonOffset = new Point2(titleButtons.textSize.x - VisualGraphView.scale2 * 2.0f, 0.0f);
		}
		// Stacked buttons take the medals under them; side-by-side buttons leave the medals to go
		// under the title.
		if (titleButtons.shouldStackButtons()) {
			float buttonY = hbuttonY + buttonOffset.y;
			toLogString("buttons under title", titleX, buttonY);
			h.setPosition(titleX, buttonY);
			placeBelow(m, h, buttonSpacing, -buttonOffset.y);
		} else {
			float buttonX = titleX + buttonOffset.x + titleButtonOffset;
			float buttonY = hbuttonY;
			toLogString("buttons next to title", buttonX, buttonY);
			h.setPosition(buttonX, buttonY);
			placeBelow(m, title, buttonSpacing, titleSize.y);
		}

		// With an edito, it goes under the medals and the header bottom is the edito's bottom edge
		// from its content height. Without one, the bottom is the medal row's bottom from
		// medals.getFirstY. headerOffsetY takes the matching negated offset.
		if (e != null) {
			placeBelow(e, m, titleButtonGap, medals.getFirstY());
			headerBottomY = e.getPosition().y - e.getSize().y * editoView.getContentHeight();
			headerOffsetY = -titleBottomOffset;
		} else {
			headerBottomY = m.getPosition().y - m.getSize().y * medals.getFirstY();
			headerOffsetY = -titleSideOffset;
		}
	}

	/**
	 * The view has a new width (the tree layout already gives it): the parts of a drawn header
	 * that were drawn for another width are drawn again.
	 */
	public final void setAvailableWidth(float width) {
		// The width is only logged; refreshHeader recomputes the height from the layout. Before
		// addHeader has created the parent, nothing is redrawn.
		toLogString("setAvailableWidth", width);
		if (sprite != null) {
			refreshHeader();
		}
	}

	/**
	 * Redraws only the parts of the header whose content has changed.
	 * @see #onEvent(Event)
	 */
	public final void refreshHeader() {
		toLogString("refreshHeader");
		PearlLayout layout = model.treeLayout;
		// Without a tree layout there is no size to draw at, so nothing is refreshed.
		if (null == layout) {
			return;
		}
		int height = layout.pearlHeight(layout.viewWidth());
		toLogString("drawHButtonsLazy");
		// A missing button container is replaced by an empty unit-size one so the three button
		// calls below have something to work on.
		if (hButtons.container == null) {
			Entity hButtonSprite = hButtons.container = new Entity();
			Point2 unitSize = Point2.unitSize();
			hButtonSprite.setSize(unitSize.x, unitSize.y);
		}
		hButtons.syncButtons();
		hButtons.layoutButtons();
		hButtons.reorderButtons();
		// The title is redrawn only when its text differs from the drawn text or it was drawn for
		// another height; Objects.equals treats two null titles as equal.
		if (Objects.equals(titleView.drawnTitle, titleView.title) && titleView.drawnWidth == height) {
			toLogString("not redrawing title");
		} else {
			titleView.draw(height);
		}

		// The old edito container is kept so a container replaced by drawEdito can be detected
		// below.
		Entity eSprite = editoView.container;
		if (Objects.equals(editoView.text, editoView.rawText) && editoView.wasExpanded == editoView.expanded
				&& editoView.width == height) {
			toLogString("not redrawing edito");
		} else {
			editoView.drawEdito(height);
		}
		// A replaced container is swapped: the old one is detached and the new one attached; if
		// drawEdito left no container, only the detach happens.
		if (eSprite != editoView.container) {
			toLogString("edito container has changed");
			// remove old sprite and replace with new one
			if (eSprite != null) {
				eSprite.detachSelf(true);
			}
			if (null != editoView.container) {
				attachContainer(editoView.container);
			}
		}

		toLogString("drawMedalsLazy");
		if (medals.view == null) {
			medals.view = new Entity();
		}
		medals.fitToWidth(height);
		medals.updateButtons();
		medals.refreshButtons();
		medals.layoutButtons();
		// Every refresh repositions all parts, since a redrawn title or edito can change their
		// sizes.
		positionSprites();
	}

	/**
	 * Removes the header from the sprite manager tree
	 */
	public final void removeHeader() {
		// Children are detached first, then the parent. The sprite field keeps its value, so a
		// later addHeader detaches it again before building a new one.
		Entity headerSprite = sprite;
		if (headerSprite != null) {
			headerSprite.detachChildren();
			sprite.detachSelf(true);
		}
		// Unsubscribing uses whatever tree dataSource.quaternary holds now. Resetting headerAdded
		// lets addHeader run again.
		for (final String eventName : eventNames) {
			EventBus tree = (PearlTree) dataSource.quaternary;
			if (tree != null) {
				tree.unsubscribe(eventName, this);
			}
		}
		SessionManager.instance.syncMonitor.unsubscribe("connectivity_event", this);
		headerAdded = false;
	}

	/**
	 * Updates the header content from the given tree
	 */
	public final void updateModel(PearlTree model2) {
		toLogString("update model");
		// dataSource.refreshHeader fills in primary, which becomes the new title. The drawn title
		// and drawn edito values are left untouched, so the next refreshHeader sees the difference
		// and redraws.
		dataSource.refreshHeader(model2);
		titleView.title = (String) dataSource.primary;
		Object edito = model2.editoData.value;
		// A tree without edito data gives a null text. The edito is also collapsed.
		String editoText = edito == null ? null : ((TreeEditoAmf) edito).editoText;
		editoView.expanded = false;
		editoView.rawText = editoText;
		// The root node's medals are loaded only for public trees whose root exists and has none yet.
		if (model2.isPublicPearlTree() && model2.getRootNode() != null && !model2.getRootNode().getMedalsResult().hasValue()) {
			model2.getRootNode().getMedalsResult().getValueAsync(new ResultCallback(1, this, model2));
		}
		medals.updateModel(model2);
		hButtons.model.updateHButtons(model2);
	}

	@Override
	public final void onEvent(Event ev) {
		// A TreeException replaces dataSource.quaternary with the tree it carries. An AccountEvent
		// that is not a gained connection is dropped. Any other event goes straight to the
		// throttle below.
		if (ev instanceof TreeException) {
			toLogString("on header dirty tree event");
			TreeException transferObject = (TreeException) ev;
			dataSource.quaternary = transferObject.model;
		} else if (ev instanceof AccountEvent) {
			if (!((AccountEvent) ev).isConnectionGained()) {
				return;
			}
			toLogString("Header refreshed when online.");
		}
		LazyAdjuster adjuster = lazyAdjuster;
		// For example, with a 500 ms delay, an event 200 ms after the last draw is postponed,
		// while one 600 ms after it starts a GlTask at once.
		long elapsed = System.currentTimeMillis() - adjuster.lastDrawTime;
		long delay = adjuster.delay;
		if (elapsed <= delay) {
			// a redraw happened recently: postpone the next one
			if (!adjuster.redrawPending) {
				toLogString("Last draw was recent. Will redraw in ", delay, " ms.");
				adjuster.redrawPending = true;
				adjuster.pendingEvents = 0;
				adjuster.handler.postDelayed(new RedrawRunnable(adjuster, 9), delay);
				return;
			}
			adjuster.pendingEvents++;
			return;
		}
		VisualGraph graph = SessionManager.instance.mediaManager;
		// An immediate redraw needs the session's media manager graph; without it nothing is drawn
		// and lastDrawTime stays unchanged.
		if (graph != null) {
			adjuster.lastDrawTime = System.currentTimeMillis();
			new GlTask(adjuster, graph.renderer, 6).start("LazyAdjuster");
		}
	}

	public final void loadNetworkModel(PearlTree model) {
		// A MyNetworkTree or a TeamNode loads every medal type with its own dispatcher kind. Any
		// other tree loads only the three my-network types into an empty tree, with a dispatcher
		// that carries the current user. Each branch ends in a refresh.
		if (model instanceof MyNetworkTree) {
			MyNetworkTree myModel = (MyNetworkTree) model;
			TreeButtonModel buttons = medals.model;
			buttons.loadButtons(myModel, MedalType.values(), new ActionDispatcher(buttons, 29));
		} else if (model instanceof TeamNode) {
			TeamNode teamModel = (TeamNode) model;
			TreeButtonModel buttons = medals.model;
			buttons.loadButtons(teamModel, MedalType.values(), new Dispatcher(buttons, 29));
		} else {
			UserSpaces user = SessionManager.instance.currentUser;
			PearlTree emptyTree = new PearlTree();
			TreeButtonModel buttons = medals.model;
			Assertions.assertNotNull(buttons, "trying to updated null model");
			toLogString("updateModelForMyNetworkWithUser", user);
			MedalType[] types = {MedalType.MYNETWORK_ALIAS, MedalType.MYNETWORK_FRIENDS, MedalType.MYNETWORK_TEAMS};
			buttons.loadButtons(emptyTree, types, new app.dispatch2.Dispatcher(14, buttons, user));
		}
		refreshHeader();
	}

}
