/*
 * Serves three unrelated jobs through the same untyped fields, and methods written for one job
 * cast the fields to that job's types. As a background tint helper for a View, loadFromAttributes,
 * the setters and applyTint combine a resource-derived internal tint, a tint set on the helper and
 * the view's own tint. create fills the fields with a calendar item's insets, colors and shape
 * instead. For sync, buildDiff, sendMerge, checkUpToDate and onDiffResult cycle a diff of a
 * request's trees until a merge result arrives or the retries run out.
 */
package app.sync;

import shape.ShapeModel;

import shape.CornerSize;

import app.callbacks.MultiCallback;

import calendar.CalendarItemStyleable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import amf.service.AmfBridge;
import app.background.BackgroundTask;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf;
import common.SerializableObject;
import app.core.CacheHolder;
import app.net2.DrawableUtils;
import app.navigation2.RecyclerChildHelper;
import styleable.StyleableIds;
import tint.TintInfo;
import tint.TintManager;
import tint.TintModes;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.RootNode;
import app.tree.view.TreeButtonModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder whose fields serve several roles: background tinting of a view,
 * calendar item styles, and tracking of the tree merge diff of a sync request.
 */
public final class ViewBackgroundTint {

	/**
	 * Tint role: the wrapped View; calendar role: the Rect of insets; sync role: the SyncRequest.
	 */
	public Object view;
    /**
     * Tint role: the shared TintManager; calendar role: the color list at index 9; sync role: the
     * PendingChanges whose trees and lastChangeTime drive diffs.
     */
    public Object tintManager;
    
    /**
     * Tint role: TintInfo set through setBackgroundTintList or setBackgroundTintMode; calendar
     * role: the color list at index 7; sync role: the TreeLoadCallback awaiting a merge result,
     * null when none.
     */
    public Object tint;
    
    /**
     * Tint role: scratch TintInfo reused by applyTint; calendar role: the ShapeModel; sync role:
     * the GraphicalSyncQueue to repost.
     */
    public Object tintInfo;
    
    /**
     * Tint role: background resource id, -1 when none; calendar role: the pixel size at index 8;
     * sync role: the count of empty merge results.
     */
    public int styleRes;
    
    /**
     * Tint role: TintInfo from the background resource, null when it has no tint list; calendar
     * role: the color list at index 4.
     */
    public Object internalTint;

	/**
	 * @param view the view whose background is tinted
	 */
	public ViewBackgroundTint(View view) {
		 styleRes = -1;
		 this.view = view;
		 PorterDuff.Mode defaultMode = TintManager.DEFAULT_MODE;
		 TintManager manager;
		 // The TintManager singleton is created lazily under the class lock and then read from
		 // TintManager.instance.
		 synchronized (TintManager.class) {
			 if (TintManager.instance == null) {
				 TintManager.createInstance();
			 }
			 manager = TintManager.instance;
		 }
         this.tintManager = manager;
	}

	/**
	 * Leaves every field null and styleRes at 0, the blank state that create then fills.
	 */
	public ViewBackgroundTint() {
	}

	/**
	 * Reads a calendar item style from the given style resource.
	 */
	public static ViewBackgroundTint create(Context context, int styleResId) {
		// A zero id is rejected before any attribute is read.
		if (styleResId == 0) {
			throw new IllegalArgumentException("Cannot create a CalendarItemStyle with a styleResId of 0");
		}
		TypedArray array = context.obtainStyledAttributes(styleResId, CalendarItemStyleable.calendarItem);
		// Indexes into CalendarItemStyleable.calendarItem: 0 left, 2 top, 1 right and 3 bottom
		// offsets, each defaulting to 0.
		int left = array.getDimensionPixelOffset(0, 0);
		int top = array.getDimensionPixelOffset(2, 0);
		int right = array.getDimensionPixelOffset(1, 0);
		int bottom = array.getDimensionPixelOffset(3, 0);
		Rect insets = new Rect(left, top, right, bottom);
		ColorStateList colorList = SerializableObject.getColorStateList(context, array, 4);
		ColorStateList secondColorList = SerializableObject.getColorStateList(context, array, 9);
		ColorStateList thirdColorList = SerializableObject.getColorStateList(context, array, 7);
		int dimension = array.getDimensionPixelSize(8, 0);
		ShapeModel shapeModel = ShapeModel.builder(context, array.getResourceId(5, 0), array.getResourceId(6, 0), new CornerSize(0)).build();
		// Recycled only after every value, including the two shape resource ids, has been read
		// from the array.
		array.recycle();
		ViewBackgroundTint style = new ViewBackgroundTint();
		android.support.v4.media.session.a_2.checkArgumentNonnegative(insets.left);
		android.support.v4.media.session.a_2.checkArgumentNonnegative(insets.top);
		android.support.v4.media.session.a_2.checkArgumentNonnegative(insets.right);
		android.support.v4.media.session.a_2.checkArgumentNonnegative(insets.bottom);
		style.view = insets;
		style.tintManager = secondColorList;
		style.internalTint = colorList;
		style.tint = thirdColorList;
		style.styleRes = dimension;
		style.tintInfo = shapeModel;
		return style;
	}

