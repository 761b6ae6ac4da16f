/*
 * Lays out a tree of controller nodes as rows of square pearls in a column grid, each row led by
 * an optional section header. The default pearl width is derived from the scene's shorter side and
 * cached. The column count follows from the width left after the side margins, and zoomScale
 * scales the default width. The drawn pearl width is then fitted to that column count.
 * layoutPearls walks the tree from the primary node's owner, builds rows and pearls, and positions
 * headers and pearls top-down, storing each row's offsets and the bounding box. computeDropTarget
 * reads those stored rows and offsets, so it needs a completed layout pass; applyTreeZoom sets
 * zoomScale, which every column and width computation reads.
 */
package app.pearl.layout;

import ui.FragmentHost;

import app.geometry.Point2;
import app.geometry.Rectangle;
import app.geometry.Size;

import app.tree.PearlTree;
import app.tree.TreeNode;

import scene.section.ControllerNode;
import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;
import scene.section.SectionNode;
import scene.section.ViewState;

import app.graph.VisualGraph;

import app.belravo.VisualGraphView;

import app.ui.ViewUtils;

import app.core.PreferenceStore;
import app.core.SessionManager;

import app.edito.HeaderView;
import app.edito.TextLayout;
import app.edito.EditoView;

import app.emptystate.EmptyCollectionDisplayer;

import title.SectionTitleHolder;

import com.lansano.api.amf.tree.TreeCustomParametersAmf;

import android.graphics.Point;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import static debug.DebugLog.toLogString;

/**
 * Grid layout of pearls and section rows in the scene: column count, pearl size, zoom and
 * drop targeting.
 */
public final class PearlLayout {

	/**
	 * Base vertical padding, set by {@link #layoutPearls}.
	 */
	public static       int   baseTopPadding         = 0;
	/**
	 * Vertical padding used when {@code ViewUtils.useScaledOffset} is set.
	 */
	public static       int   topPaddingAlt          = 0;
	/**
	 * Bottom padding of the container rect, scaled by {@code VisualGraphView.scale2}.
	 */
	public static final int   headerHeightUnits = ViewUtils.useScaledOffset ? 100 : 75;
	/**
	 * Last-applied zoom factor.
	 */
	public float    zoomScale;
	/**
	 * User zoom multiplier.
	 */
	public float    userZoomScale;
	/**
	 * Column shift taken from the tree's custom parameters by applyTreeZoom and fed into
	 * zoomScaleFor.
	 */
	public int      zoomDeltaColumns   = 0;
	/**
	 * Makes applyTreeZoom read the stored user zoom only on its first call for this instance.
	 */
	public boolean  zoomInitialized    = false;
	/**
	 * Min pearls per row.
	 */
	public static final int   minColumns      = ViewUtils.useScaledOffset ? 2 : 1;
	/**
	 * Max pearls per row
	 */
	public static final int   maxColumns      = ViewUtils.debugEnabled ? 10 : ViewUtils.useScaledOffset ? 6 : 5;
	/**
	 * Max pearls per row when {@code VisualGraphView.supportsSnapshot} holds for the current activity.
	 */
	public static final int   maxColumnsNarrow = ViewUtils.useScaledOffset ? 6 : 5;

	/**
	 * Side margin outside landscape, scaled by {@code VisualGraphView.scale2}.
	 */
	public static final int   pearlMarginUnits     = ViewUtils.debugEnabled ? 40 : ViewUtils.useScaledOffset ? 20 : 28;
	/**
	 * Side margin in landscape, scaled by {@code VisualGraphView.scale2}.
	 */
	public static final int   pearlMarginUnitsWide = ViewUtils.debugEnabled ? 40 : ViewUtils.useScaledOffset ? 30 : 20;
	/**
	 * Cached default pearl width.
	 */
	public        int   defaultPearlWidth = -1;

	/**
	 * Cached row list rebuilt by {@link #layoutPearls()}.
	 */
	public ArrayList<PearlRow> rows;
	/**
	 * Every node visited by the layout walk, in depth-first preorder, including section and link
	 * nodes that are not pearls of any row.
	 */
	public ArrayList<ControllerNode>      pearls;
	/** Bounding box of the laid-out tree, in scene space. Computed in {@link #layoutPearls()}. */
	public Rectangle        boundingBox;
	/**
	 * Supplies the view size, the node tree, the header view and the empty-collection displayer.
	 */
	public final VisualGraph host;

