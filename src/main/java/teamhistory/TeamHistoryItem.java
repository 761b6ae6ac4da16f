/*
 * Turns one server team history event into a list item and classifies it for display. The
 * constructor maps the event's numeric id to an event kind and copies the event's fields.
 * computeDisplayType picks a display case from the kind's ordinal, the event type, which
 * associations are present and the node id. resolveCategory combines the raw kind and that display
 * case into a category, and isAvailable is derived from the category.
 */
package teamhistory;

import app.tree.NodeId;

import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TeamHistoryEventAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.c0_2;

import app.util.BitUtils;

public final class TeamHistoryItem {
  public final UserAmf user;
  public final int kind;
  public final double weight;
  public final PearlAmf pearl;
  public final AssociationAmf association;
  public final TreeAmf tree;
  public final TreeAmf otherTree;
  public final int count;
  public final PearlAmf targetPearl;
  public final int level;
  public final NodeId node;
  public final AssociationAmf newAssociation;
  public final AssociationAmf lastAssociation;

  public TeamHistoryItem(TeamHistoryEventAmf item, NodeId nodeId) {
    int eventId = item.id;
    // Picks the event kind whose ordinal matches the id sent by the server.
    int[] variants = BitUtils.values(16);
    // If no kind's ordinal equals the id, kind stays 0.
    int match = 0;
    for (int candidate : variants) {
      if (BitUtils.ordinal(candidate) == eventId) {
        match = candidate;
        break;
      }
    }
    this.kind = match;
    this.user = item.actor;
    this.weight = item.timestamp;
    this.pearl = item.pearl;
    this.level = item.eventType;
    this.tree = item.sourceTree;
    this.otherTree = item.targetTree;
    this.association = item.addedAssociation;
    this.lastAssociation = item.removedAssociation;
    this.newAssociation = item.updatedAssociation;
    this.count = item.newValue;
    this.targetPearl = item.relatedPearl;
    this.node = nodeId;
  }

  public int computeDisplayType() {
    AssociationAmf assoc = this.association;
    AssociationAmf newAssoc = this.newAssociation;
    int lvl = this.level;
    // The result is always between 1 and 20. For example, category 2 with an added association
    // whose targetId is 0 gives 17. Category 1 with event type 4 gives 15 when the tree's treeId
    // equals its ownerId.
    int category = BitUtils.ordinal(this.kind);
    if (category != 0) {
      if (category != 1) {
        if (category == 2) {
          if (assoc.targetId != 0) {
            return 16;
          }
          return 17;
        }
        if (category == 3) {
          if (newAssoc.targetId != 0) {
            return 18;
          }
          return 19;
        }
        return 20;
      }
      if (lvl == 4) {
        if (this.tree.treeId == this.tree.ownerId) {
          return 15;
        }
        return 14;
      }
      return 13;
    }
    if (assoc == null) {
      if (lvl == 2) {
        return 7;
      }
      return 1;
    }
    AssociationAmf last = this.lastAssociation;
    if (last == null) {
      if (lvl == 2) {
        return 8;
      }
      if (lvl == 6 && newAssoc != null) {
        return 3;
      }
      return 2;
    }
    int assocId = assoc.id;
    int nodeId = (int) node.id;
    // Example: when the added and removed associations both have the node's id and the event type
    // is 6, the result is 12. node.id is narrowed to int for this comparison.
    if (assocId == nodeId && last.id == nodeId) {
      if (lvl == 2) {
        return 9;
      }
      if (lvl == 6) {
        return 12;
      }
      return 4;
    }
    if (assocId != nodeId) {
      if (lvl == 2) {
        return 10;
      }
      return 5;
    }
    if (lvl == 2) {
      return 11;
    }
    return 6;
  }

  public String getPearlTitle() {
    // Access level 1 hides the title, so an empty string is returned.
    if (this.pearl.accessLevel == 1) {
      return "";
    }
    return this.pearl.title;
  }


  public boolean isAvailable() {
    return resolveCategory() != 3;
  }

  public int resolveCategory() {
    int displayType = computeDisplayType();
    int kindValue = this.kind;
    // Example: kind 1 with display type 2 gives category 3, which makes isAvailable false. Kind 1
    // with a display type not listed in either test falls through to 1.
    if (kindValue == 1 && (displayType == 1 || displayType == 5 || displayType == 4)) {
      return 2;
    }
    if (kindValue == 1
        && (displayType == 2 || displayType == 6 || displayType == 8 || displayType == 11)) {
      return 3;
    }
    if (kindValue == 2) {
      return 4;
    }
    if (kindValue != 9) {
      if (kindValue != 4 && kindValue != 3 && kindValue != 8 && kindValue != 7) {
        if (kindValue != 11) {
          if (kindValue == 6 || kindValue == 10) {
            return 8;
          }
          if (kindValue == 14) {
            return 9;
          }
          if (kindValue == 12 || kindValue == 13) {
            return 10;
          }
          if (kindValue == 15) {
            return 11;
          }
        }
      } else if (this.targetPearl != null) {
        // Kinds 3, 4, 7 and 8 give 5 only when there is a related pearl. Without one they end at
        // 1, as kinds 9 and 11 do.
        return 5;
      }
    }
    return 1;
  }
  
  public static String wrapBold(String text) {
    return c0_2.concat("<b>", text, "</b>");
  }
}
