package app.util.counts;

import java.util.HashMap;

/**
 * A HashMap from String keys to Integer values that adds no behaviour of its own.
 */
public final class StringCountMap extends HashMap<String, Integer> {

}
