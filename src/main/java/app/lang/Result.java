package app.lang;

/** Three values handed on together: a file list load's "reload needed" flag, its items and its elapsed time. */
public final class Result {
    public final Object first;
    public final Object second;
    public final Object third;

    public Result(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
