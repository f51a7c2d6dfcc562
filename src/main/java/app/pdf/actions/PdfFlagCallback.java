/*
 * Maps a Boolean to an Integer code, 1 for true and 2 for false, passes it to an optional
 * downstream callback and returns Unit. The id given at construction selects between two cases
 * that do the same thing; a null callback skips the call, and a non-Boolean argument fails at the
 * cast.
 */
package app.pdf.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PdfFlagCallback implements Function1 {
    public final int $r8$classId;
    public final Function1 callback;

    public PdfFlagCallback(Function1 function1, int i) {
        this.$r8$classId = i;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i;
        Function1 function1 = this.callback;
        switch (this.$r8$classId) {
            case 0:
                if (!((Boolean) obj).booleanValue()) {
                    i = 2;
                } else {
                    i = 1;
                }
                if (function1 != null) {
                    function1.invoke(Integer.valueOf(i));
                }
                return Unit.INSTANCE;
            default:
                if (!((Boolean) obj).booleanValue()) {
                    i = 2;
                } else {
                    i = 1;
                }
                if (function1 != null) {
                    function1.invoke(Integer.valueOf(i));
                }
                return Unit.INSTANCE;
        }
    }
}