	/**
	 * Load background tint from attributes
	 * @param attrs attribute set
	 * @param defStyleAttr style attribute
	 */
	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
		 final View me = (View) view;
        final Context context = me.getContext();
        // Indexes 0, 1 and 2 of this styleable give the background resource, the background tint
        // list and the tint mode.
        final int[] styleable = StyleableIds.attrsGroupV;
        
        final RecyclerChildHelper helper = RecyclerChildHelper.obtainStyledAttributes(context, attrs,
                styleable, defStyleAttr);
        final TypedArray a = (TypedArray) helper.third;
        
        // Save the attributes as soon as possible
        final View target = (View) view;
        target.saveAttributeDataForStyleable(target.getContext(), styleable,
                attrs, (TypedArray) helper.third, defStyleAttr, 0);
        
        try {
            if (a.hasValue(0)) {
                // The resource id becomes styleRes even when the manager has no tint list for it,
                // in which case the internal tint keeps its earlier value.
                styleRes = a.getResourceId(0, -1);
                final TintManager manager = (TintManager) tintManager;
                final Context viewContext = me.getContext();
                final int resId = styleRes;
                ColorStateList tintList;
                // Lookups hold the manager's lock because the manager is the shared singleton.
                synchronized (manager) {
                    tintList = manager.resourceManager.getTintList(viewContext, resId);
                }
                if (tintList != null) {
                    setInternalTintList(tintList);
                }
            }
            
            if (a.hasValue(1)) {
                me.setBackgroundTintList(helper.getColorStateListAttr(1));
            }
            
            if (a.hasValue(2)) {
                final PorterDuff.Mode mode = TintModes.parse(a.getInt(2, -1), null);
                me.setBackgroundTintMode(mode);
            }
            
        } finally {
            // Recycling in finally releases the typed array even when a lookup throws.
            helper.recycle();
        }
	}

	/**
	 * Apply the current background tint to the wrapper View
	 */
	public void applyTint() {
		 final View me = (View) view;
        Drawable useTint = me.getBackground();
        // Without a background drawable there is nothing to tint.
        if (useTint != null) {
            // First check if we need to tint, if so apply view tint
            final boolean hasViewTint = internalTint != null;
            // The view's own tint list or mode overrides this helper's tints, but only when an
            // internal tint exists; e.g. an internal tint plus a red view tint list tints red and
            // returns.
            if (hasViewTint) {
                
                if (tintInfo == null) {
                	// Created once and cleared each time it is used, so values from an earlier
                	// call cannot leak into this one.
                	tintInfo = new TintInfo();
                }
                final TintInfo tintInfo = (TintInfo)  this.tintInfo;
                tintInfo.tintList = null;
                tintInfo.hasTintList = false;
                tintInfo.tintMode = null;
                tintInfo.hasTintMode = false;
                ColorStateList viewTintList = me.getBackgroundTintList();
                if (viewTintList != null) {
                    tintInfo.hasTintList = true;
                    tintInfo.tintList = viewTintList;
                }
                PorterDuff.Mode viewTintMode = me.getBackgroundTintMode();
                if (viewTintMode != null) {
                    tintInfo.hasTintMode = true;
                    tintInfo.tintMode = viewTintMode;
                }
                
                // if tint or mode has not been set, do not tint the drawable
                if (tintInfo.hasTintList || tintInfo.hasTintMode) {
                    TintManager.tintDrawable(useTint, tintInfo, me.getDrawableState());
                    return;
                }
            }
            
            //then try background tint
            if (tint != null) {
                TintManager.tintDrawable(useTint, (TintInfo) tint, me.getDrawableState());
            }  else if (internalTint != null) {
                TintManager.tintDrawable(useTint, (TintInfo) internalTint, me.getDrawableState());
            }
        }
	}

	/**
	 * Sets the tint applied to the background drawable
	 * @param backgroundTint The tint color to apply
	 */
	public void setBackgroundTintList(ColorStateList backgroundTint) {

        // Created on first use and then reused, so setting the list keeps a mode set earlier, as
        // setBackgroundTintMode keeps the list.
        if (tint == null) {
        	tint = new TintInfo();
        }
        final TintInfo myTintInfo = (TintInfo) tint;
        myTintInfo.tintList = backgroundTint;
        myTintInfo.hasTintList = true;
        
        applyTint();
	}

	/**
	 * Returns the tint applied to the background drawable
	 * @return The tint to apply
	 */
	public ColorStateList getBackgroundTintList() {
		 TintInfo background = (TintInfo) tint;
		 // Null until a tint list or mode has been set on this helper.
		 return background != null ? background.tintList : null;
	}
	
	/**
	 * Specifies the blending mode used to apply the tint specified by
     * .setBackgroundTintList(ColorStateList) to the background of
     * this view.
	 * @param tintMode  A Porter-Duff blending mode
	 */
	public void setBackgroundTintMode(PorterDuff.Mode tintMode) {

        if (tint == null) {
        	tint = new TintInfo();
        }
        final TintInfo myTintInfo = (TintInfo) tint;
        myTintInfo.tintMode = tintMode;
        myTintInfo.hasTintMode = true;
        
        applyTint();
	}
	
	/**
     * Return the blending mode used to apply the tint to the background
     * drawable, if specified.
     *
     * @return the blending mode used to apply the tint to the background
     *         drawable
     */
	public PorterDuff.Mode getBackgroundTintMode() {
		 final TintInfo background = (TintInfo) tint;
        return background != null ? background.tintMode : null;
	}
	
    public void reset() {
        // Clears both the resource id and the internal tint, then reapplies so only a tint set on
        // this helper is used.
        styleRes = -1;
        setInternalTintList(null);
        applyTint();
    }

    /**
     * Updates the internal tint for a new background resource.
     * @param resId Resource id of the background
     */
    public void setBackgroundResource(int resId) {
        styleRes = resId;
        final TintManager manager = (TintManager) tintManager;
        ColorStateList tintList;
        // With no tint manager the internal tint is cleared rather than looked up.
        if (manager != null) {
            final Context context = ((View) view).getContext();
            synchronized (manager) {
                tintList = manager.resourceManager.getTintList(context, resId);
            }
        } else {
            tintList = null;
        }
        setInternalTintList(tintList);
        applyTint();
    }

    /**
     * Indirectly wrap a tint to the background drawable, if supported
     * @param tint Color tint to apply
     */
    public  void setInternalTintList(ColorStateList tint) {
        // A null list drops the internal TintInfo, which also turns off the view-tint override in
        // applyTint.
        if (tint != null) {
            if (internalTint == null) {
            	internalTint = new TintInfo();
            }
            final TintInfo tintInfo = (TintInfo)  internalTint;
            tintInfo.tintList = tint;
            tintInfo.hasTintList = true;
        } else {
        	internalTint = null;
        }
        applyTint();
    }

	/**
	 * Returns false when the pending diff is still current or was refreshed in place, and true
	 * when it was replaced, either by sending a new merge or, with nothing left to merge, by
	 * clearing it and reposting the queue. E.g. buf.time 100 against lastChangeTime 150 rebuilds
	 * the diff; identical node lists copy the rebuilt time into buf and return false.
	 */
	public boolean checkUpToDate(TreeLoadCallback buf) {
		// Equal times mean nothing changed since this diff was built, so nothing is rebuilt.
		if(((PendingChanges) tintManager).lastChangeTime != buf.time) {
			TreeLoadCallback newBuf = buildDiff();		
			if(newBuf == null) {
				tint = null;
				GraphicalSyncQueue queue = (GraphicalSyncQueue) tintInfo;
				queue.postSyncRequest(false);
				return true;
			}
			// Lists are compared pairwise by position, so the same changes in another order count
			// as different.
			boolean equal = buf.nodes.size() == newBuf.nodes.size();
			if(equal) {
				for(int j=0; j<newBuf.nodes.size(); j++) {
					if(!DrawableUtils.listsEqual((List) newBuf.nodes.get(j),(List) buf.nodes.get(j))) {
						equal = false;
						break;
					}
				}
			}
			if(equal){
				buf.time = newBuf.time;
				return false;
			}else {
				sendMerge(newBuf);
				return true;
			}
		}
		return false;
	}

	public void sendMerge(TreeLoadCallback buf) {
		// Recording buf as pending first lets onDiffResult recognise its result and ignore results
		// of diffs replaced since.
		tint = buf;
		AmfBridge feedCache = CacheHolder.instance.feedCache;
		Object params[] = new Object[2];
		// The node lists are sent as doubles, with a client id of "Android" plus the current time.
		ArrayList childLists = AmfBridge.copyIntListsToDoubles(buf.nodes);
		BackgroundTask request = com.google.android.gms.internal.play_billing.C_2.D("mergeClientEditBigId", new MultiCallback(feedCache, buf), false);
		params[0] = "Android" + System.currentTimeMillis();
		params[1] = childLists;
		request.execute(params);
	}

	public void onDiffResult(TreeLoadCallback buf) {
		// Results for a diff that is no longer pending are ignored.
		if(buf == (TreeLoadCallback) tint) { 
			// A changed diff is handled inside checkUpToDate, by a new merge or by reposting the
			// queue.
			if(checkUpToDate(buf)) {
				if((TreeLoadCallback) tint != null) {
					return;
				}
				// Nothing left to merge; checkUpToDate has already reposted the request.
				return;
			}else if(buf.trees == null && styleRes < 5) {
				// retry on a later sync pass
				tint = null;
				// Up to five empty results are retried; e.g. with styleRes at 4 an empty result
				// raises it to 5, and the next empty one falls through to repost the queue
				// instead.
				styleRes++;
				return;
			}
			// Reached with a result that has trees, or once retries are used up; the pending diff
			// stays set.
			GraphicalSyncQueue queue = (GraphicalSyncQueue) tintInfo;
			queue.postSyncRequest(false);
		}
	}
	
	/**
	 * Returns null when no added association touches a tree in the pending changes or every
	 * touched tree already matches; otherwise each differing tree adds three lists to nodes: the
	 * association's neighbours, the expected list and the tree's current list.
	 */
	public TreeLoadCallback buildDiff() {
		SyncRequest request = (SyncRequest) view;
		AssociationSyncResult syncResult = request.syncResult;
		TreeLoadCallback res = null;
        boolean found = false;
        // entries and outputs are read at the same index, so outputs needs at least as many items
        // as entries.
        for (int i = 0; i < syncResult.entries.size(); i++) {
            AssociationSyncOutputAmf newSyncOutput = (AssociationSyncOutputAmf) syncResult.outputs.get(i);
            for(TreeAmf amf : (List<TreeAmf>) newSyncOutput.addedAssociations) {
            	ArrayList trees = ((PendingChanges) tintManager).trees;
            	for (Object treeItem : trees) {
            		PearlTree pt = (PearlTree) treeItem;
                    if(pt.getHitCount().equals(new NodeId(amf.treeId))) {
                    	if(res == null) {
                    		// Stamped with the pending changes' lastChangeTime, which
                    		// checkUpToDate later compares.
                    		res = new TreeLoadCallback(this, ((PendingChanges) tintManager).lastChangeTime);
                    	}
						SyncRequest req = (SyncRequest) view;
						ArrayList<Integer> visibleNodes = new ArrayList<Integer>();
						SparseArray<Object> addedNodes = new SparseArray<Object>();
						RootNode clickedNode = pt.getRootNode();
						ArrayList<Integer> btnFlags = new ArrayList<Integer>();
						// Collects the tree's current node ids from its root into visibleNodes,
						// then decodes them with the tree's id.
						TreeButtonModel.saveNode(clickedNode, 1 /* id */, visibleNodes, addedNodes, true, null, null);
						ArrayList srcNeighbours = TreeButtonModel.decodeUuids(visibleNodes, pt.getHitCount());
						List dstNeighbours = null;
						boolean buildListFromTree = true;
						// treeAmfs is read at the index of the matching tree in trees, so the two
						// lists run in parallel; without a stored list the tree's cachedChildren
						// is used.
						if(req.treeAmfs != null && !req.treeAmfs.isEmpty()) {
			            	for(int k=0; k<req.trees.size(); k++) {
				            	if(((PearlTree) req.trees.get(k)).getHitCount().equals(pt.getHitCount())) {
				            		dstNeighbours = (List) req.treeAmfs.get(k);
								    buildListFromTree = false;
				            		break;
				            	}
							}
			            }
						if(buildListFromTree) {
							dstNeighbours = pt.cachedChildren;
						}
						// A tree whose current list already equals the expected one adds nothing
						// and the loop moves to the next tree.
						if(DrawableUtils.listsEqual(srcNeighbours, dstNeighbours)) {
							continue;
						}
						ArrayList amfNeighbours = TreeButtonModel.decodeUuids(amf.neighbours, new NodeId(amf.treeId));
						res.nodes = DrawableUtils.appendToList(res.nodes, amfNeighbours);
						res.nodes.add(dstNeighbours);
						res.nodes.add(srcNeighbours);
	                    res.loadedAssociations = DrawableUtils.appendToList(res.loadedAssociations, amf);
	                    res.results = DrawableUtils.appendToList(res.results, pt);
	                    found = true;
                    }
                }
            }
        }
		// A diff object created for trees that all matched is discarded here.
		return found ? res : null;
	}
}