	public PearlLayout(VisualGraph host) {
		this.host = host;
		// zoomScale stays 0 until applyTreeZoom runs; a zero factor makes the column division
		// infinite, so the count clamps to the maximum.
		this.userZoomScale = 1f;
	}

	/**
	 * Default pearl width for the host's scene size and the given orientation: the width that
	 * fits two columns when {@code 200 * VisualGraphView.scale2} would not, else that maximum.
	 *
	 * @param host tree dimension provider
	 * @param landscape whether the landscape side margin applies
	 * @return the default pearl width, in scene units
	 */
	public static int computePearlWidth(VisualGraph host, boolean landscape) {
		Point2 scale = host.view.getSize();
		// Uses the shorter scene side, so the width fits whichever orientation is narrower.
		float width = availableWidth(Math.min(scale.x, scale.y), landscape);

		// Two pearls and one 13% gap take 2.13 widths; with minColumns 1, a scene 400 units wide
		// gives floor(400 / 2.13 - 1) = 186.
		if (clampColumnCount(width, VisualGraphView.scale2 * 200.0F) < 2) {
			int pearlWidth = (int) Math.floor(width / 2.13F - 1.0F);
			toLogString("using smaller pearl width", pearlWidth, "in landscape", landscape);
			return pearlWidth;
		}
		toLogString("using max pearl width in landscape", landscape);
		return (int) (VisualGraphView.scale2 * 200.0F);
	}

	public static int columnCountFor(int rootHeight, float pearlWidth) {
		// Landscape is read from the application, not from the caller.
		float r = availableWidth(rootHeight, ViewUtils.isLandscape(SessionManager.instance.application));
		return clampColumnCount(r, pearlWidth);
	}

	public static int clampColumnCount(float width, float pearlWidth) {
		// n pearls with n - 1 gaps of 0.13 widths fit when n <= (width + 0.13w) / 1.13w; for width
		// 1000 and w 200 this is 1026 / 226 = 4.54, so 4, then clamped to [minColumns, max].
		return Math.max(Math.min((VisualGraphView.supportsSnapshot(SessionManager.instance.currentActivity) ? maxColumnsNarrow : maxColumns), (int) Math.floor((0.13F * pearlWidth + width) / (pearlWidth * 1.13F))), minColumns);
	}

	public static float availableWidth(float width, boolean landscape) {
		// Example: a 720-unit width with 28 margin units and scale2 1 leaves 664.
		return width - 2 * (landscape ? pearlMarginUnitsWide : pearlMarginUnits) * VisualGraphView.scale2;
	}

	/**
	 * Zoom scale that fits the computed column count shifted by {@code _zoomDelta_colCount}.
	 */
	public final float zoomScaleFor(int _zoomDelta_colCount, float pearlWidth) {
		// The incoming pearlWidth is a factor of the default width and becomes scene units here.
		pearlWidth = getDefaultPearlWidth() * pearlWidth;
		float r = availableWidth(viewWidth(), ViewUtils.isLandscape(SessionManager.instance.application));
		// Shifts the fitting column count by the delta and clamps it, fits a width to it, rounds
		// down to even and divides by the default width. Example: r 664, default 200, delta +1
		// gives 3 + 1 = 4 columns, 664 / 4.39 = 151, rounded to 150, scale 0.75.
		return (float) ((int) Math.floor(r / (Math.min(Math.max(clampColumnCount(r, pearlWidth) + _zoomDelta_colCount, minColumns), VisualGraphView.supportsSnapshot(SessionManager.instance.currentActivity) ? maxColumnsNarrow : maxColumns) * 1.13F - 0.13F)) / 2 * 2) / getDefaultPearlWidth();
	}

	public final int viewWidth() {
		return (int) host.view.size.x;
	}

	/** Bounding box of the laid-out tree, in scene space. */
	public final Rectangle getBoundingBox() {
		// Before any layout pass, fall back to the scene rect; layoutPearls replaces it.
		if (boundingBox == null) {
			Point2 scale = host.view.getSize();
			boundingBox = new Rectangle(0.0F, 0.0F, scale.x, scale.y);
		}
		return boundingBox;
	}

