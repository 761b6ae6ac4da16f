/*
 * Keeps the state behind a tree screen's header: connectivity, info medals, or header buttons, in
 * one `cache` field whose type depends on how the instance was built and which methods are used.
 * `updateMedals` builds text, a tap action, an icon and a sort order for each medal type the
 * filter admits. It merges each result into a map keyed by the type's ordinal and drops entries
 * that lost their text. `updateHButtons` works out which header buttons are visible from the tree,
 * its space and the screen width, then adds, re-icons or removes entries in a map keyed the same
 * way. `setTree` and `notifyChanged` wrap these updates with events for listeners, and `saveNode`
 * and `decodeUuids` flatten node trees into nested-set lists.
 */
package app.tree.view;

import app.tree.kind.TreeKinds;
import app.metrics.proto.AssociationLoadTask;
import app.metrics.proto.TransportTask;

import app.loader.UserProfileLoader;
import app.loader.NetworkMedalTask;

import app.dispatch.TreeManager;

import app.promo.Dispatcher;

import app.tree.AssociationRef;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;
import app.tree.NodeId;
import app.tree.PositionedItem;
import app.tree.RootNode;
import app.tree.TeamNode;
import app.tree.PearlTree;
import app.tree.TreeNode;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.velnolix.StarModelBase;
import com.lansano.pearldroid.ui.velnolix.nodeaction.NodeActionModel;
import com.google.android.gms.internal.play_billing.C_2;

import app.hbutton.HButtonState;
import app.hbutton.ResultCallback;
import app.hbutton.ContactAccessorCallback;
import app.hbutton.HButtonType;
import app.hbutton.HButtonIcons;

import app.medal.MedalAction;
import app.medal.MedalActionHandler;
import app.medal.MedalData;
import app.medal.MedalFilter;
import app.medal.MedalIcons;
import app.medal.MedalType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.net2.DrawableUtils;

import app.data.AppUtils;
import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.database.PearlUtils;
import app.tasks.CrashReporter;
import app.tasks.DispatchRunnable;
import app.navigation2.Navigator;
import app.navigation2.RecyclerChildHelper;
import app.action.NodeAction;
import app.state.RelationStatus;
import app.space.model.SpaceCacheEntry;
import app.state.UserSpaces;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.dispatch3.MultiTypeWorker;
import app.menu2.MenuCommand;
import app.menu2.MenuKey;
import app.sprite2.ResourcePair;
import app.sprite2.IconPair;
import app.ui.ViewUtils;
import app.util2.ActionPolicy;
import amf.service.AmfBridge;
import app.util.BitUtils;
import net.ixrino.ConnectivityState;
import net.ixrino.AccountEvent;
import events.EventBus;
import events.EventSource;
import events.SimpleEvent;

public final class TreeButtonModel extends EventBus {
   /**
    * Picks the cache type in the owner-less constructor (3 gives an insertion-ordered map) and
    * what toString prints (2 prints the map's values).
    */
   public final int kind;
   /**
    * Holds a ConnectivityState, a map of MedalData, or a map of HButtonState, each keyed by an
    * enum ordinal. Every method casts it to the type it needs, so an instance must only be used
    * with the methods that match how its cache was set up.
    */
   public Object cache;

   /**
    * Leaves the cache null, so the first getState call creates the connectivity state.
    */
   public TreeButtonModel(EventSource owner, int kind) {
      super(owner);
      this.kind = kind;
   }

   /**
    * Adds two messages: key 0 gets the plural phrase and key 100 gets the bare formatted number.
    * When the count is zero or negative and showZero is false, nothing is added and the dispatcher
    * stays as it was.
    */
   public static void putCount(Dispatcher dispatcher, int count, int pluralRes, boolean showZero) {
      if(count <= 0 && !showZero) {
         return;
      }

      String formatted = DrawableUtils.formatCount(count, showZero);
      Context context = SessionManager.instance.application;
      // The plural quantity is count, except that a zero count under locale code 2 is passed as 1,
      // so the resource picks the form for one. For example, count 0 with code 2 uses quantity 1,
      // while count 0 with any other code uses 0.
      dispatcher.addMessage(0, context.getResources().getQuantityString(pluralRes, count == 0 && AppUtils.getLocaleCode(context) == 2 ? 1 : count, formatted));
      dispatcher.addMessage(100, formatted);
   }

