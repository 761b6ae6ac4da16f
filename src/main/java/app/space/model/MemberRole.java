/*
 * Member roles, looked up by ordinal from a numeric code in SpaceMember.
 */
package app.space.model;

public enum MemberRole {
    MEMBER,
    CHILD,
    ADMIN
}
