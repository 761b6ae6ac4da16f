/*
 * A page node whose label is the name of the space that its tree content provides, falling back to
 * PageNode's label. It redraws through a Dispatcher on its render task and cancels that task when
 * ended.
 */
package app.graph.node;

import app.graph.VisualGraph;
import app.promo.Dispatcher;
import app.tree.DecisionNode;
import app.tree.SpaceProvider;
import scene.section.ViewState;

public final class TitleNode extends PageNode {

   @Override
   public final void end() {
      super.end();
      renderThread.onCancelled();
   }

   public TitleNode(VisualGraph scene, ViewState vnode) {
      super(scene, vnode);
   }

   @Override
   public final Dispatcher createRedrawCommand() {
      return new Dispatcher(renderThread, 26);
   }

   @Override
   public final String getLabel() {

      final boolean isDecision = viewNode.owner.content instanceof DecisionNode;
      final SpaceProvider folder = (SpaceProvider) viewNode.owner.content;
      // Stays null for decision nodes or empty content, so the inherited label is used.
      String nodeName = null;
      if (!isDecision && folder != null) {
         nodeName = folder.getSpace().getName();
      }
      return nodeName == null ? super.getLabel() : nodeName;
   }
}
