/*
 * Editor formatting commands, each pairing a command name with a JavaScript name; only the list
 * entry has two different names.
 */
package toolbar;

public enum EditorAction {
    BOLD("bold", "bold"),
    ITALIC("italic", "italic"),
    UNDERLINE("underline", "underline"),
    INSERT_UNORDERED_LIST("insertUnorderedList", "ul");
    
    public final String action;
    public final String jsName;

    private EditorAction(String s, String s2) {
        action = s;
        jsName = s2;
    }
}
