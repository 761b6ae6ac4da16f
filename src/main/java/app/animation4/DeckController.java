/*
 * Keeps a deck's list of tree items in step with the pearls shown in its PearlDeck. The untyped
 * fields are cast on use: itemList to ItemList, deck to PearlDeck, factory to VisualGraph. addItem
 * queues an entry that has no controller yet. refreshItems builds each missing controller through
 * the graph, records it as new in the deck, docks every page pearl and lays out the row.
 * removeItem drops the entry and undocks its pearl, putting it back on the graph layer at the same
 * spot on screen.
 */
package app.animation4;

import app.connection.AppServices;

import app.animation3.Action;

import scene.section.ControllerNode;

import scene.section.FollowerSectionApi;

import app.tree.TreeNode;

import app.graph.VisualGraph;

import app.graph.node.PageNode;

import app.animation2.NodeAnimator;

import animation.PointTween;


import ui.button.CheckableButtonController;

import app.touch.TouchDispatcher;

import app.database.PearlUtils;


import app.geometry.Point2;

import app.graphics.Entity;

import java.util.ArrayList;

public final class DeckController {
	public Object factory;
	public Object deck;
	public Object itemList;

	public void addItem(TreeNode item) {
		final ItemList list = (ItemList) itemList;
		// ItemList.addEntry asserts that the item is absent, so a duplicate must be filtered here
		// first.
		if (!list.containsItem(item)) {
			// The controller stays null until refreshItems creates it.
			list.addEntry(new DeckItem(item, null));
		}
	}

	public void removeItem(ControllerNode ctrl) {
		final ArrayList<DeckItem> entries = ((ItemList) itemList).entries;
		for (DeckItem it : entries) {
			if (it.controllerNode != null && it.controllerNode.equals(ctrl)) {
				// The break right after the removal keeps the for-each iterator from being used
				// again after the list changed.
				entries.remove(it);
				break;
			}
		}
		// The pearl is undocked even when no entry matched ctrl.
		if (PageNode.asPageNode((FollowerSectionApi) ctrl.viewState.sectionRef) != null) {
			undockPearl(PageNode.asPageNode((FollowerSectionApi) ctrl.viewState.sectionRef));
		}
	}

	public void refreshItems(boolean animate) {
		// Load missing nodes
		PageNode pearl;
		final PearlDeck nodesContainer = (PearlDeck) deck;
		for (DeckItem it : ((ItemList) itemList).entries) {
			ControllerNode ctrl = it.controllerNode;
			if (ctrl == null) {
				final TreeNode item = it.item;
				ctrl = ((VisualGraph) factory).createVNode(item).getOwnerNode();
				// Being in newPearls makes dockPearl put the pearl straight into the dock layer,
				// and makes the next layout fade it in instead of moving it.
				nodesContainer.newPearls.add(ctrl);
				it.controllerNode = ctrl;
			}
			pearl = PageNode.asPageNode((FollowerSectionApi) ctrl.viewState.sectionRef);
			if(pearl != null) nodesContainer.dockPearl(pearl);
		}
		// Lay out the docked pearls
		nodesContainer.refreshPearlPositions(animate);
	}

	public void undockPearl(PageNode pearl) {
		final PearlDeck nodesContainer = (PearlDeck) deck;
		PearlUtils.toLogString("undockPearl", pearl);
		// Only a docked (selected) pearl is changed, so a null or undocked pearl is left as it is.
		if (pearl != null && pearl.selected) {
			PearlUtils.toLogString("undock", pearl);
			pearl.selected = false;
			pearl.setSmallStyle(false, null);
			pearl.animateTo(false, null);
			final CheckableButtonController ctrl = pearl.buttonController;
			if (ctrl.touchHandled) {
				ctrl.lifecycleStarted = true;
			} else {
				if (ctrl.stateSaved) {
					ctrl.stateSaved = false;
					TouchDispatcher.INSTANCE.removeHandler(ctrl);
					ctrl.registerSavedState();
				}
				ctrl.lifecycleStarted = false;
			}
			final Entity dock = nodesContainer.dockLayer;
			final Point2 pearlP = pearl.position;
			// The scene position is read before reparenting, so the pearl can be set back to the
			// same on-screen spot under its new parent.
			final Point2 sceneP = dock.convertLocalToSceneCoordinates(pearlP.x, pearlP.y);
			PearlUtils.toLogString("removePearlFromDeck", pearl);
			final VisualGraph graph = nodesContainer.graph;
			final Entity graphLayer = graph.view.graphLayer;
			if (!pearl.parent.equals(graphLayer)) {
				pearl.detachSelf(false);
				graphLayer.attachChildWithTag(pearl, pearl.zIndex, pearl.tag);
				AppServices.notifyDownloadState(pearl, 5);
				final Entity indicator = pearl.progressIndicator;
				if (indicator != null) {
					indicator.detachSelf(false);
					graphLayer.attachChildWithTag(indicator, indicator.zIndex, indicator.tag);
				}
			}
			// The parent is read again because it may have just changed to the graph layer.
			final Entity parent = pearl.parent;
			final Point2 localP = parent.convertSceneToLocalCoordinates(sceneP.x, sceneP.y);
			pearl.setPosition(localP.x, localP.y);
		}
	}

	/**
	 * Turns the deck on or off: a disabled deck is not drawn. It is off while a drop onto a pearl
	 * opens that pearl's tree, and back on when the main screen returns.
	 */
	public void setEnabled(boolean enabled) {
		((PearlDeck) deck).setVisible(enabled);
	}

	public void scrollToBeginning() {
		final PearlDeck nodesContainer = (PearlDeck) deck;
		PearlUtils.toLogString("scrollToBeginning");
		nodesContainer.refreshPearlPositions(true);
		// After an animated relayout, the dock layer is tweened toward the point (0, 0) over 0.3
		// seconds.
		final NodeAnimator animator = new NodeAnimator(nodesContainer, 0.3F, null);
		final Point2 target = Point2.zero();
		final PointTween tween = new PointTween(0.3F);
		tween.endPoint = target;
		tween.mover = nodesContainer;
		animator.addAction(new Action(tween), nodesContainer.dockLayer);
		animator.start();
	}
}
