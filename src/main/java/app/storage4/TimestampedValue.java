/*
 * Pairs a fixed string key with a timestamp that can be changed later.
 */
package app.storage4;

public final class TimestampedValue {
    public final String key;
    public long timestamp;

    public TimestampedValue(String str, long time) {
        this.key = str;
        this.timestamp = time;
    }
}