   /**
    * Maps a button type's ordinal to its icon. Several types share one icon: 2 and 3 share the
    * pick icon, 5 and 13 the add icon, 15, 17 and 18 the edit icon, 1, 20 and 21 the parent icon,
    * and 16 and 23 the root edit icon. Any ordinal past 23 fails the assertion and throws, so no
    * icon is returned for it.
    */
   public static IconPair iconFor(HButtonType type) {
      switch(type.ordinal()) {
      case 0:
         return HButtonIcons.backIcon;
      case 1:
         return HButtonIcons.parentIcon;
      case 2:
      case 3:
         return HButtonIcons.pickIcon;
      case 4:
         return HButtonIcons.placeTextbookIcon;
      case 5:
         return HButtonIcons.addIcon;
      case 6:
         return HButtonIcons.pickedIcon;
      case 7:
         return HButtonIcons.connectIcon;
      case 8:
         return HButtonIcons.connectedIcon;
      case 9:
         return HButtonIcons.teamInviteIcon;
      case 10:
         return HButtonIcons.seePrivateMsgIcon;
      case 11:
         return HButtonIcons.teamCandidateIcon;
      case 12:
         return HButtonIcons.findMyFriendsIcon;
      case 13:
         return HButtonIcons.addIcon;
      case 14:
         return HButtonIcons.commentIcon;
      case 15:
         return HButtonIcons.editIcon;
      case 16:
         return HButtonIcons.editRootIcon;
      case 17:
      case 18:
         return HButtonIcons.editIcon;
      case 19:
         return HButtonIcons.shareIcon;
      case 20:
      case 21:
         return HButtonIcons.parentIcon;
      case 22:
         return HButtonIcons.addOnePearlIcon;
      case 23:
         return HButtonIcons.editRootIcon;
      default:
         Assertions.fail("");
         throw null;
      }
   }

   /**
    * Returns 1 when the association is deleted, not visible, or has no dispatcher. Otherwise it
    * returns 3 for a member and 2 for a non-member; updateMedals passes the result through
    * BitUtils.ordinal to choose the association medal's text.
    */
   public static int associationStatus(AssociationUser association) {
      if(!association.isDeleted() && association.isVisible()) {
         NavigationDispatcher dispatcher = association.dispatcher;
         if(dispatcher != null) {
            PearlTree parent = dispatcher.getTreeByPearlId(association.id).getTreeNodes().getParentNote();
            if(parent != null && parent.getAssociation() != null && parent.getAssociation().isDeleted() ? association.isMember() : association.isMember()) {
               return 3;
            }

            return 2;
         }
      }

      return 1;
   }

   /**
    * Is true only for an association root the current account did not author, and only once the
    * user's profile loader holds a Boolean true. The loader is created on demand. While it has no
    * value, an async load is started with a ContactAccessorCallback and false is returned, so the
    * first call for a user answers false even if the eventual answer is true.
    */
   public static boolean isMedalShown(PearlTree tree) {
      boolean author = tree.isAuthor();
      if(tree.isAssociationRoot() && !author) {
         UserSpaces user = tree.getAssociation().getUser();
         if(user != null) {
            if(user.profileLoader == null) {
               user.profileLoader = new UserProfileLoader(user.key, 0);
            }

            if(user.profileLoader.hasValue()) {
               if(user.profileLoader == null) {
                  user.profileLoader = new UserProfileLoader(user.key, 0);
               }

               Object value = user.profileLoader.value;
               // A null value counts as false, the same as a loaded false.
               if(value != null && (Boolean)value) {
                  return true;
               }
            } else {
               if(user.profileLoader == null) {
                  user.profileLoader = new UserProfileLoader(user.key, 0);
               }

               user.profileLoader.getValueAsync(new ContactAccessorCallback());
            }
         }
      }

      return false;
   }

   /**
    * Builds the share menu for the root and reports whether it produced at least one entry, so the
    * share button shows only when there is somewhere to share to.
    */
   public static boolean canShare(RootNode root) {
      StarModelBase base = new NodeActionModel(MenuKey.of(MenuCommand.SHARE), root);
      base.build();
      return base.content.children.size() > 0;
   }

   /**
    * Flattens each pearl into four integers, in order id, localId, left and right, then appends
    * the root id. With two pearls the list has 4 × 2 + 1 = 9 entries.
    */
   public static ArrayList decodeUuids(List pearls, NodeId rootId) {
      Assertions.checkNotNull(pearls);
      ArrayList result = new ArrayList<>();

      for(int index = 0; index < pearls.size(); ++index) {
         PearlAmf amf = (PearlAmf)pearls.get(index);
         result.add(Integer.valueOf(amf.id));
         result.add(Integer.valueOf(amf.localId));
         // A pearl whose id is 0 has no server id yet. The registry's second map then records, for
         // its local NodeId, the result list and where that pearl's four entries begin.
         if(amf.id == 0) {
            MultiTypeWorker registry = MultiTypeWorker.getInstance();
            long localId = amf.localId;
            NodeId nodeId = new NodeId(localId);
            HashMap positions = new HashMap<>();
            // index × 4 is the offset of this pearl's id entry; for example, the pearl at index 2
            // starts at position 8.
            positions.put(result, index * 4);
            ((HashMap)registry.second).put(nodeId, positions);
         }

         result.add(Integer.valueOf(amf.left));
         result.add(Integer.valueOf(amf.right));
      }

      // The root id is always the last element, after every pearl's four entries.
      result.add(NodeId.toInteger(rootId));
      return result;
   }

