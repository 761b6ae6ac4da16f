/*
 * Shows the image search screen. createView inflates the layout and wires a FrameTicker
 * (searchController) to the text field, search button, results grid, panel and placeholder. It
 * also creates the MultiTypeWorker stored on the controller as imageSource, which holds the grid,
 * the result callback and the grid adapter. It then acts on controller.query: null waits, empty
 * focuses the field, and any other text is filled in and searched at once. updateUi turns the
 * controller's searching and done flags into progress and empty-view visibility, and starts or
 * stops the ticker.
 */
package app.imagebrowser;

import app.search.SearchTextWatcher;

import app.promo.Dispatcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import app.editor.TaggedCallback;
import app.collection2.AnimatedFragment;
import app.actions.ActionCallback;
import app.contacts.EditorActionDispatcher;
import app.data3.DataHelper;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import app.velnolix.ActionClickListener;
import app.ui.gallery.ItemAdapter;
import controller.fragment.FragmentController;
import fragment.ClickHandler;


import app.net2.DrawableUtils;

import app.ticker.FrameTicker;
import com.lansano.pearldroid.R;

public final class ImageBrowserFragment extends AnimatedFragment<ImageBrowserController>
{
	public View emptyView;
	public RecyclerView resultsView;
	public View progressView;
	public FrameTicker searchController;

	@Override
	public final void onStart()
	{
		super.onStart();
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// While there is still no query, the keyboard comes back each time the fragment resumes.
		if(controller.query == null)
		{
			DrawableUtils.showKeyboard(editText);
		}
	}

	@Override
	public final boolean shouldAnimate()
	{
		// The opening animation is skipped while a search is already running.
		return !controller.searching;
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_image_browser, container, false);

		// The cast requires the fragment's context to be an Activity.
		DrawableUtils.hideKeyboard((android.app.Activity) this.getContext());

		editText = (EditText)v.findViewById(R.id.image_browser_edit_text);

		Button searchButton = (Button)v.findViewById(R.id.image_browser_search_button);
		searchButton.setText(R.string.image_browser_text);

		View exitButton = v.findViewById(R.id.image_browser_exit_button);
		exitButton.setVisibility(View.GONE);

		emptyView = v.findViewById(R.id.image_browser_empty_view);
		// Taps on the empty view are handled by this fragment through ActionClickListener.
		emptyView.setOnClickListener(new ActionClickListener(this, this));

		View panel = v.findViewById(R.id.image_browser_panel);
		View placeholder = v.findViewById(R.id.image_browser_placeholder);
		progressView = v.findViewById(R.id.image_browser_progress_view);
		// The grid's column count comes from a resource, so it can differ by configuration.
		int colCount = this.getResources().getInteger(R.integer.image_browser_col_count);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.resultsView = (RecyclerView)v.findViewById(R.id.image_browser_results_view);
		v.getContext();
		this.resultsView.setLayoutManager(new GridLayoutManager(colCount));
		this.resultsView.setLayoutParams(p);
		DataHelper gridInfo = new DataHelper(this, 10);
		Dispatcher clickListener = new Dispatcher(14, false);
		clickListener.value = gridInfo;

		// The worker's slots are first for the results grid, second for the callback and third for
		// the adapter. Storing it on the controller lets searchImages reach the callback.
		MultiTypeWorker spiritWorker = new MultiTypeWorker(9, false);
		controller.imageSource = spiritWorker;
		spiritWorker.first = resultsView;

		TaggedCallback loadedCallback = new TaggedCallback(controller, 8);

		// searchImages passes this callback to the remote preview action. It keeps the worker as
		// its host and the controller-bound TaggedCallback as its target.
		ActionCallback spiritCallback = new ActionCallback(11);
		spiritCallback.host = spiritWorker;
		spiritCallback.target = loadedCallback;
		spiritWorker.second = spiritCallback;

