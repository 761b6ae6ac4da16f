/*
 * Drives an image search screen. Navigation builds an ImageBrowserFragment whose arguments carry
 * the controller id and adds it over the activity's content view. searchImages starts a remote
 * preview lookup through the callback the fragment stored in imageSource.second, then calls
 * refreshFragment. The fragment therefore has to build its view before any search, because that is
 * where imageSource is assigned. The query, searching and done fields are shared state that the
 * fragment reads to choose what it shows.
 */
package app.imagebrowser;

import android.os.Bundle;

import amf.service.AmfBridge;
import app.activity.BaseFragmentActivity;
import app.actions.ActionCallback;
import app.collection2.DelayedRemoval;
import app.collection2.RemovalHost;
import app.core.CacheHolder;
import app.dispatch3.MultiTypeWorker;

import actions.EndListener;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import controller.fragment.UriNavigator;

import actions.ActionList;

public final class ImageBrowserController extends FragmentController implements RemovalHost
{
	public String query;
	public boolean searching;
	public boolean done;
	public DelayedRemoval controller;
	public UriNavigator host;
	public MultiTypeWorker imageSource;

	@Override
	public final EndListener getRemover()
	{
		return controller;
	}

	@Override
	public final void setRemoval(DelayedRemoval controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onNavigate(int controllerId, BaseFragmentActivity activity)
	{
		Bundle args = c0_2.k(controllerId, "CONTROLLER_ID");
		ImageBrowserFragment fragment = new ImageBrowserFragment();
		fragment.setArguments(args);
		// The fragment is placed in android.R.id.content, the activity's root content view, under
		// the tag AddImageBrowserFragment.
		C_2.c(fragment, activity, android.R.id.content, "AddImageBrowserFragment");
	}

	@Override
	public final void onFragmentShown(ControlledFragment _f)
	{
		markInitialized();
		ImageBrowserFragment f = (ImageBrowserFragment)_f;

		// updateUi touches views made in createView, so it only runs once the fragment has a view.
		if(f.getView() != null)
		{
			f.updateUi();
		}
	}

	public final void searchImages(String query)
	{
		// An empty query does nothing, and a null query throws on length().
		if(query.length() > 0)
		{
			// searching is set before the refresh so updateUi shows the progress view and starts
			// the ticker.
			searching = true;
			AmfBridge spiritManager = CacheHolder.instance.imageCache;
			// This asks for 48 previews. It throws if the fragment has not yet set imageSource.
			C_2.D("getImagePreviewsFromBingFree", (ActionCallback)imageSource.second, false).execute(query, 48);
			refreshFragment();
		}
	}

	public ImageBrowserController(String tag, ActionList actionList)
	{
		super(tag, actionList);
	}
}
