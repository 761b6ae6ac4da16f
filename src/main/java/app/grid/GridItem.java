/*
 * Holds one grid entry's title, text and image URL as public mutable fields, with a readable debug
 * string.
 */
package app.grid;

public final class GridItem {

    public String title, text, imageUrl;

    @Override
    public final String toString() {
        return "PTGridItem{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", imageUrl=" + imageUrl +
                '}';
    }
}
