/*
 * Base for overlays that float an image of a node in an ImageView above the scene.
 * showExcitedImage builds an invisible, zero-sized view and fills it by the bitmap path for
 * follower sections or the GL path otherwise. It then adds the view to the activity content,
 * attaches the overlay to the node and posts a UiUpdateRunnable. updateOverlay moves the view to
 * the node's screen position and then calls refresh, which subclasses route to updateVisibility.
 * Every overlay subscribes to multiple-selection events and rebuilds its image when one arrives.
 */
package app.overlay;

import app.core.SessionManager;

import app.database.PearlUtils;

import app.dispatch.TaskRunnable;

import app.graph.node.PageNode;

import app.panel.SettingsMenuController;
import app.panel.UiUpdateRunnable;

import app.tasks.DispatchRunnable;

import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.ui.gl.GLActivity;

import events.Event;
import events.Listener;

import scene.section.FollowerSection;
import scene.section.FollowerSectionApi;

import app.geometry.Point2;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class ExcitedPearlOverlay implements Listener
{

	public final ImageView imageView;
	public final FollowerSectionApi node;
	/** Runs the changes of the image view on the main thread. */
	public final Handler handler = new Handler(Looper.getMainLooper());


	public ExcitedPearlOverlay(FollowerSectionApi node, ImageView imageview)
	{
		imageView = imageview;
		this.node = node;
		// Registered in the base constructor, so every subclass instance receives this event type.
		SessionManager.instance.selectionEventHandler.subscribe("NEW_MULTIPLE_NODES_SELECTED_EVENT", this);
	}

	public static void showExcitedImage(FollowerSectionApi node)
	{
		ExcitedPearlOverlay excitedpearloverlay;
		ImageView imageview;
		if(node instanceof FollowerSection) {
			PearlDroidApplication application = (SessionManager.instance.application);
			imageview = new ImageView(application);
			// The view starts hidden and 0 by 0. applyBitmap gives it a size, and updateVisibility
			// is what later reveals it.
			imageview.setVisibility(View.INVISIBLE);
			imageview.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
			FollowerSection followersection = (FollowerSection) node;
			// The image is drawn before the overlay object exists, so drawing depends only on the
			// section and the view.
			BitmapExcitedOverlay.drawExcitedBitmap(FollowerSection.asFollowerSection((FollowerSectionApi) followersection.asEntity()), imageview);
			excitedpearloverlay = new BitmapExcitedOverlay(followersection, imageview);
		} else {
			PearlDroidApplication application = (SessionManager.instance.application);
			imageview = new ImageView(application);
			imageview.setVisibility(View.INVISIBLE);
			imageview.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
			GLExcitedOverlay.showExcitedGroup(PageNode.asPageNode((FollowerSectionApi) node.asEntity()), imageview);
			excitedpearloverlay = new GLExcitedOverlay(node, imageview);
		}
		// The FrameLayout params set above are relied on later, since applyBitmap and
		// MarginPositioner cast to FrameLayout.LayoutParams.
		ViewGroup content = (ViewGroup) SessionManager.instance.currentActivity.findViewById(android.R.id.content);
		content.addView(imageview);
		FollowerSectionApi followersectionapi = (FollowerSectionApi) node.asEntity();
		followersectionapi.setOverlay(excitedpearloverlay);
		UiUpdateRunnable uiupdaterunnable = new UiUpdateRunnable(excitedpearloverlay, 1.0F, 1);
		// Posted to the view's own queue rather than run inline.
		excitedpearloverlay.imageView.post(uiupdaterunnable);
	}

	public static void applyBitmap(ImageView imageview, Bitmap bitmap)
	{
		imageview.setImageBitmap(bitmap);
		// The bitmap width sets both layout dimensions, so a 120 by 80 bitmap yields a 120 by 120
		// view.
		int width = bitmap.getWidth();
		PearlUtils.toLogString(new Object[] {
			"bitmap available with width", width
		});
		FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) imageview.getLayoutParams();
		layoutparams.width = width;
		layoutparams.height = width;
		imageview.setLayoutParams(layoutparams);
	}

	public Point2 computePosition(FollowerSectionApi followersectionapi)
	{
		Point2 point2 = getNodePosition(followersectionapi);
		// Only x is shifted by the settings panel width. A node at (200, 350) with a 300-wide
		// panel gives (500, 350).
		float scrollleft = SettingsMenuController.getSettingsWidth(SessionManager.instance.currentActivity);
		float f = point2.x;
		scrollleft += f;
		f = point2.y;
		return new Point2(scrollleft, f);
	}

	public abstract int[] getAnchor();
	public abstract Point2 getNodePosition(FollowerSectionApi followersectionapi);

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both count as hidden.
	 */
	public boolean isVisible()
	{
		int i = imageView.getVisibility();
		return i == View.VISIBLE;
	}

	public void updateOverlay(float f, float f1)
	{
		Point2 position = computePosition(node);
		PearlUtils.toLogString(new Object[] {
			position
		});
		int i = (int) position.x;
		int j = (int) position.y;
		// Mode 0 makes the positioner move imageView, centering it on the truncated position.
		MarginPositioner marginpositioner = new MarginPositioner(this, i, j, 0);
		imageView.post(marginpositioner);
		// refresh runs at once, while the margin change is only posted, so the visibility test
		// uses the node position rather than the new margins.
		refresh(node, imageView);
	}

	public abstract void refresh(FollowerSectionApi followersectionapi, ImageView imageview);

	public final void updateVisibility(ImageView imageview, FollowerSectionApi followersectionapi, float f)
	{
		GLActivity gLactivity = (GLActivity)SessionManager.instance.currentActivity;
		float f1 = getNodePosition(followersectionapi).x;
		// The left edge is node screen x minus half the width: x 100 and width 240 give -20.
		f1 -= f / 2.0F;
		f = f1;
		// Visibility changes only while the settings state is enabled; otherwise nothing happens.
		if (gLactivity.menuController.getSettingsState().enabled)
		{
			// The view is shown only if it is invisible, already has a drawable, and its computed
			// left edge is below 0.
			if (imageview.getVisibility() == View.INVISIBLE && imageview.getDrawable() != null && f < 0.0F)
			{
				PearlUtils.toLogString("set view visible");
				TaskRunnable taskrunnable = new TaskRunnable(4, imageview, followersectionapi);
				imageview.post(taskrunnable);
			} else
			if (imageview.getVisibility() == View.VISIBLE && f >= 0.0F)
			{
				PearlUtils.toLogString("set view invisible");
				// The node's opacity is reset to 255 at once, while the DispatchRunnable is posted
				// 10 ms later.
				followersectionapi.setOpacity(255);
				DispatchRunnable dispatchrunnable = new DispatchRunnable(imageview, 18);
				imageview.postDelayed(dispatchrunnable, 10L);
				return;
			}
		}
	}

	public abstract void prepareExcited(FollowerSectionApi followersectionapi, ImageView imageview);

	@Override
	public final void onEvent(Event event)
	{
		// Other event types are ignored; this one rebuilds the image for this overlay's own node
		// and view.
		if (event.getType() == "NEW_MULTIPLE_NODES_SELECTED_EVENT") {
			prepareExcited(node, imageView);
		}
	}


}