   // Numbers the subtree in nested-set order (left/right) and returns the node's right index.
   public static int saveNode(TreeNode node, int left, ArrayList pearls, SparseArray nodesByIndex, boolean skipIds, List referencedTreeIds, List copies) {
      // Pearls are appended in pre-order, so the list runs in ascending left index. For a root
      // with two leaf children saved from left 1, the root gets left 1, the first child gets left
      // 2 and right 3, the second gets left 4 and right 5, and the root gets right 6.
      PearlAmf amf = AmfBridge.toPearlAmf(node, skipIds);
      pearls.add(amf);
      // The nested set also goes where a tree's loader reads it (flags and viewCount), as the gateway sends
      // it: the tree sent is what the sync's cache stores for the next start.
      amf.flags = amf.left = left;
      // Lets the caller find a node from its left index.
      nodesByIndex.put(left, node);
      // A fresh local id is given only to a node without a modified time, and never when skipIds
      // is set.
      if(!node.hasModifiedTime() && !skipIds) {
         MultiTypeWorker registry = MultiTypeWorker.getInstance();
         int sign;
         // A node with no id gets a positive local id, and one that already has an id gets a
         // negative one. If lastId was 41, a new node gets 42 and a node with an existing id gets
         // -42. A PositionedItem that already has an id throws instead.
         if(node.id == null) {
            sign = 1;
         } else {
            if(node instanceof PositionedItem) {
               throw new Error("Try to save twice a BroLocalTreeRefNode without id");
            }

            sign = -1;
         }

         // The pre-increment makes the static counter shared by every call, so each id handed out
         // in the process is one past the last.
         long localId = sign * ++MultiTypeWorker.lastId;
         NodeId nodeId = node.id = new NodeId(localId);
         ((HashMap)registry.first).put(nodeId, node);
         // Only references with a target add their target's tree id, narrowed from long to int.
         if(referencedTreeIds != null && node.isReference && node.hasTarget()) {
            referencedTreeIds.add(Integer.valueOf((int)node.asSummaryNode().treeId.value));
         }

         // The local id travels as the pearl's status, which the gateway's answer gives back with the new pearl.
         amf.status = amf.localId = (int)node.id.value;
         // Records a [localId, copiedFrom] pair only when the node was copied from a node whose
         // id, narrowed to int, is positive.
         if(copies != null) {
            NodeId copiedFrom = node.copiedFrom;
            if(copiedFrom != null && (int)copiedFrom.value > 0) {
               ArrayList pair = new ArrayList<>();
               pair.add(Integer.valueOf(amf.localId));
               pair.add(Integer.valueOf((int)node.copiedFrom.value));
               copies.add(pair);
            }
         }
      }

      ArrayList children = node.children;
      int size = children.size();

      // Each child's call returns that child's right index, and the next child starts one past it,
      // so sibling ranges never overlap.
      for(int index = 0; index < size; ++index) {
         left = saveNode((TreeNode)children.get(index), left + 1, pearls, nodesByIndex, skipIds, referencedTreeIds, copies);
      }

      // A leaf's right is its left + 1; a parent's right is one past its last child's right. The
      // same number is also stored in viewCount.
      return amf.viewCount = amf.right = left + 1;
   }

   /**
    * Lazily creates the state from C_2's two answers, with zero for both the usage and the limit
    * until updateState measures them.
    */
   public ConnectivityState getState() {
      if((ConnectivityState)this.cache == null) {
         this.cache = new ConnectivityState(C_2.H(), 0L, 0L, C_2.isFastConnection());
      }

      return (ConnectivityState)this.cache;
   }

   /**
    * Needs C_2.H() to be true and the model not to be read-only.
    */
   public boolean isEditable() {
      return C_2.H() && !this.isReadOnly();
   }

   /**
    * Is read-only when the current state reports healthy or when the connection is not fast.
    */
   public boolean isReadOnly() {
      return this.getState().isHealthy() || !C_2.isFastConnection();
   }

   /**
    * Builds a new state from the main queue's average sample value and duration. The state keeps
    * the previous connected flag and reads the fast-connection flag again.
    */
   public void updateState() {
      Object[] logArgs = new Object[1];
      TransportTask meter = SessionManager.instance.mainQueue;
      long used = meter.averageSampleValue();
      long limit = meter.averageSampleDuration();
      ConnectivityState previous = this.getState();
      ConnectivityState updated = new ConnectivityState(previous.connected, used, limit, C_2.isFastConnection());
      // The cache is replaced before the event is dispatched, so a listener that calls getState
      // while handling the AccountEvent sees the new state.
      this.cache = updated;
      logArgs[0] = updated;
      this.dispatch(new AccountEvent(previous, updated));
      PearlUtils.toLogString(logArgs);
   }

