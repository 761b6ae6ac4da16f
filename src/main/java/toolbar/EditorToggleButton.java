/*
 * Two-state image button. A click asks the subclass whether it may switch on (canActivate) or off
 * (tryDeactivate), and only a true answer flips activated and swaps to onImageRes or offImageRes.
 */
package toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import app.calvezo.EditorController;

public abstract class EditorToggleButton extends ImageButton implements View.OnClickListener {
    public EditorController webviewMediator;
    public boolean activated = false;

    public abstract boolean canActivate();

    public abstract void initialize();

    public abstract boolean tryDeactivate();

    public EditorToggleButton(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        setOnClickListener(this);
        // initialize runs inside this constructor, before any subclass field initializers, so
        // subclasses must not rely on their own fields there.
        initialize();
    }

    public int offImageRes;
    public int onImageRes;

    @Override
    public void onClick(View view) {
        if (activated) {
            if (tryDeactivate()) setState(false);
        } else if (canActivate()) setState(true);
    }

    public void setState(boolean state) {
        activated = state;
        setImageResource(state ? onImageRes : offImageRes);
    }

    public void setWebviewMediator(EditorController webviewmediator) {
        webviewMediator = webviewmediator;
    }
}
