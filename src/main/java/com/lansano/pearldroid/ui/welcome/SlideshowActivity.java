/*
 * Shows the welcome slideshow: a pager with a circle indicator, two click targets and a layout
 * with a scrolling background. onInitialize sets the content view and orientation, and
 * onControllerActive then wires the views. The SlideshowItem controller's active flag limits the
 * progress bar reveal to the first activation. lockOrientation is a static helper that sets the
 * orientation of any given activity by its own rule.
 */
package com.lansano.pearldroid.ui.welcome;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.activity.ActivityController;

import app.activity.BaseFragmentActivity;

import app.recording.ViewLayoutListener;

import app.ui.ViewUtils;

import app.welcome.SlideshowClickListener;

import app.welcome.SlideshowItem;

import app.welcome.SlideshowPagerAdapter;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.view.LinearLayoutWithScrollingBackground;
import com.lansano.view.PTViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import app.runnable.ActionRunnable;

import tasks.ShowViewRunnable;

public final class SlideshowActivity extends BaseFragmentActivity {
	public static final int NONE = 0;
	/** The slideshow page shown; the bottom bar's first layout reads it (page 0 at start). */
	public static int currentPage;

	/**
	 * Builds a device name that does not repeat the manufacturer. A model that already starts with
	 * the manufacturer is used alone, capitalised; for example, manufacturer "acme" with model
	 * "acme X1" gives capitalize("acme X1"). Otherwise the capitalised manufacturer, a space and
	 * the model are joined.
	 */
	public static void lockOrientation(BaseFragmentActivity activity) {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String deviceName;
		if (model.startsWith(manufacturer)) {
			deviceName = ViewUtils.capitalize(model);
		} else {
			deviceName = ViewUtils.capitalize(manufacturer) + " " + model;
		}
		// The Samsung GT-P1000 always stays in portrait
		if (!deviceName.equals("Samsung GT-P1000") && ViewUtils.useScaledOffset) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	public final ActivityController createController(Bundle icicle) {
		return new SlideshowItem();
	}

	@Override
	public final void onInitialize() {
		this.setContentView(R.layout.activity_slideshow);
		// Only the scaled-offset layout goes to sensor landscape; otherwise it stays sensor
		// portrait. This differs from lockOrientation, which uses full user in the scaled case.
		if (ViewUtils.useScaledOffset) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	public final void onControllerActive() {
		// Every view looked up here comes from the layout set in onInitialize, so onInitialize
		// must have run first.
		LinearLayoutWithScrollingBackground phoneLayout = (LinearLayoutWithScrollingBackground) this.findViewById(R.id.slideshow_phone_layout);
		phoneLayout.setScrollingBackground(this.getResources().getDrawable(2131166036, this.getTheme()));
		phoneLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(phoneLayout, 10));
		this.findViewById(2131231701).setOnClickListener(new SlideshowClickListener(this, 0));
		this.findViewById(R.id.slideshow_button).setOnClickListener(new SlideshowClickListener(this, 1));
		PTViewPager awesomepager = (PTViewPager) this.findViewById(R.id.slideshow_awesomepager);
		SlideshowPagerAdapter slideshowpageradapter = new SlideshowPagerAdapter(this.getSupportFragmentManager());
		awesomepager.setAdapter(slideshowpageradapter);
		CirclePageIndicator pageIndicator = (CirclePageIndicator) this.findViewById(R.id.slideshow_page_indicator);
		pageIndicator.setViewPager(awesomepager);
		pageIndicator.setSnap(true);
		pageIndicator.setOnPageChangeListener(new ActionRunnable(phoneLayout, 13));
		SlideshowItem item = (SlideshowItem) this.controller;
		// The flag lives on the controller, so the progress bar is shown and the delayed
		// ShowViewRunnable is posted only the first time this controller becomes active. Later
		// calls only rewire the views.
		if (!item.active) {
			item.active = true;
			View progressBar = this.findViewById(R.id.slideshow_progress_bar);
			progressBar.setVisibility(View.VISIBLE);
			// The delay is an integer resource read at run time, and the no-argument Handler posts
			// to the calling thread's looper.
			new Handler().postDelayed(new ShowViewRunnable(8, this, progressBar), this.getResources().getInteger(2131296263));
		}
	}

	@Override
	public final void onControllerResumed() {
	}
}
