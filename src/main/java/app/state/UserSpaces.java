package app.state;

import amf.service.AmfBridge;

import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch.TreeManager;
import app.loader.NetworkMedalTask;
import app.loader.UserProfileLoader;
import app.navigation2.NavigationEntry;
import app.navigation2.Navigator;
import app.net.CookieStore;
import app.net.ResultCallback;
import premium.PremiumLevel;
import app.resource.MultiTaskCallback;
import preferences.UserPreferences;
import app.space.model.MemberRole;
import app.space.model.SpaceCacheEntry;
import app.space.model.SpaceMember;
import app.space.model.SpaceType;
import app.sync.SyncSnapshot;
import app.tree.AssociationUser;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.account.Account;
import app.callbacks.MultiCallback;

import com.lansano.api.amf.user.EduGuideAmf;
import com.lansano.api.amf.user.SpacePreferenceAmf;
import com.lansano.api.amf.user.SpaceTextbookInfoAmf;
import com.lansano.api.amf.user.UserSpaceInfoAmf;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class UserSpaces {
    public static final Object LOCK = new Object();
    public NodeId key;
    public PositionedItem world;
    public PositionedItem userWorld;
    public String name;
    public String locale;
    public NodeId homeSpaceId;
    public String nickname;
    public String displayName;
    public String token;
    public UserProfileLoader settingsRemote;
    public UserProfileLoader settingsLocal;
    public AssociationUser worldTree;
    public NodeId spaceKey;
    public List spaces;
    public UserSpaceInfoAmf spaceInfo;
    public double rating;
    public int pendingCount;
    public double score;
    public UserPreferences session;
    public NodeId currentSpaceId;
    public NetworkMedalTask spaceCounter;
    public NetworkMedalTask connectionsCounter;
    public NetworkMedalTask scoreCounter;
    public SyncSnapshot cache;
    public EduGuideAmf eduGuide;
    public PremiumLevel premiumLevel;
    public PremiumLevel defaultPremium;
    public String realName;
    public String website;
    /** The location the user typed on the profile; the gateway keeps it. */
    public String location;
    public NodeId linkedId;
    /** Loads whether this user's profile may be reached; made on first use. */
    public UserProfileLoader profileLoader;
    /** The pearl-via-email account, once loaded; null until then. */
    public Account account;
    /** The id of the image the user chose as avatar. */
    public NodeId avatarKey;
    public String firstName;
    /** The hashes of the user's background image and of the one it was made from. */
    public String hash;
    public String parentHash;
    /** The node the contact lists start from. */
    public NodeId currentNode;
    /** The space whose picks are counted. */
    public NodeId spaceId;
    /** The team the user joined through, and the team he inherited; null when none. */
    public AssociationUser midpointTeam;
    public AssociationUser heritageTeam;
    /** Set once a purchase is confirmed in this session. */
    public PremiumLevel premiumInfo;
    /** The user's association lists: slot 0 his teams, slot 1 his aliases. */
    public NetworkMedalTask teams;
    public NetworkMedalTask teamListCache = getTeams();

    /** The tree that drags into the deck and copies land in: the dropzone. */
    public static final class Workspace {
        public final PearlTree dropzoneTree;

        Workspace(PearlTree dropzoneTree) {
            this.dropzoneTree = dropzoneTree;
        }
    }

    public static boolean isSameUser(UserSpaces a, UserSpaces b) {
        // Both arguments must be non-null for a true result.
        return a != null && b != null && Objects.equals(a.name, b.name) && b.key.equals(a.key);
    }

    public static boolean hasTextbooks() {
        // The preference defaults to false when it is not set, so the search navigation's first
        // textbook id decides in that case.
        return (Boolean) PreferenceStore.getValueForCurrentUser("HAS_TEXTBOOKS", Boolean.FALSE)
        || SessionManager.instance.getSearchNavigationManager().getFirstTextbookId() != null;
    }

    /**
     * Concatenates a name with it's nickname
     */
    public static String withSubtitle(String name, String nickname) {
        // The nickname is trimmed first. Example: ("Ann", " bob ") gives "Ann (bob)", while
        // ("Ann", "ann") and ("Ann", "  ") give "Ann".
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.length() > 0) {
                if (!nickname.equalsIgnoreCase(name)) {
                    return name + " (" + nickname + ")";
                }
            }
        }
        return name;
    }

    /**
     * Requests the space info of this user; does nothing unless this is the current user.
     */
    public void loadSpaceInfo(){
        // This is an identity check, so only the object the session holds as current user passes,
        // not another instance with the same key.
        if(this == SessionManager.instance.currentUser) {
            synchronized (UserSpaces.LOCK) {
                AmfBridge userCache = CacheHolder.instance.userCache;
                Object[] args = {AmfBridge.toUserAmf(this)};
                C_2.D("getSpaceInfoForUser", new MultiTaskCallback(this), false).execute(args);
            }
        }
    }

    public AssociationUser getWorldTree() {
        if (worldTree == null) {
            TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
            AssociationUser element = treeManager.getOrCreateAssociation(getUserWorld().treeId);
            element.profile = this;
            element.user = this;
            // Its root is the user's root tree. The association is returned but not cached until
            // that is loaded, so later calls look it up again.
            if (element.root == null) {
                element.root = getUserWorld().tree;
            }
            if (element.root == null) {
                return element;
            }
            worldTree = element;
        }
        return worldTree;
    }

    public int getConnectionsCount() {
        // This starts a load if none has arrived and meanwhile reports the default value, or 0
        // when that is null. The counter is not created here and must already be set.
        if (!connectionsCounter.hasValue()) {
            connectionsCounter.getValueAsync(null);
        }
        Integer count = (Integer) (connectionsCounter.hasValue() ? connectionsCounter.value : connectionsCounter.value2);
        return count != null ? count : 0;
    }

    public PositionedItem getSpaceTree() {
        // The cached tree is attached lazily. On a cache miss the item is returned without a tree
        // and the lookup repeats on the next call.
        if (world != null && world.tree == null) {
            TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
            PearlTree loadedTree = treeManager.getCachedTree(world.treeId);
            if (loadedTree != null) {
                world.setTree(loadedTree);
            }
        }
        return world;
    }

    public int getEducationLevel() {
        // The first education space decides: a CHILD member gives 2, any other role gives 3. Null
        // members or spaces are skipped. With no education space the premium level's own level is
        // used.
        if (hasSpaces()) {
            for (Object obj : spaces) {
                SpaceMember m = (SpaceMember) obj;
                if (m != null) {
                    SpaceCacheEntry s = m.space;
                    if (s != null && s.getType() == SpaceType.EDUCATION) {
                        if (m.role == MemberRole.CHILD) {
                            return 2;
                        } else {
                            return 3;
                        }
                    }
                }
            }
        }
        return getPremiumLevel().level;
    }

    public SyncSnapshot getRankCache() {
        // This is created once, empty, and kept for later calls.
        if (cache == null) {
            cache = new SyncSnapshot();
            cache.nodes = new ArrayList<>();
            cache.links = new HashMap<>();
            cache.zoom = 5000;
        }
        return cache;
    }

    public SpaceCacheEntry getCurrentSpaceSettings() {
        SpaceMember currentSpace = getCurrentSpace();
        return currentSpace != null ? currentSpace.space : null;
    }

    public SpaceType getCurrentSpaceType() {
        SpaceCacheEntry entry = getCurrentSpaceSettings();
        // ENTREPRISE is returned when there is no current space.
        return entry != null ? entry.getType() : SpaceType.ENTREPRISE;
    }

    public SpaceMember getCurrentSpace() {
        if (hasSpaces()) {
            // The space matching currentSpaceId wins. If none matches, or the id is null, the
            // first entry is used. The result is null only when the list is null or empty.
            if (currentSpaceId != null) {
                for (Object o : spaces) {
                    SpaceMember member = (SpaceMember) o;
                    if (Objects.equals(member.getSpace(), currentSpaceId)) {
                        return member;
                    }
                }
            }
            return (SpaceMember) spaces.get(0);

        }
        return null;
    }

    public int getScore() {
        // Unlike connectionsCounter, this counter is created on first use.
        if (scoreCounter == null) {
            scoreCounter = new NetworkMedalTask(1);
        }
        if (!scoreCounter.hasValue()) {
            scoreCounter.getValueAsync(null);
        }
        Double value = (Double) (scoreCounter.hasValue() ? scoreCounter.value : scoreCounter.value2);
        // The value is truncated, so 12.9 gives 12. Before it loads the result is the default, or
        // 0.
        return value != null ? value.intValue() : 0;
    }

    public PremiumLevel getPremiumLevel() {
        return premiumLevel == null ? defaultPremium : premiumLevel;
    }

    public String getCurrentSpaceName() {
        // There is no fallback to the first space here, so an unmatched id gives null.
        if (hasCurrentSpaceId()) {
            for (Object o : spaces) {
                SpaceMember member = (SpaceMember) o;
                if (Objects.equals(member.getSpace(), currentSpaceId)) {
                    return member.space.getName();
                }
            }
        }
        return null;
    }

    public void fetchUserSettings(ResultCallback resultCallback) {
        AmfBridge userCache = CacheHolder.instance.userCache;
        Object[] args = {AmfBridge.toUserAmf(this)};
        C_2.D("getUserSettings", resultCallback, false).execute(args);
    }

    public NetworkMedalTask getSpaceCounter() {
        if (spaceCounter == null) {
            spaceCounter = new NetworkMedalTask(2);
        }
        return spaceCounter;
    }

    public PositionedItem getUserWorld() {
        if (userWorld != null && userWorld.tree == null) {
            TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
            PearlTree loadedTree = treeManager.getCachedTree(userWorld.treeId);
            PearlUtils.toLogString("initializing user world reftree with tree", loadedTree);
            if (loadedTree != null) {
                userWorld.setTree(loadedTree);
            }
        }
        return userWorld;
    }

    public boolean hasEducationSpace() {
        if (!hasSpaces()) {
            return false;
        }
        for (Object obj : spaces) {
            SpaceMember m = (SpaceMember) obj;
            if (m != null) {
                SpaceCacheEntry s = m.space;
                if (s != null && s.getType() == SpaceType.EDUCATION) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasSpace(NodeId spaceId) {
        // A null id counts as present and returns true.
        if (spaceId != null) {
            if (hasSpaces()) {
                for (Object o : spaces) {
                    SpaceMember spaceMember = (SpaceMember) o;
                    if (spaceId.equals(spaceMember.getSpace())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public boolean hasSpaces() {
        return spaces != null && !spaces.isEmpty();
    }

    public void addConnections(int count) {
        PearlUtils.toLogString("increaseConnectionsCount", count);
        // The base is the default count when the real one has not loaded yet.
        setConnectionsCount(getConnectionsCount() + count);

        Navigator navMgr = SessionManager.instance.eventBus;
        // Only when the current tab is a description does this navigate to the user's activity.
        if (navMgr != null && navMgr.description.isMyActivity()) {
            NavigationEntry myActivityEntry = NavigationEntry.createMyActivity();
            navMgr.navigate(myActivityEntry);
        }
    }

    @Override
    public String toString() {
        return this.getClass().getName();
    }

    /**
     * Reads the spacing preference of the current space, picked by the current space id
     * or else by the grade level of the first textbook info.
     */
    public boolean isSpaceVisible() {
        SpaceMember currentSpace = null;
        // Without a textbook the space is chosen as getCurrentSpace does. With one, a space whose
        // id equals the first pending invite's grade level is the fallback.
        if(SessionManager.instance.getSearchNavigationManager().getFirstTextbookId() == null){
            currentSpace = getCurrentSpace();
        } else if (hasSpaces()){
            if (currentSpaceId != null) {
                for (Object o : spaces) {
                    SpaceMember member = (SpaceMember) o;
                    if (Objects.equals(member.getSpace(), currentSpaceId)) {
                        currentSpace = member;
                        break;
                    }
                }
            }
            if (currentSpace == null && spaceInfo != null && spaceInfo.pendingInvites != null
                    && !spaceInfo.pendingInvites.isEmpty()) {
                for (Object o : spaces) {
                    SpaceMember member = (SpaceMember) o;
                    if (Integer.valueOf((int) member.getSpace().id).equals(
                            ((SpaceTextbookInfoAmf) spaceInfo.pendingInvites.get(0)).gradeLevel)) {
                        currentSpace = member;
                        break;
                    }
                }
            }
        }


        if (currentSpace != null && spaceInfo != null && spaceInfo.sharedSpaces != null) {
            for (Object o : spaceInfo.sharedSpaces) {
                SpacePreferenceAmf anAmf = (SpacePreferenceAmf) o;
                NodeId spaceId = currentSpace.getSpace();
                // Only a spacing of 1 gives true. No chosen space, no preferences or no matching
                // preference id gives false.
                if (spaceId != null && anAmf.preferenceId == spaceId.id) {
                    return anAmf.spacing == 1;
                }
            }
        }


        return false;
    }

    /**
     * Whether this record is the session's current user and the session cookie "PEARLTREES-AUTH"
     * is stored: a login saves the cookies and loads the user, logout clears both.
     */
    public boolean isLoggedIn() {
        return this == SessionManager.instance.currentUser && CookieStore.instance.getAuthToken() != null;
    }


    /**
     * Whether the association is another user's own world, not this user's nor a team's: the
     * header offers connecting to its user (CONNECT, CONNECTED) and a team candidacy on its trees.
     */
    public boolean isSelf(AssociationUser owner) {
        return !owner.isTeam() && owner.user != this && owner.profile != this;
    }


    public boolean isPremium() {
        return getPremiumLevel() != PremiumLevel.NOT_PREMIUM;
    }

    public boolean hasCurrentSpaceId() {
        return currentSpaceId != null;
    }

    public boolean isEducationChild() {
        if (!hasSpaces()) {
            return false;
        }
        SpaceMember currentSpace = getCurrentSpace();
        // The current space may be the first entry rather than one matching currentSpaceId.
        return currentSpace != null && currentSpace.space.getType() == SpaceType.EDUCATION
        && currentSpace.role == MemberRole.CHILD;
    }

    public void setConnectionsCount(int count) {
        // The value is written and listeners notified only when a loaded value differs. When it is
        // not loaded or is equal, a reload is requested instead. Without a counter yet (AccountLoader
        // makes it), nothing is done.
        if (connectionsCounter != null && connectionsCounter.hasValue() && ((Integer) connectionsCounter.value).intValue() != count) {
            PearlUtils.toLogString("setConnectionsCount", count);
            connectionsCounter.value = count;
            connectionsCounter.notifyMedalChanged();
        } else if (connectionsCounter != null) {
            PearlUtils.toLogString("load connections count");
            connectionsCounter.getValueAsync(null);
        }
    }

    /** The name shown for the user: the display name, else the login. */
    public String getName() {
        return displayName != null ? displayName : name;
    }

    public UserSpaces getUser() {
        return this;
    }

    public Workspace getWorkspace() {
        PositionedItem space = getSpaceTree();
        return new Workspace(space != null ? space.tree : null);
    }


    public NetworkMedalTask getTeams() {
        if (teams == null) {
            teams = new NetworkMedalTask(2);
        }
        return teams;
    }


    /** The size of the alias list (slot 1 of the association lists); 0 before it loads. */
    public int getAliasCount() {
        NetworkMedalTask lists = getTeams();
        if (!lists.hasValue()) {
            lists.getValueAsync(null);
        }
        List value = (List) (lists.hasValue() ? lists.value : lists.value2);
        return value != null && value.size() > 1 && value.get(1) != null ? ((List) value.get(1)).size() : 0;
    }

    public AssociationUser getTeam() {
        return midpointTeam != null ? midpointTeam : heritageTeam;
    }

    public boolean hasHeritageTeam() {
        return heritageTeam != null;
    }



    public boolean isPersonal() {
        return !hasSpaces();
    }

    public boolean isAdmin() {
        SpaceMember member = getCurrentSpace();
        return member != null && member.role == MemberRole.ADMIN;
    }

    /** Children of an education space may not invite. */
    public boolean canInvite() {
        return !isEducationChild();
    }




    public boolean hasPrivacyAccess() {
        return isPremium() && !hasSpaces();
    }





    /** The gateway sends this client no storage quota, so no account counts as out of space. */
    public boolean isOutOfSpace() {
        return false;
    }
}