	/**
	 * Width of the pearl grid (pearls plus gaps) at the default pearl width for the given view width.
	 */
	public final int pearlHeight(int viewWidth) {
		float pearlWidth = getDefaultPearlWidth();
		int columns = columnCountFor(viewWidth, pearlWidth);
		// n pearls plus n - 1 gaps; 3 columns at 200 give (2 * 0.13 + 3) * 200 = 652.
		return (int) Math.floor(((columns - 1) * 0.13F + columns) * pearlWidth);
	}

	public final int columnCount(int rootHeight, float pearlWidth) {
		// pearlWidth is a factor of the default width, usually zoomScale.
		return columnCountFor(rootHeight, getDefaultPearlWidth() * pearlWidth);
	}

	/**
	 * Read accessor for the cached default pearl width.
	 */
	public final int getDefaultPearlWidth() {
		// -1 marks the cache as empty; setting it back to -1 forces a recompute.
		if (defaultPearlWidth == -1) {
			// Taking the smaller of both orientations keeps one pearl width whether the device is
			// rotated or not.
			defaultPearlWidth = Math.min(computePearlWidth(host, true), computePearlWidth(host, false));
			toLogString("defaultPearlWidthPx", defaultPearlWidth);
		}
		return defaultPearlWidth;
	}

	public final FragmentHost gridPositionOf(int index) {
		int columnCount = columnCount(viewWidth(), zoomScale);
		FragmentHost pt = new FragmentHost();
		// Row-major: index 7 with 3 columns is row 2, column 1. The count is at least minColumns,
		// so the division is defined.
		pt.row = index / columnCount;
		pt.column = index % columnCount;
		return pt;
	}

	/**
	 * Map a scene point to a (row, column) grid position inside {@code row}.
	 * <p>
	 * The column is clamped to the row's column range; the row index may be negative when the
	 * point lies above the row's pearls.
	 */
	public final FragmentHost gridPositionAt(Point2 point, PearlRow row) {
		float sceneHeight = host.view.getSize().y;
		int width = viewWidth();
		float pearlHeight = pearlHeightFor(width);
		int columnCount = columnCount(width, zoomScale);
		float pearlStep = 1.13F * pearlHeight;
		float margin = pearlHeight * 0.13F * 0.5F;
		// Adding half a gap puts the boundary between two columns in the middle of the gap between
		// them.
		float xGrid = point.x + margin - sideMargin();
		// Scene y grows upward, so this is the point's distance below the top of the row's pearl
		// area, shifted by half a gap.
		float yGrid = sceneHeight - (point.y - margin + row.topOffset);
		int rowIndex = (int) Math.floor(yGrid / pearlStep);
		int columnLower = (int) Math.floor(xGrid / pearlStep);
		if (columnLower < 0) {
			columnLower = 0;
		} else if (columnLower > --columnCount) {
			columnLower = columnCount;
		}
		FragmentHost pt = new FragmentHost();
		pt.row = rowIndex;
		pt.column = columnLower;
		return pt;
	}

	/** Row whose header or pearls include {@code focusPearl}, or null. */
	public final PearlRow findRowContaining(ControllerNode focusPearl) {
		if (rows == null) {
			return null;
		}
		for (PearlRow row : rows) {
			// Headers match by equals, pearls by identity; the first matching row in layout order
			// wins.
			if (focusPearl != null && row.header != null && focusPearl.equals(row.header)) {
				return row;
			}
			for (ControllerNode pearl : row.rowPearls) {
				if (pearl == focusPearl) {
					return row;
				}
			}
		}
		return null;
	}

	/** Bottom padding of the container rect, in scene units. */
	public final float getBottomPadding() {
		// Example: 75 units at scale2 2 give 150.
		return headerHeightUnits * VisualGraphView.scale2;
	}

	/** Height of a grid line: a pearl and the gap below it. */
	public final float lineHeight() {
		// A pearl plus its 13% gap, the vertical stride of the grid.
		return 1.13F * defaultPearlHeight();
	}

	/**
	 * {@link #pearlHeightFor} for the current view width.
	 */
	public final int defaultPearlHeight() {
		return pearlHeightFor(viewWidth());
	}

