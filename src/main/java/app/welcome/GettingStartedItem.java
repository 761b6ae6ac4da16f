/*
 * Controller that points the activity framework at GettingStartedActivity and carries a public,
 * mutable active flag.
 */
package app.welcome;

import app.activity.ActivityController;

import com.lansano.pearldroid.ui.welcome.GettingStartedActivity;

public final class GettingStartedItem extends ActivityController {
    @Override
    public Class getActivityClass() {
        return GettingStartedActivity.class;
    }

    public boolean active;
}
