package app.welcome;

import app.activity.ActivityController;

import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

/**
 * Controller that opens SlideshowActivity; the constructor calls initialize().
 */
public final class SlideshowItem extends ActivityController {
    public SlideshowItem() {
        initialize();
    }

    @Override
    public Class getActivityClass() {
        return SlideshowActivity.class;
    }

    public boolean active;
}
