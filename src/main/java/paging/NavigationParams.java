package paging;

import app.util.BitUtils;

import com.lansano.api.amf.user.ClasseAmf;
import com.lansano.api.amf.user.UserAmf;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The filter of the my-activity (my network) navigation: the filter type, the directory type, the
 * class and the users it is narrowed to. The one-argument form is the default filter.
 */
public final class NavigationParams {
    public final int type;
    public final int level;
    public final Object classe;
    public final Object users;
    public final boolean isDefault;
    /** Set when the navigation must reload rather than reuse what it shows. */
    public boolean refresh;

    public NavigationParams(int type) {
        this(type, 0, null, null, true);
    }

    public NavigationParams(int type, int level, ClasseAmf classe, List users) {
        this(type, level, classe, users, false);
    }

    private NavigationParams(int type, int level, ClasseAmf classe, List users, boolean isDefault) {
        this.type = type;
        this.level = level;
        this.classe = classe;
        this.users = users;
        this.isDefault = isDefault;
    }

    /** The ids of the users, as Long values, or null when there are none. */
    public LinkedList getUserIds() {
        List<UserAmf> list = (List<UserAmf>) users;
        if (list == null || list.isEmpty()) {
            return null;
        }
        LinkedList ids = new LinkedList();
        for (UserAmf user : list) {
            ids.add(Long.valueOf(user.userId));
        }
        return ids;
    }

    /** The tags that LastVisitedTreeManager.restore reads back. */
    public Set<String> toTags() {
        Set<String> tags = new HashSet<>();
        tags.add("FILTER-TYPE-TAG_" + BitUtils.ordinal(type));
        tags.add("DIRECTORY-TYPE-TAG_" + BitUtils.ordinal(level));
        if (classe != null) {
            ClasseAmf c = (ClasseAmf) classe;
            tags.add("CLASSE-ID-TAG_" + c.classeId);
            if (c.name != null) {
                tags.add("CLASSE-NAME-TAG_" + c.name);
            }
        }
        if (users != null) {
            for (UserAmf user : (List<UserAmf>) users) {
                tags.add("USER-ID-TAG_" + user.userId + (user.login != null ? "_" + user.login : ""));
            }
        }
        return tags;
    }
}
