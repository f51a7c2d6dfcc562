package runtime;

/**
 * The name under which some decompiled Java callers import Kotlin's Unit ({@code import runtime.Unit;}).
 * Java can't alias an import, so this holder hands out Kotlin's one Unit value.
 */
public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private Unit() {
    }
}
