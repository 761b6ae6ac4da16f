package membermanagement;

/**
 * Key of the root entry of the team member management menu.
 */
public enum MemberManagementKind {
    MEMBER_MANAGEMENT_ROOT
}
