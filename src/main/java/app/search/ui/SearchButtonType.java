/*
 * Names the four search scopes a tablet search tab can select.
 */
package app.search.ui;

public enum SearchButtonType {
    PEARLTREES,
    MYACCOUNT,
    PEOPLE,
    MY_TEXTBOOKS
}
