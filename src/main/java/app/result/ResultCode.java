package app.result;

/**
 * This enum describes results codes of tree requests, with the string resource id of their message.
 */
public enum ResultCode {
    /**
     * code is the value used to identify the result; messageResId is a string resource. 0 stands
     * for no message, because 0 is never a valid Android resource id.
     */
    RESULT_CODE_OK(0, 0),
    REQUEST_ALREADY_EXISTS(1, 2131625293),
    REQUEST_NOT_FOUND(2, 2131625304),
    REQUEST_NOT_PENDING(3, 2131625306),
    ALIAS_DELETED(4, 0),
    TARGET_TREE_DELETED(5, 0),
    TARGET_TREE_IS_USER_ROOT(6, 2131625307),
    TARGET_TREE_IS_IN_PEARLTREES_ACCOUNT(7, 2131625308),
    SAME_ASSOCIATION(8, 2131625309),
    USER_NOT_ALIAS_OWNER(9, 2131625310),
    USER_NOT_TARGET_TREE_OWNER(10, 2131625294),
    SERVER_ERROR(11, 2131625295),
    USER_ALREADY_ALIAS_OWNER(12, 2131625296),
    USER_ALREADY_TARGET_TREE_OWNER(13, 2131625297),
    TARGET_TREE_CONTAINS_SUB_TEAM(14, 2131625298),
    USER_NOT_FOUNDING_USER(15, 2131625299),
    REQUEST_FROZEN(16, 2131625300),
    NOT_PREMIUM(17, 2131625301),
    SUBTEAM_OF_PRIVATE_TEAM(18, 2131625302),
    TREE_CONTAINS_PRIVATE_TREE(19, 2131625303),
    TREE_CONTAINS_OTHER_SPACE(20, 2131625305),
    /**
     * Some codes share a message, as 20 and 21 do here, and 22 to 24 below.
     */
    ALIAS_IN_OTHER_SPACE(21, 2131625305),
    CURRENT_USER_SPACE_NOT_ALLOWED(22, 2131625384),
    GUEST_USER_SPACE_NOT_ALLOWED(23, 2131625384),
    STUDENT_NOT_ALLOWED(24, 2131625384),
    RETRIEVED_CANDIDACY(25, 2131625303),
    OK_CREATE(26, 0),

    /**
     * Codes jump from 26 to 100.
     */
    RESULT_UNKNOWN_ERROR(100, 0),
    ALIAS_ID_NOT_DEFINED(101, 0),
    NO_BUTTON(102, 0);

    public final int code;
    public final int messageResId;

    ResultCode(int code, int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
    }
}