	/** Pearl width for the given view width, rounded down to an even number. */
	public final int pearlHeightFor(int viewWidth) {
		int columns = columnCount(viewWidth, zoomScale);
		int eligibleContentWidth = viewWidth - sideMarginFor(viewWidth) * 2;
		// Without a fixed margin, the eligible width is the grid width. With 652 and 3 columns,
		// 652 / 3.26 = 200; with 4 columns, 652 / 4.39 = 148.5, floored to 148 and kept even.
		return (int) Math.floor((eligibleContentWidth) / (columns * 1.13F - 0.13F)) / 2 * 2;
	}

	/**
	 * Find the row and the pearls bracketing a drop at {@code point}.
	 */
	public final PearlDropTarget computeDropTarget(Point2 point) {
		VisualGraph host = this.host;
		float sceneHeight = host.view.getSize().y;
		int width = viewWidth();
		float pearlHeight = pearlHeightFor(width);
		float pad = 0.13F * pearlHeight;
		float pearlStep = pearlHeight + pad;
		float halfPad = pad * 0.5F;
		float rowOffset = point.x + halfPad - sideMarginFor(width);

		PearlRow row = null;

		// Rows are laid out top-down with growing heights, so this picks the first row whose
		// bottom lies below the point.
		for (PearlRow candidate : rows) {
			if (sceneHeight - point.y < candidate.height) {
				row = candidate;
				break;
			}
		}
		// below every row: use the last one
		if (row == null) {
			// Needs a completed layout pass: rows must be non-null and non-empty here.
			row = rows.get(rows.size() - 1);
		}

		final ArrayList<ControllerNode> rowPearls = row.rowPearls;
		ControllerNode headPearl = row.header;
		float rowOffsetF = sceneHeight - (point.y - halfPad + row.topOffset);
		toLogString("pearlStep", pearlStep);
		toLogString("xGrid", rowOffset);
		toLogString("yGrid", rowOffsetF);

		// Uses the drawn pearl width rather than default width times zoomScale.
		final int columnCount = columnCountFor(width, pearlHeightFor(width));
		int rowIndex = (int) Math.floor(rowOffsetF / pearlStep);
		int columnIndex = (int) Math.floor(rowOffset / pearlStep);
		// Rounds the vertical offset to the nearest line boundary, minus one. With stride 226, y
		// 300 gives slot 0 and y 400 gives slot 1. It is passed on as the target's columnIndex.
		int insertionSlot = (int) Math.floor((pearlStep * 0.5F + rowOffsetF) / pearlStep) - 1;
		if (insertionSlot < 0) {
			insertionSlot = 0;
		}
		// The row is clamped at 0 and the column to [0, columnCount - 1], so the slot is a
		// row-major index inside the grid.
		int newPearlIndex = (rowIndex < 0 ? 0 : rowIndex) * columnCount + Math.min(Math.max(0, columnIndex), columnCount - 1);
		boolean wrapped = false;
		int precedingIndex;
		int overflownIndex = 0;
		ControllerNode nextPearl;
		final Point2 rp = Point2.obtain();
		if (newPearlIndex < 0) {
			if (headPearl == null) {
				headPearl = ((ViewState) host.nodes.primary).getOwnerNode();
			}
			rp.x = -1000.0F;
			if (!rowPearls.isEmpty()) {
				nextPearl = rowPearls.get(0);
				rp.y = point.y - nextPearl.viewState.position.y;
			} else {
				nextPearl = null;
			}
			precedingIndex = -1;
		} else {
			int pearlCount = rowPearls.size();
			if (newPearlIndex >= pearlCount) {
				// Set when the slot lies beyond the one right after the last pearl or the last
				// line is full. With 3 columns and 5 pearls, slot 5 stays on the line of pearls 3
				// and 4, while slot 7 wraps. An empty row counts as full. This value is passed as
				// atEnd.
				wrapped = newPearlIndex > pearlCount || pearlCount % columnCount == 0;
				precedingIndex = pearlCount - 1;
				// rp is the drop point relative to the neighbouring pearl; a large x marks a drop
				// to the right of it.
				rp.x = 1000.0F;
				if (rowPearls.isEmpty()) {
					if (headPearl == null) {
						// With no pearls and no header, the primary node's owner anchors the drop.
						headPearl = ((ViewState) host.nodes.primary).getOwnerNode();
					}
					nextPearl = null;
				} else {
					headPearl = rowPearls.get(precedingIndex);
					nextPearl = rowPearls.get(precedingIndex);
					rp.y = point.y - nextPearl.viewState.position.y;
				}
				// For an empty row this stays -1, like precedingIndex.
				overflownIndex = precedingIndex;
			} else {
				nextPearl = rowPearls.get(newPearlIndex);
				Point position = nextPearl.viewState.position;
				// Pearl positions are centres, set by layoutPearls, so a negative x means the drop
				// lies left of the pearl's centre.
				rp.x = point.x - position.x;
				rp.y = point.y - position.y;
				if (rp.x < 0.0F) {
					if (newPearlIndex == 0) {
						if (headPearl == null) {
							headPearl = ((ViewState) host.nodes.primary).getOwnerNode();
						}
						// Dropping before the first pearl anchors on the row header, or on the
						// primary node's owner.
						precedingIndex = -1;
					} else {
						precedingIndex = newPearlIndex - 1;
						headPearl = rowPearls.get(precedingIndex);
					}
					// Left of the centre inserts before the slot: with pearls 0 to 2, a drop left
					// of pearl 1 gives preceding 0 and overflown 1; right of it gives 1 and 1.
					overflownIndex = newPearlIndex;
				} else {
					headPearl = nextPearl;
					precedingIndex = newPearlIndex;
					overflownIndex = precedingIndex;
				}
			}
		}
		toLogString("precedingIndex", precedingIndex);
		toLogString("overflownIndex", overflownIndex);
		return new PearlDropTarget(row, rowPearls, precedingIndex, overflownIndex, columnCount, rp, pearlHeight, headPearl, nextPearl, insertionSlot, wrapped);
	}

