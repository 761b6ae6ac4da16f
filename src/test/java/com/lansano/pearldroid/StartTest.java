package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.core.PreferenceStore;
import app.core.SessionManager;
import app.net.CookieStore;
import app.state.UserCache;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.lansano.pearldroid.ui.launch.LaunchActivity;
import com.lansano.pearldroid.ui.signup.SignupFormActivity;
import com.lansano.pearldroid.ui.signup.SignupWithFbTwEmailActivity;
import com.lansano.pearldroid.ui.welcome.SlideshowActivity;
import com.lansano.view.PTViewPager;
import gateway.GatewayServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start as Android makes it, from the manifest (its application, then its launcher activity),
 * with the gateway stand-in running on a free port and the "local" settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = AppHost.startGateway();
        // No stored session.
        CookieStore.instance.saveCookies(null);
    }

    @After
    public void stopGateway() throws InterruptedException {
        AppHost.endCalls();
        gateway.stop();
    }

    /** The README's start: the launch screen, then the screen it leads to, shown in print and as pictures. */
    @Test
    public void launchLeadsToTheSlideshowWithoutASession() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AppHost.show(launch, "launch");
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertNotNull("the launch starts its next screen", next[0]);
        assertEquals(SlideshowActivity.class.getName(), next[0].getComponent().getClassName());

        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.show(slideshow, "slideshow");
        ViewGroup pager = slideshow.findViewById(R.id.slideshow_awesomepager);
        assertTrue("the slideshow shows its pages", pager.getChildCount() > 0);
    }

    /**
     * The slideshow's page dots are drawn under its pages, one per page, the current one in another colour; a finger's
     * swipe across the pages moves it to the next dot.
     */
    @Test
    public void theSlideshowShowsItsPageDots() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, AppHost.next(launch)).setup().get();
        PTViewPager pager = slideshow.findViewById(R.id.slideshow_awesomepager);
        View dots = slideshow.findViewById(R.id.slideshow_page_indicator);
        View window = slideshow.getWindow().getDecorView();
        View progress = slideshow.findViewById(R.id.slideshow_progress_bar);
        // As a user sees it: the pages shown, the start's progress bar gone (after the medium animation time).
        AppHost.waitFor(() -> pager.getChildCount() > 0 && progress.getVisibility() == View.GONE && !window.isLayoutRequested());
        Rect drawn = new Rect();
        assertTrue("the dots have a place in the window: " + dots.getWidth() + "x" + dots.getHeight(),
                dots.getGlobalVisibleRect(drawn) && drawn.height() == dots.getHeight() && dots.getHeight() > 0);
        assertEquals(List.of(5, 0), dots(dots));

        // A finger swipes the pages from right to left, in the window, over the pages.
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        AppHost.touch(window, now, now, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.85f, y);
        for (int i = 1; i <= 10; i++) {
            AppHost.touch(window, now, now + i * 30, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.85f - 0.07f * i), y);
        }
        AppHost.touch(window, now, now + 330, MotionEvent.ACTION_UP, pager.getWidth() * 0.15f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of(5, 1), dots(dots));
    }

    /** The dots drawn along the view's middle row: how many, and which one alone has its colour. */
    private static List<Integer> dots(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        int y = picture.getHeight() / 2;
        List<Integer> colours = new ArrayList<>();
        for (int x = 0, start = -1; x <= picture.getWidth(); x++) {
            boolean blank = x == picture.getWidth() || picture.getPixel(x, y) == 0;
            if (!blank && start < 0) {
                start = x;
            } else if (blank && start >= 0) {
                colours.add(picture.getPixel((start + x - 1) / 2, y));
                start = -1;
            }
        }
        int current = -1;
        for (int i = 0; i < colours.size(); i++) {
            if (Collections.frequency(colours, colours.get(i)) == 1) {
                current = i;
            }
        }
        return List.of(colours.size(), current);
    }

    /**
     * A user who signs up on a French phone (the sign-up sends the locale its texts are in) gets
     * French back from the gateway at the next start, on a phone set to English.
     */
    @Test
    public void theLocaleSignedUpWithComesBackAtTheNextStart() throws Exception {
        ShadowChoreographer.setPaused(true);
        RuntimeEnvironment.setQualifiers("fr");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, AppHost.next(launch)).setup().get();
        assertTrue(slideshow.findViewById(R.id.slideshow_button_2).performClick());
        SignupWithFbTwEmailActivity chooser = Robolectric.buildActivity(SignupWithFbTwEmailActivity.class, AppHost.next(slideshow)).setup().get();
        assertTrue(chooser.findViewById(R.id.signup_with_facebook_button).performClick());
        SignupFormActivity form = Robolectric.buildActivity(SignupFormActivity.class, AppHost.next(chooser)).setup().get();
        ((EditText) form.findViewById(R.id.PearlCreationEmail)).setText("lea@example.org");
        ((EditText) form.findViewById(R.id.PearlCreationUserName)).setText("lea");
        ((EditText) form.findViewById(R.id.PearlCreationPassword)).setText("secret1");
        assertTrue(form.findViewById(R.id.signup_button).performClick());
        assertNotNull("signed up", AppHost.next(form));

        // A new start on a phone set to English: the app knows only the stored session.
        RuntimeEnvironment.setQualifiers("en");
        Locale.setDefault(Locale.ENGLISH);
        SessionManager.instance.setCurrentUser(null);
        UserCache.instance.entries.clear();
        GLActivity gl = AppHost.launchToMainScreen();
        assertEquals("lea", SessionManager.instance.currentUser.name);
        assertEquals("fr", gl.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("French's index, kept for a start offline", 1, PreferenceStore.getValue(-1, "USER_LOCALE"));
    }
}
