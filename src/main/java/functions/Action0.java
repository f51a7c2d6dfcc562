package functions;

/** An action without arguments that gives a result: a Kotlin {@code () -> R} that Java classes implement. */
public interface Action0<R> extends kotlin.jvm.functions.Function0<R> {
}