   /**
    * For each requested type, builds a fresh medal, then merges it into the ordinal-keyed map: a
    * new entry is added, an existing one keeps its object and takes the new text, action and icon,
    * and a hidden or textless one is removed. Returns whether anything was added, removed or
    * changed.
    */
   public boolean updateMedals(PearlTree tree, MedalType[] types, MedalFilter filter) {
      LinkedHashMap medals = (LinkedHashMap)this.cache;
      int length = types.length;
      boolean changed = false;

      for(int index = 0; index < length; ++index) {
         Object[] logArgs = new Object[2];
         logArgs[0] = "updateMedal";
         MedalType type = types[index];
         logArgs[1] = type;
         PearlUtils.toLogString(logArgs);
         boolean matches = filter.matches(type);
         MedalData medal = new MedalData(type);
         Assertions.checkNotNull(tree);
         Dispatcher messages = new Dispatcher(25);
         AssociationUser association = tree.getAssociation();
         SessionManager session = SessionManager.instance;
         UserSpaces currentUser = session.currentUser;
         Context context = session.application;
         RootNode root = tree.getRootNode();
         NavigationDispatcher executor = session.executor;
         MedalAction action = null;
         // A type the filter rejects gets no messages and no action, so it falls into the removal
         // branch below.
         if(matches) {
            switch(type.ordinal()) {
            // Starts from a default text. For team trees, the association status (through
            // BitUtils.ordinal) picks another text: ordinal 0 uses a string with the association's
            // name, and ordinals 1 or 2 use a different fixed string.
            case 0: {
               AssociationRef info = association.association;
               String text = context.getString(2131624188);
               if(tree.isTeam()) {
                  Assertions.assertNotNull(info, "unable to get associationInfo for asso " + association.id);
                  int status = BitUtils.ordinal(associationStatus(association));
                  if(status != 0) {
                     if(status == 1 || status == 2) {
                        text = context.getString(2131624190);
                     }
                  } else {
                     text = context.getString(2131624191, info.getName());
                  }
               }

               messages.addMessage(0, text);
               action = new AssociationLoadTask(this, session, tree, association, root, executor);
               break;
            }
            // A reference tree with a root label shows that label, and a private, non-team tree
            // shows a string with the association's name. A shared or team tree shows its member
            // count. When info is missing in that last case, the text is null.
            case 1: {
               AssociationRef info = association.association;
               String text;
               if(tree.isReference() && tree.getRootNode() != null && tree.getRootNode().getLabel() != null) {
                  text = tree.getRootNode().getLabel().text;
               } else if(!tree.isShared() && !tree.isTeam()) {
                  DebugAssert.assertNotNullWithMessage(info, "association info is null for asso " + association.id);
                  text = info != null ? context.getString(2131624189, info.getName()) : "";
               } else if(info != null) {
                  int memberCount = info.memberCount;
                  // A member count of exactly 1 takes the singular resource; any other count,
                  // including 0, takes the other one.
                  int textRes = memberCount == 1 ? 2131624187 : 2131624194;
                  Object[] formatArgs = new Object[1];
                  DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                  symbols.setGroupingSeparator('\u00a0');
                  // Groups digits by three with a no-break space, so 1234567 becomes "1 234 567"
                  // and cannot wrap inside the number.
                  formatArgs[0] = new DecimalFormat("###,###,###,###", symbols).format(memberCount);
                  text = context.getString(textRes, formatArgs);
               } else {
                  PearlUtils.toLogString("unable to get associationInfo for asso " + association.id);
                  text = null;
               }

               messages.addMessage(0, text);
               action = new RecyclerChildHelper(session, tree, root);
               break;
            }
            case 2: {
               // A kind of 0 leaves the medal without text or action, which removes it below.
               int treeKind = TreeKinds.kindOf(session.application, tree, session.currentUser);
               if(treeKind != 0) {
                  int kindIndex = BitUtils.ordinal(treeKind);
                  if(kindIndex == 0) {
                     messages.addMessage(0, context.getString(2131624193));
                  } else if(kindIndex == 1 || kindIndex == 2) {
                     messages.addMessage(0, context.getString(2131624196));
                  } else if(kindIndex == 3 || kindIndex == 4) {
                     String description = tree.getDescriptor().header.text;
                     if(description != null) {
                        int descriptionLength = description.length();
                        messages.addMessage(0, description);
                        // Adds progressively shortened versions of the text, ellipsized, as fallbacks.
                        int cut = descriptionLength - 1;

                        // Works from the full text downward. With a 10-character text, the first
                        // fallback is 8 characters plus an ellipsis under key 102, and the
                        // fallbacks go down to 4 characters under key 106. Lengths 3 to 1 are
                        // skipped, as they are not above 3, and length 0 becomes the placeholder
                        // under key 110. The key is 100 plus the number of characters removed.
                        while(true) {
                           int next = cut - 1;
                           if(cut <= 0) {
                              break;
                           }

                           // Keeps only cuts longer than 30% of the original, plus the single
                           // zero-length cut.
                           if(next == 0 || next > descriptionLength * 0.3) {
                              String shortened = description.substring(0, next) + (next != 0 ? "\u2026" : "");
                              // The zero-length cut has no ellipsis and would be empty, so a
                              // four-per-em space stands in for it.
                              if(shortened.isEmpty()) {
                                 shortened = "\u2005";
                              }

                              messages.addMessage(descriptionLength - next + 100, shortened);
                           }

                           cut = next;
                        }
                     }
                  } else if(kindIndex == 5) {
                     messages.addMessage(0, context.getString(2131624195));
                  }

                  // Every non-zero kind gets a TreeManager action, even when its kind index adds
                  // no text.
                  action = new TreeManager(tree, executor, session, root);
               }
               break;
            }
            case 3: {
               // The float is cast to long and formatted as milliseconds with flag 4, which is
               // DateUtils.FORMAT_SHOW_YEAR. Lowercasing with Locale.US keeps the result from
               // depending on the device locale's case rules. A value of zero or below adds
               // nothing.
               float lastUpdate = tree.lastUpdate;
               if(lastUpdate > 0.0F) {
                  messages.addMessage(0, DateUtils.formatDateTime(context, (long)lastUpdate, 4).toLowerCase(Locale.US));
               }
               break;
            }
            case 4: {
               // The count depends on authorship. A count of zero or below shows a fixed
               // empty-state string rather than a number.
               int pearlCount = tree.getPearlCount(tree.isAuthor());
               if(pearlCount <= 0) {
                  messages.addMessage(0, context.getString(2131624192));
               } else {
                  putCount(messages, pearlCount, 2131492882, false);
               }
               break;
            }
            // The hit count shows nothing at zero, as showZero is false, but the action is still
            // attached.
            case 5:
               putCount(messages, tree.countHits(), R.plurals.picks_list_count, false);
               action = new RecyclerChildHelper(executor, session, root, 16);
               break;
            // On wide screens a zero pick count shows an explicit string with "0" under key 100.
            // An author's non-team tree is excluded from this and goes through putCount, which
            // adds nothing at zero.
            case 6: {
               int pickCount = tree.getPickCount();
               boolean showZero = ViewUtils.isLargeScreen;
               if(showZero && tree.isAuthor() && !tree.isTeam()) {
                  showZero = false;
               }

               if(showZero && pickCount == 0) {
                  messages.addMessage(0, context.getString(2131624206));
                  messages.addMessage(100, "0");
               } else {
                  putCount(messages, pickCount, R.plurals.notes_count, false);
               }

               action = new RecyclerChildHelper(executor, session, root, 16);
               break;
            }
            // The follower count has no action, and at zero it adds no text.
            case 7:
               putCount(messages, tree.getFollowerCount(), 2131492873, false);
               break;
            // Zero is shown (showZero is true). The handler's last argument is 0 here, 1 for teams
            // and 2 for aliases.
            case 8: {
               Object[] countArgs = new Object[2];
               countArgs[0] = "friendCount";
               int friendCount = currentUser.getConnectionsCount();
               countArgs[1] = friendCount;
               PearlUtils.toLogString(countArgs);
               putCount(messages, friendCount, 2131492872, true);
               action = new MedalActionHandler(session, friendCount, executor, root, 0);
               break;
            }
            case 9: {
               // Starts a load when no value is present, then reads value, or value2 if still not
               // loaded.
               if(!currentUser.getTeams().hasValue()) {
                  currentUser.teams.load(null);
               }

               NetworkMedalTask teams = currentUser.teams;
               List teamLists = (List)(teams.hasValue() ? teams.value : teams.value2);
               int teamCount;
               if(teamLists != null) {
                  // Only the first inner list is counted; no lists at all counts as 0.
                  teamCount = ((List)teamLists.get(0)).size();
               } else {
                  teamCount = 0;
               }

               PearlUtils.toLogString("teamCount", teamCount);
               putCount(messages, teamCount, 2131492898, true);
               action = new MedalActionHandler(session, teamCount, executor, root, 1);
               break;
            }
            case 10: {
               Object[] countArgs = new Object[2];
               countArgs[0] = "aliasCount";
               int aliasCount = currentUser.getAliasCount();
               countArgs[1] = aliasCount;
               PearlUtils.toLogString(countArgs);
               putCount(messages, aliasCount, 2131492864, true);
               action = new MedalActionHandler(session, aliasCount, executor, root, 2);
               break;
            }
            case 11: {
               // Counts the pearls right under the tree's root; an empty tree shows the empty
               // label.
               Context appContext = session.application;
               messages.addMessage(0, tree.getRootNode().children.size() == 0 ? appContext.getString(2131624636)
                       : DrawableUtils.formatQuantity(appContext, tree.getRootNode().children.size(), 2131492876));
               break;
            }
            case 12: {
               // The cast requires a team tree, and any other tree throws ClassCastException here.
               PearlTree teamTree = (TeamNode)tree;
               Context appContext = session.application;
               messages.addMessage(0, teamTree.getRootNode().children.size() == 0 ? appContext.getString(2131624638)
                       : DrawableUtils.formatQuantity(appContext, teamTree.getRootNode().children.size(), 2131492877));
               break;
            }
            // Two spaces give the medal a non-empty text so it is kept, even though nothing
            // readable is shown.
            case 13:
               messages.addMessage(0, "  ");
               break;
            default:
               break;
            }
         }

         medal.setText(messages);
         // Marks the new medal dirty when its visibility differs from the value it started with.
         boolean wasVisible = medal.visible;
         medal.visible = matches;
         if(wasVisible != matches) {
            medal.dirty = true;
         }

         medal.action = action;
         int ordinal = type.ordinal();
         // put below boxes the ordinal to the same Integer key that remove uses, so lookup, insert
         // and removal all match.
         MedalData existing = (MedalData)medals.get(ordinal);
         Dispatcher medalMessages = medal.text;
         boolean visible;
         // A medal is kept only if its text has a primary message and the filter matched;
         // otherwise any existing entry goes.
         if(medalMessages != null && medalMessages.getPrimary() != null && (visible = medal.visible)) {
            boolean updated;
            if(existing == null) {
               medals.put(ordinal, medal);
               updated = true;
            } else {
               boolean existingVisible = existing.visible;
               existing.visible = visible;
               boolean visibilityChanged;
               if(existingVisible != visible) {
                  visibilityChanged = true;
                  existing.dirty = true;
               } else {
                  visibilityChanged = false;
               }

               // The existing object is kept so holders of it see the update. It is marked dirty
               // on a visibility change, and setText reports whether the text differed. changed is
               // carried in, so an earlier type's change is not lost.
               updated = changed | visibilityChanged | existing.setText(medal.text);
               existing.action = medal.action;
               medal = existing;
            }

            ResourcePair icon;
            switch(type.ordinal()) {
            case 0:
               icon = MedalIcons.associationIcon;
               break;
            case 1:
               // Private, non-team trees use the plain association icon; shared or team trees use
               // the members icon.
               icon = !tree.isTeam() && !tree.isShared() ? MedalIcons.associationIcon : MedalIcons.associationMembersIcon;
               break;
            case 2: {
               SessionManager current = SessionManager.instance;
               int treeKind = TreeKinds.kindOf(current.application, tree, current.currentUser);
               // Kind indexes 2, 3 and 4 have their own icons; 0 and 5 use the default icon, and
               // any other index uses the basic icon.
               if(treeKind != 0) {
                  int kindIndex = BitUtils.ordinal(treeKind);
                  if(kindIndex != 0) {
                     if(kindIndex == 2) {
                        icon = MedalIcons.sharedKindIcon;
                        break;
                     }

                     if(kindIndex == 3) {
                        icon = MedalIcons.namedKindIcon;
                        break;
                     }

                     if(kindIndex == 4) {
                        icon = MedalIcons.labeledKindIcon;
                        break;
                     }

                     if(kindIndex != 5) {
                        icon = MedalIcons.basicKindIcon;
                        break;
                     }
                  }

                  icon = MedalIcons.defaultKindIcon;
                  break;
               }

               icon = null;
               break;
            }
            case 3:
               icon = MedalIcons.dateIcon;
               break;
            case 4:
            case 13:
               icon = MedalIcons.pearlCountIcon;
               break;
            case 5:
               icon = MedalIcons.visitCountIcon;
               break;
            case 6:
               icon = MedalIcons.pickCountIcon;
               break;
            case 7:
               icon = MedalIcons.followerCountIcon;
               break;
            case 8:
               icon = MedalIcons.friendCountIcon;
               break;
            case 9:
               icon = MedalIcons.teamCountIcon;
               break;
            case 10:
               icon = MedalIcons.aliasCountIcon;
               break;
            case 11:
               icon = MedalIcons.editablePearlsIcon;
               break;
            case 12:
               icon = MedalIcons.teamNodesIcon;
               break;
            default:
               Assertions.fail("");
               throw null;
            }

            // Sort weight: non-count medals stay at 1000, and the date (900) ranks above pearls
            // (600), visits (500), picks (400), followers (300) and the social counts (200).
            int priority = 1000;
            switch(type.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 11:
            case 12:
            case 13:
               break;
            case 3:
               priority = 900;
               break;
            case 4:
               priority = 600;
               break;
            case 5:
               priority = 500;
               break;
            case 6:
               priority = 400;
               break;
            case 7:
               priority = 300;
               break;
            case 8:
            case 9:
            case 10:
               priority = 200;
               break;
            default:
               Assertions.fail("");
               throw null;
            }

            medal.order = priority;
            changed = updated | medal.setIcon(icon);
         } else if(existing != null) {
            Assertions.checkNotNull(medals.remove(Integer.valueOf(ordinal)));
            changed = true;
         }
      }

      return changed;
   }

