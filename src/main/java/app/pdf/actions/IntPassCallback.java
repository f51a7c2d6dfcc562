/*
 * Hands an Integer argument to an optional callback unchanged and returns Unit, with identical
 * behaviour for both ids passed at construction. The Integer cast comes first, so a wrong argument
 * type throws even when the callback is null.
 */
package app.pdf.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IntPassCallback implements Function1 {
    public final int $r8$classId;
    public final Function1 callback;

    public IntPassCallback(Function1 function1, int i) {
        this.$r8$classId = i;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Function1 function1 = this.callback;
        switch (this.$r8$classId) {
            case 0:
                ((Integer) obj).intValue();
                if (function1 != null) {
                    function1.invoke(obj);
                }
                return Unit.INSTANCE;
            default:
                ((Integer) obj).intValue();
                if (function1 != null) {
                    function1.invoke(obj);
                }
                return Unit.INSTANCE;
        }
    }
}
