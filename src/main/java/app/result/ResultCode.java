/*
 * Fixed table of request outcomes; look a number up through the code field, because ordinal
 * positions match codes only up to 26, and the codes then jump to 100 while the ordinals continue
 * at 27.
 */
package app.result;

import com.lansano.pearldroid.R;

/**
 * This enum describes results codes of tree requests, with the string resource id of their message.
 */
public enum ResultCode {
    /**
     * A messageResId of 0 marks a code with no message string; Android never assigns 0 as a
     * resource id.
     */
    RESULT_CODE_OK(0, 0),
    REQUEST_ALREADY_EXISTS(1, R.string.result_code_request_already_exists),
    REQUEST_NOT_FOUND(2, R.string.result_code_request_not_found),
    REQUEST_NOT_PENDING(3, R.string.result_code_request_not_pending),
    ALIAS_DELETED(4, 0),
    TARGET_TREE_DELETED(5, 0),
    TARGET_TREE_IS_USER_ROOT(6, R.string.result_code_target_tree_is_user_root),
    TARGET_TREE_IS_IN_PEARLTREES_ACCOUNT(7, R.string.result_code_target_tree_is_in_pearltrees_account),
    SAME_ASSOCIATION(8, R.string.result_code_same_association),
    USER_NOT_ALIAS_OWNER(9, R.string.result_code_user_not_alias_owner),
    USER_NOT_TARGET_TREE_OWNER(10, R.string.result_code_user_not_target_tree_owner),
    SERVER_ERROR(11, R.string.result_code_server_error),
    USER_ALREADY_ALIAS_OWNER(12, R.string.result_code_user_already_alias_owner),
    USER_ALREADY_TARGET_TREE_OWNER(13, R.string.result_code_user_already_target_tree_owner),
    TARGET_TREE_CONTAINS_SUB_TEAM(14, R.string.result_code_target_tree_contains_sub_team),
    USER_NOT_FOUNDING_USER(15, R.string.result_code_user_not_founding_user),
    REQUEST_FROZEN(16, R.string.result_code_request_frozen),
    NOT_PREMIUM(17, R.string.result_code_not_premium),
    SUBTEAM_OF_PRIVATE_TEAM(18, R.string.result_code_subteam_of_private_team),
    TREE_CONTAINS_PRIVATE_TREE(19, R.string.result_code_tree_contains_private_tree),
    TREE_CONTAINS_OTHER_SPACE(20, R.string.result_code_tree_contains_other_space),
    /**
     * Several codes share a message: this one reuses the other-space string, the next three reuse
     * the current-user-space string, and RETRIEVED_CANDIDACY reuses the private-tree string, so
     * editing one of those strings changes the text shown for every code that points at it.
     */
    ALIAS_IN_OTHER_SPACE(21, R.string.result_code_tree_contains_other_space),
    CURRENT_USER_SPACE_NOT_ALLOWED(22, R.string.result_code_current_user_space_not_allowed),
    GUEST_USER_SPACE_NOT_ALLOWED(23, R.string.result_code_current_user_space_not_allowed),
    STUDENT_NOT_ALLOWED(24, R.string.result_code_current_user_space_not_allowed),
    RETRIEVED_CANDIDACY(25, R.string.result_code_tree_contains_private_tree),
    OK_CREATE(26, 0),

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