   /**
    * Works out visibility for every HButtonType in enum order. A button that becomes visible gets
    * a state on first use and its icon refreshed, and a hidden button's state is removed. Returns
    * whether any state was added, re-iconed or removed.
    */
   public boolean updateHButtons(PearlTree tree) {
      HashMap buttons = (HashMap)this.cache;
      PearlUtils.toLogString("update hbuttons model with tree");
      HButtonType[] types = HButtonType.values();
      boolean changed = false;

      for(HButtonType type : types) {
         Assertions.assertNotNull(tree, "unable to get hbutton visibility for nil tree");
         RootNode root = tree.getRootNode();
         boolean author = tree.isAuthor();
         SessionManager session = SessionManager.instance;
         boolean visible;
         // Buttons for a space the account owns follow one set of rules. Other spaces split again
         // by narrow versus wide layout. The tree's space is its team, else its account's (a
         // personal tree's); a feed's page has none. A team is one of its members' spaces, and a
         // team's account is its owner's, not spaces they own: trees take the other rules.
         SpaceCacheEntry space = root.getSpace();
         // Without a space, only the types at ordinals 0, 1, 4, 19, 21 and 23 can appear, and 21
         // always does.
         if(space == null) {
            AssociationUser association = tree.getAssociation();
            Navigator navigator = session.eventBus;
            switch(type.ordinal()) {
            case 0: {
               boolean historyEmpty = navigator.treeRefresher.isEmpty();
               // Back needs a wide screen and a non-empty navigation history.
               visible = ViewUtils.isLargeScreen && !historyEmpty;
               break;
            }
            case 1: {
               Assertions.assertNotNull(association, "tree association is null");
               if(!ViewUtils.isLargeScreen) {
                  visible = false;
                  break;
               }

               // Shows for a non-root or shared tree. If the tree has a parent, this is replaced
               // by whether that parent has a parent of its own.
               visible = !tree.isAssociationRoot();
               if(tree.isShared()) {
                  visible = true;
               }

               if(tree.hasParent()) {
                  PearlTree parent = tree.treeNodes.getParentNote();
                  visible = parent != null && parent.treeNodes.getParentNote() != null;
               }
               break;
            }
            case 4:
               visible = ViewUtils.isLargeScreen && ActionPolicy.isActionEnabled(root, NodeAction.ADD_TEXTBOOK);
               break;
            case 19:
               visible = canShare(root);
               break;
            case 21:
               visible = true;
               break;
            case 23:
               // Only on narrow screens, and only when the navigator's description has no root
               // reference.
               visible = !ViewUtils.isLargeScreen && (NodeId)navigator.description.rootRef.value == null;
               break;
            default:
               visible = false;
            }
         } else {
            boolean wide = ViewUtils.isLargeScreen;
            NodeAction groupEdit = NodeAction.GROUP_EDIT;
            NodeAction sendMessage = NodeAction.SEND_MESSAGE;
            // On narrow screens, only ordinals 10, 14, 15, 16 and 19 can be visible.
            if(!wide) {
               switch(type.ordinal()) {
               case 10:
                  visible = ActionPolicy.isActionEnabled(root, sendMessage) || isMedalShown(tree);
                  break;
               case 14: {
                  boolean allowed = ActionPolicy.isActionEnabled(root, NodeAction.COMMENTS_IN_WORLD);
                  // Needs comments to be allowed, the viewer not to be the author (unless the tree
                  // is a team), and sending messages to be disabled, so this button and the
                  // message button are never shown together. The non-short-circuit & evaluates
                  // every operand.
                  visible = (!author || tree.isTeam()) & allowed & !ActionPolicy.isActionEnabled(root, sendMessage);
                  break;
               }
               case 15: {
                  boolean allowed = ActionPolicy.isActionEnabled(root, groupEdit);
                  visible = !tree.isAssociationRoot() & allowed;
                  break;
               }
               case 16:
                  visible = author && tree.isAssociationRoot();
                  break;
               case 19:
                  visible = canShare(root);
                  break;
               default:
                  visible = false;
               }
            } else {
               AssociationUser association = tree.getAssociation();
               boolean statusMatches;
               boolean ownerAllowed;
               switch(type.ordinal()) {
               case 0:
                  visible = !session.eventBus.treeRefresher.isEmpty();
                  break;
               case 1: {
                  boolean hasAssociation;
                  if(association == null) {
                     // A missing association is reported with the tree's id, or "null" when the
                     // tree has none, and treated as absent rather than thrown.
                     CrashReporter.runWithCrashReporting(new DispatchRunnable(association, 19),
                             Collections.singletonMap("treeId",
                             tree.getId() == null ? "null" : Long.toString(tree.getId().value)));
                     hasAssociation = false;
                  } else {
                     hasAssociation = true;
                  }

                  if(tree.isAssociationRoot()) {
                     hasAssociation = false;
                  }

                  // A shared tree shows the parent button unless the grandparent check below
                  // overrides it.
                  visible = tree.isShared() ? true : hasAssociation;
                  if(tree.hasParent()) {
                     PearlTree parent = tree.treeNodes.getParentNote();
                     visible = parent != null && parent.treeNodes.getParentNote() != null;
                  }
                  break;
               }
               case 2:
                  visible = ActionPolicy.isActionEnabled(root, NodeAction.PICK);
                  break;
               case 3:
                  // Needs an active association and an invite state that counts as a candidate.
                  visible = association != null && association.isActive() && ActionPolicy.isCandidateState(ActionPolicy.getInviteState(root, tree));
                  break;
               case 5:
                  Assertions.assertNotNull(association, "tree association is null");
                  visible = association.isVisible();
                  break;
               case 6:
                  visible = ActionPolicy.isActionEnabled(root, NodeAction.EXPLAIN_PICK);
                  break;
               case 7: {
                  RelationStatus status = RelationStatus.getRelationStatus(tree, new ResultCallback(0, this, tree));
                  statusMatches = status == RelationStatus.NONE || status == RelationStatus.DELETED;
                  // ownerAllowed is true when the tree has no owner or the owner is the current
                  // user, and false only for another user's tree. Connect (7) shows for NONE or
                  // DELETED relations and connected (8) for ACCEPTED or PENDING, so the two are
                  // never shown together.
                  if(tree.getOwner() != null && (tree.getOwner() == null || !session.currentUser.isSelf(tree.getOwner()))) {
                     ownerAllowed = false;
                  } else {
                     ownerAllowed = true;
                  }

                  visible = ownerAllowed & statusMatches;
                  break;
               }
               case 8: {
                  RelationStatus status = RelationStatus.getRelationStatus(tree, new ResultCallback(0, this, tree));
                  statusMatches = status == RelationStatus.ACCEPTED || status == RelationStatus.PENDING;
                  if(tree.getOwner() != null && (tree.getOwner() == null || !session.currentUser.isSelf(tree.getOwner()))) {
                     ownerAllowed = false;
                  } else {
                     ownerAllowed = true;
                  }

                  visible = ownerAllowed & statusMatches;
                  break;
               }
               case 9:
                  // False for the author, an association root or a hidden tree. Otherwise it is
                  // true with no owner, or else true only if the owner is the current user; the
                  // root must also not be frozen.
                  statusMatches = author || tree.isAssociationRoot() || tree.isHidden() ? false : tree.getOwner() != null ? session.currentUser.isSelf(tree.getOwner()) : true;
                  ownerAllowed = !root.isFrozen();
                  visible = ownerAllowed & statusMatches;
                  break;
               case 10:
                  visible = ActionPolicy.isActionEnabled(root, sendMessage) || isMedalShown(tree);
                  break;
               case 15:
                  visible = ActionPolicy.isActionEnabled(root, groupEdit) && !tree.isAssociationRoot();
                  break;
               case 16:
                  visible = author && tree.isAssociationRoot();
                  break;
               case 17:
                  // Excludes team, root, archived and locked trees; a tree whose root node belongs
                  // to an archived tree is excluded too.
                  visible = author && !tree.isTeam() && !tree.isAssociationRoot() && !tree.isArchived() && !root.tree.isArchived() && !tree.isLocked();
                  break;
               case 18:
                  visible = author && tree.isTeam();
                  break;
               case 19:
                  visible = canShare(root);
                  break;
               // Always hidden once onboarding is finished, and hidden for an empty tree. For the
               // author's root, it also hides while the interests prompt should still be offered
               // and has not been shown. For other trees, it hides when the tree is hidden and the
               // viewer is not the author.
               case 22: {
                  boolean hidden = tree.isHidden();
                  int empty;
                  if(tree.getChildCount() == 0) {
                     empty = 1;
                  } else {
                     empty = 0;
                  }

                  if(session.newAccountController.finished) {
                     visible = false;
                     break;
                  }

                  visible = !(author && tree.isAssociationRoot()
                          ? !((Boolean)PreferenceStore.getValueForCurrentUser("MY_INTERESTS_BUTTON_SHOWN", Boolean.FALSE)).booleanValue()
                          && session.newAccountController.shouldShowInterests(false) || empty != 0
                          : hidden && !author || empty != 0);
                  break;
               }
               default:
                  visible = false;
               }
            }
         }

         int ordinal = type.ordinal();
         HButtonState state = (HButtonState)buttons.get(ordinal);
         if(visible) {
            if(state == null) {
               state = new HButtonState(type);
               buttons.put(ordinal, state);
            }

            IconPair icon = iconFor(type);
            boolean iconChanged;
            // An equal icon counts as no change. A null icon is always stored again and marks the
            // button dirty.
            if(icon != null && icon.equals(state.icon)) {
               iconChanged = false;
            } else {
               state.icon = icon;
               state.dirty = true;
               iconChanged = true;
            }

            changed |= iconChanged;
         } else if(state != null) {
            // Removal always counts as a change; the assertion checks that the entry was in the
            // map.
            Assertions.checkNotNull(buttons.remove(Integer.valueOf(ordinal)));
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public String toString() {
      // For kind 2, prints the map's values; every other kind uses the inherited text.
      switch(this.kind) {
      case 2:
         return String.valueOf(((HashMap)this.cache).values());
      default:
         return super.toString();
      }
   }

   /**
    * Has no event owner. Kind 3 gets a LinkedHashMap so medals iterate in the order first added;
    * every other kind gets a plain HashMap.
    */
   public TreeButtonModel(int kind) {
      super((EventSource)null);
      this.kind = kind;
      if(kind == 3) {
         this.cache = new LinkedHashMap<>();
      } else {
         this.cache = new HashMap<>();
      }
   }

   /** Loads the tree's medals of the given types, those the filter lets through. */
   public boolean loadButtons(PearlTree tree, MedalType[] types, MedalFilter filter) {
      // Returns updateMedals' change flag as is.
      return updateMedals(tree, types, filter);
   }

   /** Shows the buttons of the tree; the layout hears of a change. */
   public void setTree(PearlTree tree) {
      // Dispatches only when a button was added, removed or re-iconed, so listeners are not woken
      // for an unchanged model.
      if(this.updateHButtons(tree)) {
         this.dispatch(new SimpleEvent("HBUTTONS_MODEL_CHANGED"));
      }
   }

   public ConnectivityState getStatus() {
      // Same as getState, so it also creates the state on first use.
      return this.getState();
   }

   /** A new download speed sample came in: the connectivity state is measured again. */
   public void notifyChanged() {
      // Listeners get the AccountEvent from updateState, carrying the old and new states.
      this.updateState();
   }
}
