/*
 * Medal kinds; declaration order sets the order medals are built and drawn.
 */
package app.medal2;

public enum SectionType {
	TEAM_MEMBERS, PEARLS, PICKS, COMMENTS, HITS;
}