	public final float zoomRatio() {
		// Drawn pearl width over default width; 148 / 200 gives 0.74.
		return (float) pearlHeightFor(viewWidth()) / getDefaultPearlWidth();
	}

	public final int sideMargin() {
		return sideMarginFor(viewWidth());
	}

	public final int sideMarginFor(int viewWidth) {
		// Without a fixed margin, the grid is centred: (720 - 652) / 2 = 34.
		return sideMarginFixed ? fixedSideMargin : (viewWidth - pearlHeight(viewWidth)) / 2;
	}

	public int fixedSideMargin;
	public boolean sideMarginFixed;


	public final void layoutPearls() {
		float topBandUnits = ViewUtils.useScaledOffset ? 4 : 5;
		// Top padding is 4 or 5 gaps of the default width, plus 8 * scale2 under useScaledOffset;
		// 200 * 0.13 * 5 gives 130. Both statics get the same value.
		topPaddingAlt = baseTopPadding = (int) (getDefaultPearlWidth() * 0.13F * topBandUnits) + (int) (ViewUtils.useScaledOffset ? VisualGraphView.scale2 * 8.0F : 0.0F);
		toLogString("layoutPass");
		final int width = viewWidth();
		final VisualGraph host = this.host;
		final Point2 scale = host.view.getSize();
		final float sceneWidth  = scale.x, sceneHeight = scale.y;
		final HeaderView headerView = host.animator;
		// Without a header view, only the paddings change; rows, pearls and the bounding box keep
		// their old values.
		if (headerView != null) {
			// The margin recorded here sets the x of the header, the container and every pearl.
			toLogString("sideMargin", fixedSideMargin = sideMarginFor(width));
			float headerH = ViewUtils.useScaledOffset ? topPaddingAlt : baseTopPadding;
			float headerX = fixedSideMargin;
			// Scene y grows upward, so the header sits headerH below the top.
			float headerY = sceneHeight - headerH;
			toLogString("header position", headerX, headerY);

			headerView.sprite.setPosition(headerX, headerY);

			float absHeaderH = Math.abs(headerView.headerBottomY);
			toLogString("headerHeight", absHeaderH);

			// Despite its name, this is the container's height: the scene minus the top padding,
			// the header height and the bottom padding.
			float bottomPadding = sceneHeight - (headerHeightUnits * VisualGraphView.scale2 + (headerH + absHeaderH));

			EmptyCollectionDisplayer emptyCollection = host.emptyDisplayer;
			Rectangle rect = new Rectangle(fixedSideMargin, sceneHeight - (headerH + absHeaderH), pearlHeight(width), bottomPadding);
			toLogString("containerRect", rect);
			Point2 pos = rect.origin;
			float left = pos.x;
			Size size = rect.size;
			float width2 = size.x;

			float top = pos.y;

			emptyCollection.position = new Point2(width2 / 2.0F + left, top);

			emptyCollection.dirty = true;

			Size lastSize = emptyCollection.size;
			// The size is replaced only when it changed; the previous one is kept in lastSize.
			if (lastSize == null || lastSize.x != width2 || lastSize.y != size.y) {
				emptyCollection.lastSize = lastSize;
				emptyCollection.size = size;
			}

			float pearlHeightDrawn = pearlHeightFor(width);
			int columnCount = columnCount(width, zoomScale);
			float pearlHeightWithSeparation = pearlHeightDrawn * 1.13F;
			float pearlGap = 0.13F * pearlHeightDrawn;
			// With a 200-unit pearl: stride 226, gap 26, and 13 as the truncated half gap used for
			// insets.
			int padToStrideRatio = (int) (pearlGap / 2.0F);
			toLogString("pearlWidth", pearlHeightDrawn);
			toLogString("pearlStep", pearlHeightWithSeparation);
			ArrayList<ControllerNode> allPearls = new ArrayList<ControllerNode>();
			ArrayList<PearlRow>    folders  = new ArrayList<PearlRow>();
			ControllerNode node = ((ViewState) host.nodes.primary).getOwnerNode();
			// The root is moved off-screen and is not placed in any row grid.
			node.viewState.setPosition(-1000, 0);

			node.viewState.dragging = true;
			PearlRow row;

			// The root opens the first row: a section row if its content is a link node, else a
			// headerless placeholder row.
			if (((TreeNode) node.content).asLinkNode() != null) {
				row = new PearlRow(node.asFrame(), this);
				row.index = folders.size();
				folders.add(row);
			} else {
				row = new PearlRow();
				row.rowPearls = new ArrayList<ControllerNode>();
				row.layout = this;
				row.index = folders.size();
				folders.add(row);
			}

			ArrayDeque<ControllerNode> siblings = new ArrayDeque<ControllerNode>();
			siblings.addAll(node.children);
			CopyOnWriteArrayList<ControllerNode> children;

			ControllerNode current;

			// depth-first walk; a section starts a new row, non-link nodes become its pearls
			while (!siblings.isEmpty()) {
				current = siblings.removeFirst();
				children = current.children;
				if (current.asFrame() != null) {
					row = new PearlRow(current.asFrame(), this);
					row.index = folders.size();
					folders.add(row);
				}
				if (((TreeNode) current.content).asLinkNode() == null) {
					row.rowPearls.add(current);
				}
				allPearls.add(current);
				for (int i1 = children.size() - 1; i1 >= 0; --i1) {
					siblings.addFirst(children.get(i1));
				}
			}
			this.pearls = allPearls;
			this.rows = folders;

			float headerBottom = Math.abs(headerView.headerBottomY);
			float headerBand = Math.abs(headerView.headerOffsetY) + headerBottom;
			// running offset from the top of the scene
			float bottomY = (ViewUtils.useScaledOffset ? topPaddingAlt : baseTopPadding) + headerBand;
			float textMargin = Math.round(0f * zoomRatio());
			int rowIndex = 0;
			ArrayList<ControllerNode> rp;
			for (PearlRow folderRow : rows) {
				// Set only for the second row when it has a header, is folded, the header view has
				// non-empty text and the first row holds no pearls.
				boolean firstRowShrinkVerticalInset = rowIndex == 1 && !folderRow.isPlaceholder() && folderRow.isFolded() && headerView.editoView.rawText != null && headerView.editoView.rawText.length() > 0 && rows.get(0).rowPearls.size() == 0;
				SectionNode header = folderRow.header;
				rp = folderRow.rowPearls;
				if (header != null) {
					float fold;

					if (folderRow.isFolded()) {
						// Example without useScaledOffset at ratio 1 and scale2 2: fold = -2 - 13
						// = -15, so subtracting it moves bottomY 15 further down.
						fold = zoomRatio() * ((ViewUtils.useScaledOffset ? 0 : -1) * VisualGraphView.scale2) - padToStrideRatio;
					} else {
						fold = 0.0F;
					}
					bottomY -= fold;
					float headerFactor = firstRowShrinkVerticalInset ? (ViewUtils.useScaledOffset ? 1.5F : 2.0F) : 1.0F;
					// The header's y is raised from the current offset by half a gap, or 1.5 to 2
					// half gaps for the shrunk first row.
					header.viewState.setPosition(fixedSideMargin, Math.round(headerFactor * padToStrideRatio + (sceneHeight - bottomY)));
					FollowerSection fsm = ((FollowerSection) header.viewState.sectionRef);
					SectionTitleHolder linker = fsm.linker;
					PearlLayout treeLayout = linker.section.layout.treeLayout;
					float pw = treeLayout.pearlHeight(treeLayout.viewWidth());
					// Redraws the title only when the section's grid width changed, and clears the
					// rendered title so it is rebuilt at the new width.
					if (pw != linker.layoutWidth) {
						linker.layoutWidth = pw;
						EditoView titleBlock = linker.editoView;
						titleBlock.drawEdito(pw);
						linker.renderedTitle = null;
					}
					fsm.updateFollower();
				}
				float insetFactor = 1;
				if (firstRowShrinkVerticalInset) {
					insetFactor = (ViewUtils.useScaledOffset ? 1.5f : 2);
				}
				folderRow.top = bottomY - insetFactor * padToStrideRatio;

				float titleHeight;
				if (header != null) {
					FollowerSection followerSection = ((FollowerSection) header.viewState.sectionRef);
					followerSection.updateFollower();
					SectionTitleHolder linker = followerSection.linker;
					if (linker != null) {
						EditoView titleBlock = linker.editoView;
						// A full title takes its content height; otherwise one collapsed line, or
						// nothing.
						if (followerSection.hasSectionTitle()) {
							titleHeight = titleBlock.getContentHeight();
						} else {
							TextLayout collapsedLayout = titleBlock.collapsedLayout;
							titleHeight = collapsedLayout != null ? collapsedLayout.lineHeight : 0f;
						}
					} else {
						titleHeight = 0f;
					}
				} else {
					titleHeight = 0f;
				}
				float textHeight = titleHeight + textMargin;

				if (!folderRow.isFolded()) {
					if (header != null) {
						int pearlToFolderDistance = ((FollowerSectionApi) header.viewState.sectionRef).getFollowerSection().linker.titleNode != null ? (int) (((FollowerSectionApi) header.viewState.sectionRef).getFollowerSection().linker.titleNode.size.y / 2.0F) : 0;
						ViewState viewState = header.viewState;
						Point position = viewState.position;
						// An unfolded header drops by half its title node height plus 6, and its
						// title text takes no vertical room.
						viewState.setPosition(position.x, position.y + pearlToFolderDistance + 6);
					}
					textHeight = 0f;
				} else {
					float foldedY = bottomY + 0;
					// Negative: -4 * scale2 * ratio, so -8 at scale2 2 and ratio 1, which raises
					// the header by 8.
					int marginRight = (int) (-4 * VisualGraphView.scale2 * zoomRatio());
					if (header != null) {
						ViewState viewState = header.viewState;
						Point position = viewState.position;
						viewState.setPosition(position.x, position.y - marginRight);
					}

					float fold1 = ((ViewUtils.useScaledOffset ? -2 : 1) * VisualGraphView.scale2);

					// With the same numbers and no useScaledOffset: fold1 = 2, so bottomY moves by
					// -(2 - 13) - 8 = 3.
					bottomY = foldedY - (zoomRatio() * fold1 - padToStrideRatio) + marginRight;
				}

				float topOffset = bottomY + textHeight + 0;
				float shrinkFactor = (firstRowShrinkVerticalInset ? (ViewUtils.useScaledOffset ? 0.5f : 1) : 0);
				float pearlsTop = topOffset - shrinkFactor * padToStrideRatio;
				// Stored before the spacing for empty rows, so drop and hit tests measure from
				// this offset.
				folderRow.topOffset = pearlsTop;

				// For an empty untitled row: a full gap before an unfolded next row, half a gap
				// before a folded one, none for the last row. A titled empty row gets half a gap.
				if (rp.size() == 0) {
					if (textHeight == 0) {
						if (rowIndex < (rows.size() - 1)) {
							if (!rows.get(rowIndex + 1).isFolded()) {
								pearlsTop += pearlGap;
							} else {
								pearlsTop += padToStrideRatio;
							}
						}
					} else {
						pearlsTop += padToStrideRatio;
					}
				}
				int level = 0;
				for (ControllerNode pearl : rp) {
					int gridColumn = level % columnCount;
					int gridRow = level / columnCount;
					float halfPearl = pearlHeightDrawn * 0.5f;
					pearl.viewState.setPosition(Math.round(gridColumn * pearlHeightWithSeparation + fixedSideMargin + halfPearl), Math.round(sceneHeight - (gridRow * pearlHeightWithSeparation + pearlsTop + halfPearl)));
					level++;
				}
				// Lines used: ceil(count / columns), so 7 pearls in 3 columns need 3.
				int rowCount = (rp != null && rp.size() > 0) ? (rp.size() - 1) / columnCount + 1 : 0;
				// The next row starts right after this row's last line; height and bottom hold the
				// same offset.
				bottomY = rowCount * pearlHeightWithSeparation + pearlsTop;
				folderRow.height = bottomY;
				folderRow.bottom = bottomY;
				rowIndex++;
			}
			if (pearls.size() != 0 && columnCount != 0) {
				float boundingRectHeight = bottomY + pearlHeightDrawn;
				// The box is at least the scene height and reaches past the last row by one pearl
				// plus one default stride, or 1.63 default widths in debug.
				float boundingHeight = Math.max(sceneHeight, ViewUtils.debugEnabled ? (float) (getDefaultPearlWidth() * 1.6299999952316284 + boundingRectHeight) : getDefaultPearlWidth() * 1.13F + boundingRectHeight);
				// Its y is sceneHeight - boundingHeight, so the box extends below the scene bottom
				// as the tree grows.
				this.boundingBox = new Rectangle(0.0F, sceneHeight - boundingHeight, sceneWidth, boundingHeight);
			} else {
				boundingBox = new Rectangle(0.0F, 0.0F, sceneWidth, sceneHeight);
			}
			toLogString("bounding box", boundingBox);
		}
		toLogString("RR: DEBUG ZOOM currentZoomScale = ", zoomScale, " userZoomScale = ", userZoomScale);
	}

