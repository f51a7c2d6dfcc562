package app.dialog;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One instance plays a single role, chosen by type. Methods that switch on type give each value
 * its own behaviour; the remaining interface methods ignore it.
 */
public final class CallbackAdapter implements Function2<Integer, AppUpdateInfo, Unit>
{
    // Selects which of the implemented callbacks this instance acts as.
    public final int type;
    // Type 2: the action that the update check's result goes to.
    private final Function1<Object, Object> action;

    public CallbackAdapter(int i)
    {
        this.type = i;
        this.action = null;
    }

    public CallbackAdapter(Function1<Object, Object> action, int i)
    {
        this.action = action;
        this.type = i;
    }

    /** Type 2 (the settings' update check): the store's update info, or null, goes to the action. */
    @Override
    public Unit invoke(Integer installStatus, AppUpdateInfo info) {
        if (type == 2) {
            action.invoke(info);
        }
        return Unit.INSTANCE;
    }

    public static String join(char delim, String first, String second) {
        // Capacity is exact. For "ab", '/' and "cde" that is 6 characters, giving "ab/cde". A null
        // string throws NullPointerException.
        StringBuilder sb = new StringBuilder(1 + first.length() + second.length());
        sb.append(first);
        sb.append(delim);
        sb.append(second);
        String str = sb.toString();

        return str;
    }
}
