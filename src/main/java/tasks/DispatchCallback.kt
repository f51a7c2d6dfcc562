package tasks

/** What runs when Dart has taken a screen's ad result: nothing more is needed on this side. */
class DispatchCallback(val kind: Int) : () -> Unit {
    override fun invoke() {}
}
