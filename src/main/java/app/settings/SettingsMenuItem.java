/*
 * Lists the settings menu entries, each with an icon resource and a badge resource. getId builds a
 * string key from the entry's constant name.
 */
package app.settings;

import app.storage.Identifiable;

public enum SettingsMenuItem implements Identifiable {

    GO_PREMIUM(2131231198, -1),
    EDUCATION_PREMIUM(2131231081, -1),
    ENTERPRISE_PREMIUM(2131231096, -1),
    SPIRIT_GAUGE(2131231720, 2131231169),
    STORAGE_GAUGE(2131231750, 2131231169),
    LAST_ADDS(2131231257, -1),
    PEARL_FROM_OTHER_APPS(2131231453, -1),
    PEARL_VIA_EMAIL(2131231454, -1),
    PREMIUM_SUPPORT(2131231505, -1),
    FEEDBACK(2131231126, -1),
    HELP(2131231215, -1),
    SPIRIT_INFO(2131231723, -1),
    FAQS(2131231124, -1),
    EDUCATION_GUIDE(2131231079, -1),
    SPACE_QUESTIONS(2131231713, -1),
    OFFLINE_MODE(-1, -1),
    PINCODE(-1, -1),
    NOTIFICATIONS(-1, -1);

    public final int iconRes;
    public final int badgeRes;

    private SettingsMenuItem(int iconRes, int badgeRes) {
        this.iconRes = iconRes;
        this.badgeRes = badgeRes;
    }

    /**
     * The key is the prefix followed by the constant's name, for example "settingsmenu_HELP" for
     * HELP.
     */
    @Override
    public final String getId() {
        return "settingsmenu_" + this;
    }

}
