/*
 * Lists the help content variants, each holding five resource ids; HelpArguments picks one, and
 * each help slide receives its ordinal.
 */
package app.help;

import app.assertions.Assertions;

public enum HelpVariant {
    /**
     * The order of constants matters, because slides receive ordinal() as CONTENT.
     */
    DEFAULT(2131625154, 2131625155, 2131625156, 2131625157, 2131625158),
    DEFAULT_SPIRIT(2131625154, 2131625171, 2131625156, 2131625157, 2131625158),
    EDU(2131625165, 2131625166, 2131625167, 2131625168, 2131625169),
    EDU_SPIRIT(2131625165, 2131625170, 2131625167, 2131625168, 2131625169),
    STUDENT(2131625172, 2131625166, 2131625167, 2131625173, 2131625174),
    BIZ(2131625159, 2131625160, 2131625161, 2131625162, 2131625163),
    BIZ_SPIRIT(2131625159, 2131625164, 2131625161, 2131625162, 2131625163);
    
    public final int[] resourceIds;

    private HelpVariant(int... iArr) {
        this.resourceIds = iArr;
        // Any constant given other than five ids fails this check.
        Assertions.checkTrue(iArr.length == 5);
    }
}
