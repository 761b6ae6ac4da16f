package app.welcome;

import app.activity.ActivityController;

import com.lansano.pearldroid.ui.welcome.SlideshowActivity;

/**
 * Controller that opens SlideshowActivity; the constructor marks it initialized.
 */
public class SlideshowItem extends ActivityController {
    public SlideshowItem() {
        markInitialized();
    }

    @Override
    public Class getActivityClass() {
        return SlideshowActivity.class;
    }

    public boolean active;
}
