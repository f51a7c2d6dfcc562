/*
 * Exposes the Logger2 singleton through one static field for shared use.
 */
package app.shared;

import logging.Logger2;

public final class SharedHolder {

    public static final Logger2 helper = Logger2.INSTANCE;
}
