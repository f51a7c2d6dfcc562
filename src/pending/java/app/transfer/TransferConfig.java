/*
 * Immutable bundle of the executor, source, listener and decoder used for a transfer, each set
 * once in the constructor and exposed as a final field.
 */
package app.transfer;

import app.decoders.TransferDecoder;
import app.sources.TransferSource;

import java.util.concurrent.Executor;

public final class TransferConfig {
    public final Executor executor;
    public final TransferSource source;
    public final TransferListener listener;
    public final TransferDecoder decoder;

    public TransferConfig(Executor executor, TransferSource source,
                          TransferListener listener, TransferDecoder decoder) {
        this.executor = executor;
        this.source   = source;
        this.listener = listener;
        this.decoder  = decoder;
    }
}
