package app.dialog2;

/**
 * Lets other objects change the host's flags and mode.
 */
public interface DialogFlagSink {
    void setFlag(int flag, boolean value);
    void setMode(int mode);
}