		ItemAdapter spiritGridAdapter = new ItemAdapter();
		spiritGridAdapter.listener = clickListener;
		spiritWorker.third = spiritGridAdapter;
		TextView searchField = this.editText;
		RecyclerView gridView = this.resultsView;
		FrameTicker spiritSearchController = new FrameTicker(3);
		new HashMap();
		spiritSearchController.owner = this;
		spiritSearchController.input = searchField;
		spiritSearchController.results = gridView;
		spiritSearchController.placeholder = placeholder;
		// Select-all on focus lets a new query replace the old one in a single edit.
		searchField.setSelectAllOnFocus(true);
		((EditText)spiritSearchController.input).requestFocus();
		((EditText)spiritSearchController.input).setOnEditorActionListener(
			new EditorActionDispatcher(spiritSearchController, 11));
		((EditText)spiritSearchController.input).addTextChangedListener(
			new SearchTextWatcher(spiritSearchController, 3));
		spiritSearchController.submitButton = searchButton;
		searchButton.setOnClickListener(new ClickHandler(spiritSearchController, 3));
		spiritSearchController.panel = panel;
		// Panel and placeholder start hidden.
		panel.setVisibility(View.GONE);
		placeholder.setVisibility(View.GONE);
		searchController = spiritSearchController;
		String query = controller.query;

		// With a null query nothing starts here; beginSearch focuses the field after the open
		// animation.
		if(query == null) return v;

		// An empty query focuses the field and shows the keyboard right away.
		if(query.isEmpty())
		{
			editText.requestFocus();
			editText.setCursorVisible(true);
			DrawableUtils.showKeyboard(editText);
			return v;
		}

		// The existing query is restored and searched at once, so searching is already true when
		// the UI first refreshes.
		editText.setText(query);
		editText.clearFocus();
		controller.searchImages(query);
		return v;
	}

	@Override
	public final void onViewDestroyed()
	{
		// Drops the ticker's reference to the text field of the destroyed view.
		searchController.input = null;
	}

	@Override
	public final void onOpenAnimationEnd(View contentView)
	{
		this.beginSearch();
	}

	@Override
	public final FragmentController createController(Bundle args)
	{
		return null;
	}

	@Override
	public final void bindControllerView(FragmentController _c, View contentView)
	{
		ImageBrowserController c = (ImageBrowserController)_c;
	}

	@Override
	public final void refreshControllerView(FragmentController _c)
	{
		ImageBrowserController c = (ImageBrowserController)_c;
		// Every controller refresh is drawn by updateUi.
		this.updateUi();
	}

	/**
	 * Opens the search once the fragment is shown: without a query yet, the field gets the focus
	 * and the keyboard.
	 */
	public final void beginSearch()
	{
		if(controller.query == null)
		{
			editText.requestFocus();
			editText.setCursorVisible(true);
			DrawableUtils.showKeyboard(editText);
		}
	}

	public final void updateUi()
	{
		// While searching, the adapter is detached, progress is shown and the ticker is started
		// only if it is not already running.
		if(controller.searching)
		{
			PearlUtils.toLogString("creation in progress");
			this.resultsView.setAdapter(null);
			progressView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// This local shadows the controller field, so from here on controller means the
			// ticker.
			FrameTicker controller = searchController;

			if(!controller.running)
			{
				controller.running = true;
				controller.tick();
			}
		}
		else if(controller.done)
		{
			// On success, progress is made INVISIBLE, which keeps its layout space, and the ticker
			// is stopped if it was running.
			PearlUtils.toLogString("creation success");
			progressView.setVisibility(View.INVISIBLE);
			emptyView.setVisibility(View.GONE);
			FrameTicker controller = searchController;

			if(controller.running)
			{
				controller.running = false;
				controller.tick();
			}
		}
		else
		{
			// With neither flag set, only the empty view changes; progress keeps its earlier
			// visibility.
			emptyView.setVisibility(View.VISIBLE);
		}

		// In every branch the ticker gets one more tick after any change to running.
		this.searchController.tick();
	}
}
