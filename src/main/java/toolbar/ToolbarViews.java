/*
 * Finds the editor toolbar's views under a root view, connects them to an EditorController and
 * sizes them for orientation and scale. The constructor hands the publish and spirit buttons to
 * the editor and gives each formatting toggle the editor as its mediator. It collects the toggles,
 * the annotation button and the font buttons in buttons, which getFormatButtons filters and
 * setToolsVisible shows or hides as a group. ViewUtils.useScaledOffset, the orientation and
 * ViewUtils.maxRetries decide widths, margins and padding.
 */
package toolbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lansano.pearldroid.ui.pelnodor.buttons.AnnotationEditButton;
import com.lansano.pearldroid.ui.pelnodor.buttons.FontSizeButton;
import com.lansano.pearldroid.ui.pelnodor.buttons.SpiritButton;
import com.lansano.pearldroid.ui.pelnodor.buttons.TextToolSwitchButton;
import com.lansano.pearldroid.ui.note.ClickEatingRelativeLayout;
import com.lansano.pearldroid.ui.note.PublishButton;
import com.google.android.gms.internal.play_billing.C_2;

import app.activity.BaseFragmentActivity;
import app.content.ContentHost;
import controller.fragment.AutoControllerFragment;
import app.ui.ViewUtils;
import app.calvezo.EditorController;

import java.util.ArrayList;
import java.util.Iterator;

public final class ToolbarViews {
   /**
    * The constructor fills this list in order: four action toggles, the annotation button, font
    * up, then font down.
    */
   public final ArrayList buttons = new ArrayList();
   public final ClickEatingRelativeLayout container;
   public final View bottomBar;
   public final View contentArea;
   public final SubContentButton addSubContentButton;
   public final SubContentButton addLinkButton;
   public final AnnotationEditButton annotationButton;
   public final FontSizeButton fontUpButton;
   public final FontSizeButton fontDownButton;
   public PublishButton publishButton;
   public ProgressBar publishProgress;
   public final SpiritButton spiritButton;
   public final TextToolSwitchButton textToolSwitch;

