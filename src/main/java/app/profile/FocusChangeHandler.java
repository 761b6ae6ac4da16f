/*
 * Reacts to focus changes on one view according to a fixed kind, casting the stored target to the
 * type that kind expects: 0 an ActionClickListener, 1 a FilterController, 2 a
 * SearchFieldController, 3 a SearchView, 4 a RecordAudioFragment, and anything else a
 * UrlBarController. A target of the wrong type fails with a ClassCastException on the first focus
 * change.
 */
package app.profile;

import textfield.SearchFieldController;

import textfield.FilterController;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.widget.SearchView;

import app.audio.RecordAudioFragment;
import app.browser.UrlBarController;


import app.net2.DrawableUtils;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
   public final Object target;
   public final int kind;

   public FocusChangeHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      int kind = this.kind;
      if(kind != 0) {
         if(kind != 1) {
            if(kind != 2) {
               if(kind != 3) {
                  if(kind != 4) {
                     ((UrlBarController)this.target).refreshButtons();
                  } else {
                     if(!hasFocus) {
                        RecordAudioFragment recorder = (RecordAudioFragment)this.target;
                        DrawableUtils.hideKeyboard(recorder.rootView);
                     }

                  }
               } else {
                  SearchView searchView = (SearchView)this.target;
                  // The event is forwarded to the SearchView's own query-text focus listener, but
                  // only when one is set.
                  View.OnFocusChangeListener listener = searchView.mOnQueryTextFocusChangeListener;
                  if(listener != null) {
                     listener.onFocusChange(searchView, hasFocus);
                  }

               }
            } else {
               SearchFieldController controller = (SearchFieldController)this.target;
               controller.inputLayout.setEndIconActivated(hasFocus);
               // Gaining focus only activates the end icon; losing it also hides the clear control
               // and resets the focused flag.
               if(!hasFocus) {
                  controller.setClearVisible(false);
                  controller.focused = false;
               }

            }
         } else {
            // The filter is active only while the field has text and focus, so an empty field
            // stays inactive even when focused.
            boolean empty = TextUtils.isEmpty(((EditText)view).getText());
            ((FilterController)this.target).setActive(!empty && hasFocus);
         }
      } else if(!hasFocus) {
         // on leaving the tags field, move focus back and scroll to the top
         View rootView = ((ActionClickListener)this.target).fragment.I;
         rootView.findViewById(2131231543).requestFocus();
         ((ScrollView)rootView.findViewById(2131231560)).fullScroll(View.FOCUS_UP);
      }

   }
}
