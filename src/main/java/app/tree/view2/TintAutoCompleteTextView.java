/*
 * Extends the platform auto-complete text field with background tinting, text-helper tinting and a
 * drop-down background read from the style's popupBackground. The constructor checks the context
 * and sets up the popup background, then builds a ViewBackgroundTint and a TextHelper from the
 * same attributes and default style. Later overrides pass background, tint, text-appearance and
 * drawable-state changes on to those two helpers. Each override null-checks its helper, because
 * the superclass constructor can call these overrides before the helper fields are assigned.
 */
package app.tree.view2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;

import app.sync.ViewBackgroundTint;
import app.navigation2.RecyclerChildHelper;
import app.ui.drawables.DrawableHelper;
import app.util2.ActionPolicy;
import app.ui.ViewUtils;
import com.lansano.pearldroid.R;

public abstract class TintAutoCompleteTextView extends AutoCompleteTextView {
   /**
    * Holds a single attribute, so index 0 in the styled lookup below refers to popupBackground.
    */
   public static final int[] POPUP_BACKGROUND_ATTRS = new int[]{android.R.attr.popupBackground};
   public final ViewBackgroundTint backgroundHelper;
   public final TextHelper textHelper;

   public TintAutoCompleteTextView(Context context, AttributeSet attrs) {
      super(checkContext(context), attrs, R.attr.autoCompleteTextViewStyle);
      ThemeChecks.check(this, this.getContext());
      RecyclerChildHelper styled = RecyclerChildHelper.obtainStyledAttributes(this.getContext(), attrs, POPUP_BACKGROUND_ATTRS, R.attr.autoCompleteTextViewStyle);
      // The drop-down background is replaced only when the XML or style sets popupBackground;
      // otherwise the superclass default stays.
      if (((TypedArray)styled.third).hasValue(0)) {
         this.setDropDownBackgroundDrawable(styled.getDrawableAttr(0));
      }
      // Recycled as soon as the drawable is read; the styled array must not be used after this.
      styled.recycle();
      this.backgroundHelper = new ViewBackgroundTint(this);
      this.backgroundHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
      this.textHelper = new TextHelper(this);
      this.textHelper.loadFromAttributes(attrs, R.attr.autoCompleteTextViewStyle);
      // Tints are applied once here, so the initial state is tinted without waiting for a state
      // change.
      this.textHelper.applyTints();
   }

   // runs the context check before the superclass constructor
   private static Context checkContext(Context context) {
      ContextChecks.check(context);
      return context;
   }

   /**
    * Reapplies both background and text tints after every drawable-state change, so
    * state-dependent tints follow the new state.
    */
   public final void drawableStateChanged() {
      super.drawableStateChanged();
      ViewBackgroundTint background = this.backgroundHelper;
      if (background != null) {
         background.applyTint();
      }

      TextHelper text = this.textHelper;
      if (text != null) {
         text.applyTints();
      }

   }

   public ColorStateList getSupportBackgroundTintList() {
      ViewBackgroundTint background = this.backgroundHelper;
      // Returns null while the helper is missing, as it is during superclass construction.
      return background != null ? background.getBackgroundTintList() : null;
   }

   public PorterDuff.Mode getSupportBackgroundTintMode() {
      ViewBackgroundTint background = this.backgroundHelper;
      return background != null ? background.getBackgroundTintMode() : null;
   }

   public InputConnection onCreateInputConnection(EditorInfo info) {
      InputConnection connection = super.onCreateInputConnection(info);
      ActionPolicy.findHintInParents(connection, info, this);
      return connection;
   }

   /**
    * A drawable set directly makes the helper reset, whereas setBackgroundResource hands the
    * resource id to the helper.
    */
   public void setBackgroundDrawable(Drawable drawable) {
      super.setBackgroundDrawable(drawable);
      ViewBackgroundTint background = this.backgroundHelper;
      if (background != null) {
         background.reset();
      }

   }

   public void setBackgroundResource(int resId) {
      super.setBackgroundResource(resId);
      ViewBackgroundTint background = this.backgroundHelper;
      if (background != null) {
         background.setBackgroundResource(resId);
      }

   }

   public void setCustomSelectionActionModeCallback(ActionMode.Callback callback) {
      // The framework stores the wrapper built with this view, not the caller's callback itself.
      super.setCustomSelectionActionModeCallback(ViewUtils.wrapActionModeCallback(callback, this));
   }

   public void setDropDownBackgroundResource(int resId) {
      // Loads the drawable through DrawableHelper with this view's context instead of passing the
      // id to the superclass.
      this.setDropDownBackgroundDrawable(DrawableHelper.getDrawable(this.getContext(), resId));
   }

   /**
    * Without a helper the tint list is dropped and nothing changes.
    */
   public void setSupportBackgroundTintList(ColorStateList tintList) {
      ViewBackgroundTint background = this.backgroundHelper;
      if (background != null) {
         background.setBackgroundTintList(tintList);
      }

   }

   public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
      ViewBackgroundTint background = this.backgroundHelper;
      if (background != null) {
         background.setBackgroundTintMode(mode);
      }

   }

   public final void setTextAppearance(Context context, int resId) {
      // The text helper is told only after the superclass has applied the appearance.
      super.setTextAppearance(context, resId);
      TextHelper text = this.textHelper;
      if (text != null) {
         text.onSetTextAppearance(context, resId);
      }

   }
}
