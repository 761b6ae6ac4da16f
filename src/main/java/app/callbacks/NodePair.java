/*
 * Immutable pairing of a button sprite with the view beside it; DeckView keeps one per toolbar
 * button.
 */
package app.callbacks;

import app.garvivan.BaseStarSprite;
import view.GlBaseView;

public final class NodePair {
   public final BaseStarSprite node;
   public final GlBaseView view;

   public NodePair(BaseStarSprite node, GlBaseView view) {
      this.node = node;
      this.view = view;
   }

}