	/** Apply the per-tree zoom delta from TreeCustomParametersAmf. */
	public final void applyTreeZoom(PearlTree tree) {
		if (!zoomInitialized) {
			zoomInitialized = true;
			// The stored user zoom is cast to Float, so the preference value must be one.
			userZoomScale = (Float) PreferenceStore.getValueForCurrentUser("LAST_ZOOM_SCALE", 1.0F);
		}
		TreeCustomParametersAmf params = tree.customParameters;
		// A missing or zero delta gives 0. Under useScaledOffset the stored delta is used as is.
		// Otherwise -1 maps to 0, -2 to -1, and any other value is kept.
		zoomDeltaColumns = (params == null || params.zoomColumnDelta == 0) ? 0 : (ViewUtils.useScaledOffset ? params.zoomColumnDelta : (params.zoomColumnDelta == 0 || params.zoomColumnDelta == -1) ? 0 : (params.zoomColumnDelta == -2) ? -1 : params.zoomColumnDelta);
		toLogString("RR: DEBUG ZOOM focusTree = ", tree.getDisplayName(), " _zoomDeltaColCount = ", zoomDeltaColumns);
		// Column counts and pearl widths read zoomScale, so this should run before layoutPearls.
		zoomScale = zoomScaleFor(zoomDeltaColumns, userZoomScale);
	}



	/** How far the laid-out tree reaches below the scene's top: the height of its bounding box. */
	public final float getExtent() {
		// Before a layout pass, this is the scene height.
		return getBoundingBox().size.y;
	}
}
