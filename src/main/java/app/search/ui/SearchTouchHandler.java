/*
 * Handles touches on search text fields by clickType. Type 0 guards the phone search field: while
 * focus has not been notified, a touch either sets search focus and passes through, or shows an
 * unavailable toast and is consumed. Other types act when the finger lifts from a suggestion
 * field: they update whether the touch still counts as recent, then let SuggestionController
 * react.
 */
package app.search.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import app.suggest.SuggestionController;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.search.PhoneSearch;
import com.google.android.gms.internal.play_billing.ScreenHelpers;

public final class SearchTouchHandler implements View.OnTouchListener {

    public final Object target;
    public final Object extra;
    public final int clickType;

    public SearchTouchHandler(int clickType, Object target, Object extra){
        this.clickType = clickType;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(clickType){
             case 0:
                    PhoneSearch search = (PhoneSearch) target;
                    // Once focusNotified is true, every touch falls through to return true and is
                    // consumed.
                    if (!search.focusNotified) {
                        if (ScreenHelpers.isApiAvailable()) {
                            search.setSearchFocus(true, false, false);
                            // Returning false lets the field process the touch normally.
                            return false;
                        } 
                        Context context = (Context) extra;
                        Toast.makeText(context, R.string.api_not_available, Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                SuggestionController suggestions = (SuggestionController) target;
                if(event.getAction() == MotionEvent.ACTION_UP){
                    long interval = System.currentTimeMillis() - suggestions.lastTouchTime;
                    // An interval over 300 ms, or a negative one, clears the recent flag; this
                    // code never sets it. For example, with lastTouchTime 1000, a lift at 1250
                    // keeps the flag and a lift at 1400 clears it.
                    if ((interval < 0L) || (interval > 300L)) suggestions.recentTouch = false;
                    SuggestionController.onTextViewTouched(suggestions,(AutoCompleteTextView) extra);
                }
                break;
        }
        return false;
    }
}
