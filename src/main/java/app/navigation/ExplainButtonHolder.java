/*
 * Binds the my-activity button, its status image and its count label by view id, and hides all
 * three at construction. initialize attaches ClickActionHandler kind 0, which later uses imageView
 * and textView to hide the badge when the button is clicked.
 */
package app.navigation;

import app.ralrifen.PromptAction;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;

public final class ExplainButtonHolder extends PromptAction {
    public final ImageView imageView;
    public final TextView  textView;

    public ExplainButtonHolder(GLActivity activity, NavigationBar navigationBar) {
        super((ImageButton) activity.findViewById(R.id.xMyActivityButton), activity, navigationBar);
        imageView = (ImageView) activity.findViewById(R.id.xMyActivityStatueButton);
        textView = (TextView) activity.findViewById(R.id.xMyActivityCountLabel);
        ((View) view).setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
    }

    @Override
    public void initialize() {
        ImageButton b = (ImageButton) view;
        ClickActionHandler action = new ClickActionHandler(this, 0);
        b.setOnClickListener(new fragment.ClickHandler(action, 1));
    }
}