   /**
    * contentHost must be an AutoControllerFragment, and both bottom bars must carry margin layout
    * params, or the casts below throw ClassCastException.
    */
   public ToolbarViews(View root, EditorController editor, ContentHost contentHost, AutoControllerFragment fragment) {
      BaseFragmentActivity activity = fragment.getBaseActivity();
      this.container = (ClickEatingRelativeLayout)root.findViewById(2131230909);
      View toolbar = root.findViewById(2131231065);
      // With useScaledOffset, the publish button is looked up inside the toolbar; otherwise it is
      // looked up anywhere under root. Either way, its progress bar is a child of it and the
      // editor gets the same button.
      boolean scaled = ViewUtils.useScaledOffset;
      if (scaled) {
         this.publishButton = (PublishButton)toolbar.findViewById(2131231051);
         this.publishProgress = (ProgressBar)this.publishButton.findViewById(2131231180);
         editor.publishButton = this.publishButton;
      } else {
         this.publishButton = (PublishButton)root.findViewById(2131231345);
         this.publishProgress = (ProgressBar)this.publishButton.findViewById(2131231180);
         editor.publishButton = this.publishButton;
      }

      SpiritButton spirit = (SpiritButton)toolbar.findViewById(2131231719);
      this.spiritButton = spirit;
      // The spirit button is its own click listener, and the editor and host it uses are set right
      // after.
      spirit.setOnClickListener(spirit);
      spirit.editorInterface = editor;
      spirit.host = (AutoControllerFragment)contentHost;
      spirit.setEnabled(C_2.H());
      editor.spiritButton = spirit;
      this.contentArea = root.findViewById(2131230861);
      this.textToolSwitch = (TextToolSwitchButton)root.findViewById(2131231824);
      this.addSubContentButton = (SubContentButton)toolbar.findViewById(2131231752);
      this.addLinkButton = (SubContentButton)toolbar.findViewById(2131230797);
      ArrayList list = this.buttons;
      // Each toggle gets the editor before it is listed, since its activate and deactivate calls
      // go through that mediator.
      ActionToggleButton toggle = (ActionToggleButton)toolbar.findViewById(2131230867);
      toggle.setWebviewMediator(editor);
      list.add(toggle);
      list = this.buttons;
      toggle = (ActionToggleButton)toolbar.findViewById(2131231250);
      toggle.setWebviewMediator(editor);
      list.add(toggle);
      list = this.buttons;
      toggle = (ActionToggleButton)toolbar.findViewById(2131231876);
      toggle.setWebviewMediator(editor);
      list.add(toggle);
      list = this.buttons;
      toggle = (ActionToggleButton)toolbar.findViewById(2131230883);
      toggle.setWebviewMediator(editor);
      list.add(toggle);
      list = this.buttons;
      AnnotationEditButton annotation = (AnnotationEditButton)toolbar.findViewById(2131230843);
      this.annotationButton = annotation;
      annotation.setWebviewMediator(editor);
      list.add(annotation);
      FontSizeButton fontButton = (FontSizeButton)toolbar.findViewById(2131231149);
      this.fontUpButton = fontButton;
      fontButton.setEditorInterface(editor);
      this.buttons.add(fontButton);
      // Both font buttons share one class and differ only in the mode given here.
      fontButton.setMode(FontSizeMode.FONT_UP);
      fontButton = (FontSizeButton)toolbar.findViewById(2131231148);
      this.fontDownButton = fontButton;
      fontButton.setEditorInterface(editor);
      this.buttons.add(fontButton);
      fontButton.setMode(FontSizeMode.FONT_DOWN);
      View bottom = toolbar.findViewById(2131231231);
      this.bottomBar = bottom;
      View secondaryBar = toolbar.findViewById(2131231232);
      boolean portrait = ViewUtils.isPortrait(activity);
      int limit = ViewUtils.maxRetries;
      boolean scaledLayout = ViewUtils.useScaledOffset;
      if (scaledLayout) {
         boolean narrow;
         // Narrow means portrait with maxRetries below 1400; the same test halves the margin
         // below.
         if (portrait && limit < 1400) {
            narrow = true;
         } else {
            narrow = false;
         }

         if (narrow) {
            ViewGroup.LayoutParams params = this.publishButton.getLayoutParams();
            // In a narrow layout, the publish button takes 60% of the spirit button's width, so
            // 100 gives 60; otherwise the two widths match.
            params.width = (int)((float)this.spiritButton.getLayoutParams().width * 0.6D);
         } else {
            ViewGroup.LayoutParams params = this.publishButton.getLayoutParams();
            params.width = this.spiritButton.getLayoutParams().width;
         }
      }

      boolean portraitNow = ViewUtils.isPortrait(activity);
      boolean applyMargins;
      if (portraitNow && ViewUtils.useScaledOffset) {
         applyMargins = true;
      } else {
         applyMargins = false;
      }

      if (applyMargins) {
         // The dimension is truncated to int before halving, so 25.5 becomes 25 and then 12 by
         // integer division.
         int margin = (int)fragment.getHostResources().getDimension(2131099848);
         boolean halve;
         if (ViewUtils.isPortrait(activity) && limit < 1400) {
            halve = true;
         } else {
            halve = false;
         }

         if (halve) {
            margin = margin / 2;
         }

         ((ViewGroup.MarginLayoutParams)bottom.getLayoutParams()).setMargins(0, 0, margin, 0);
         ((ViewGroup.MarginLayoutParams)secondaryBar.getLayoutParams()).setMargins(0, 0, margin, 0);
      }

      boolean landscape = ViewUtils.isLandscape(activity);
      if (landscape && ViewUtils.useScaledOffset) {
         Iterator iterator = this.buttons.iterator();

         while(iterator.hasNext()) {
            ImageButton button = (ImageButton)iterator.next();
            // Landscape with scaled offset doubles each listed button's left padding and sets its
            // other padding to 0, so 8 becomes 16.
            button.setPadding(button.getPaddingLeft() * 2, 0, 0, 0);
         }
      }

   }

   public final ArrayList getFormatButtons() {
      // Builds a new list holding only the ActionToggleButton entries, in buttons order, so
      // callers can change it without touching buttons.
      ArrayList result = new ArrayList();
      Iterator iterator = this.buttons.iterator();

      while(iterator.hasNext()) {
         ImageButton button = (ImageButton)iterator.next();
         if (button instanceof ActionToggleButton) {
            result.add((ActionToggleButton)button);
         }
      }

      return result;
   }

   /**
    * visible true shows the bottom bar and every button and hides the spirit button; false does
    * the reverse.
    */
   public final void setToolsVisible(boolean visible) {
      byte spiritVisibility;
      if (visible) {
         spiritVisibility = View.GONE;
      } else {
         spiritVisibility = View.VISIBLE;
      }

      byte toolsVisibility;
      if (visible) {
         toolsVisibility = View.VISIBLE;
      } else {
         toolsVisibility = View.GONE;
      }

      this.bottomBar.setVisibility(toolsVisibility);
      this.spiritButton.setVisibility(spiritVisibility);

      ImageButton button;
      // The loop's update step sets the visibility after each button is fetched, so every entry of
      // buttons is reached. This method leaves the publish button and the secondary bar as they
      // are.
      for(Iterator iterator = this.buttons.iterator(); iterator.hasNext(); button.setVisibility(toolsVisibility)) {
         button = (ImageButton)iterator.next();
      }

   }
}
