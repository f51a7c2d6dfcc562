package gd;

/** The minified name under which decompiled Java callers read Kotlin's Unit value ({@code m_2.a}). */
public final class m_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private m_2() {
    }
}
