/*
 * Prompt kinds keyed by a prompt's promptId. The codes are sparse, so lookups compare code, never
 * ordinal.
 */
package app.promo;

public enum PromoPromptType {
    NONE(0),
    APP_RATING(1),
    INVITE(2),
    PEARLER(4),
    PREMIUM(5),
    APP_CUSTOMIZE(13),
    ADD_STORAGE(49),
    OFFLINE(50),
    GENERIC_PREMIUM(51),
    UPLOAD(52),
    PEARL_BY_MAIL(53);
    
    public final int code;

    PromoPromptType(int i) {
        this.code = i;
    }
}
