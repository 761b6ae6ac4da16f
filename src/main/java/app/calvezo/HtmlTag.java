package app.calvezo;

/**
 * One tag found in editor html: its name (the text after "<") and the whole tag as it stands.
 */
public final class HtmlTag {
    public String name;
    public String source;
}
