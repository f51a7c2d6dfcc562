/*
 * Streams RTF from a LayoutState one byte at a time into events on an RtfHandler, whose sink wraps
 * this parser. Braces open and close groups: each new group copies its parent's state, and the
 * parent's state is kept on the handler stack until the matching close. Backslashes start control
 * words that go to emitControl. Plain bytes, or two-digit hex values while pendingHex is set,
 * collect in a buffer that is flushed before each tab or group event. writeText encodes text with
 * the charset that parseRtf chose and writes it to the output stream that parseRtf stored, so a
 * parse must begin before it is used.
 */
package doc.rtf;

import layout.LayoutState;

import mediation.MediationAd;

import app.util.AppUtils;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;

import hex.HexDigits;

import rtfstate.RtfParseState;

import rtfevents.RtfGroupState;
import rtfevents.RtfHandler;
import rtfevents.RtfSink;

import rtfkeywords.DocumentFormat;

public class RtfParser extends AppUtils {
    /**
     * Chosen per parse from the name passed to parseRtf; writeText encodes with it.
     */
    public Charset charset;
    /**
     * Target of writeText, assigned at the start of each parse.
     */
    public FileOutputStream outputStream;
    public DocumentFormat format = DocumentFormat.rtf;
    public final ArrayDeque stateStack = new ArrayDeque();

    /**
     * An unknown charset name makes Charset.forName throw before any input is read. Returns after
     * DOC_END only if every brace was matched; otherwise it throws IllegalStateException.
     */
    public final void parseRtf(LayoutState layoutState, FileOutputStream fileOutputStream, String str) throws IOException {
        this.outputStream = fileOutputStream;
        this.charset = Charset.forName(str);
        RtfHandler rtfHandler = new RtfHandler();
        this.format = DocumentFormat.rtf;
        rtfHandler.sink = new RtfSink(this);
        RtfParseState rtfParseState = new RtfParseState();
        rtfParseState.source = layoutState;
        rtfParseState.handler = rtfHandler;
        rtfParseState.depth = 0;
        rtfParseState.pendingHex = false;
        // Text bytes collect here, starting with a 10240-byte backing array, until a flush passes
        // them on.
        MediationAd byteArrayBuffer = new MediationAd(4);
        byteArrayBuffer.data = new byte[10240];
        rtfParseState.buffer = byteArrayBuffer;
        rtfHandler.onEvent(RtfHandler.DOC_START);
        rtfParseState.pendingHex = false;
        // Counts groups opened while skipping, so that only the skipped destination's own closing
        // brace ends skipping. In "{\*\x {a} b}", the inner '{' makes this 1, its '}' brings it
        // back to 0, and the final '}' clears skipping.
        int skipDepth = 0;
        while (true) {
            int b11 = layoutState.read();
            // At end of input the depth must be exactly 0: a negative depth means too many closing
            // braces, a positive one means too few.
            if (b11 == -1) {
                int depth = rtfParseState.depth;
                if (depth < 0) {
                    throw new IllegalStateException("Group stack underflow");
                }
                if (depth > 0) {
                    throw new IllegalStateException("Unmatched brace");
                }
                rtfHandler.onEvent(RtfHandler.DOC_END);
                return;
            }
            if (rtfParseState.depth < 0) {
                throw new IllegalStateException("Group stack underflow");
            }
            switch (b11) {
                // A tab flushes pending text first, so the text stays in order ahead of the tab
                // event.
                case 9:
                    rtfParseState.flush();
                    rtfHandler.emit(DocumentFormat.tab, 0, false);
                    break;
                // Raw CR and LF bytes carry no content and are dropped.
                case 10:
                case 13:
                    break;
                case 92: {
                    // control word: letters, then an optional signed number, then an optional space delimiter
                    StringBuilder sb = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    // Reads straight from the source, so a backslash at end of input raises
                    // EOFException.
                    int next = rtfParseState.source.read();
                    if (next == -1) {
                        throw new EOFException();
                    }
                    sb.append((char) next);
                    // A non-letter after the backslash, such as \{ or \', is a control symbol and
                    // is emitted alone with no parameter.
                    if (!Character.isLetter(next)) {
                        rtfParseState.emitControl(sb, 0, false);
                        break;
                    }
                    int c;
                    // The loop stops once 31 letters are held, so any name longer than 30 letters
                    // is rejected below; reaching end of input right after the letters also
                    // throws.
                    do {
                        c = rtfParseState.source.read();
                        if (c == -1 || !Character.isLetter(c)) {
                            break;
                        }
                        sb.append((char) c);
                    } while (sb.length() <= 30);
                    if (c == -1) {
                        throw new EOFException();
                    }
                    if (sb.length() > 30) {
                        throw new IllegalArgumentException("Invalid keyword: " + sb.toString());
                    }
                    boolean negative;
                    // A '-' marks a negative parameter and is consumed; a character must follow
                    // it.
                    if (c == 45) {
                        c = rtfParseState.source.read();
                        if (c == -1) {
                            throw new EOFException();
                        }
                        negative = true;
                    } else {
                        negative = false;
                    }
                    boolean hasParam = true;
                    int param;
                    // For example, "\fs24 " gives name "fs", parameter 24, and its trailing space
                    // is consumed. Digit runs longer than 20 throw IllegalArgumentException, and
                    // runs within that limit that still exceed the int range make Integer.parseInt
                    // throw NumberFormatException.
                    if (Character.isDigit(c)) {
                        sb2.append((char) c);
                        do {
                            c = rtfParseState.source.read();
                            if (c == -1 || !Character.isDigit(c)) {
                                break;
                            }
                            sb2.append((char) c);
                        } while (sb2.length() <= 20);
                        if (sb2.length() > 20) {
                            throw new IllegalArgumentException("Invalid parameter: " + sb2.toString());
                        }
                        param = Integer.parseInt(sb2.toString());
                        if (negative) {
                            param = -param;
                        }
                    } else {
                        param = 0;
                        hasParam = false;
                    }
                    // A single space only delimits the keyword and is consumed; any other
                    // character is pushed back so the next loop pass reads it, as the backslash in
                    // "\b0\i" is.
                    if (c != 32) {
                        rtfParseState.source.unread(c);
                    }
                    rtfParseState.emitControl(sb, param, hasParam);
                    break;
                }
                case 123: {
                    // Flushing first keeps text before the brace in the outer group.
                    rtfParseState.flush();
                    if (rtfParseState.skipping) {
                        skipDepth++;
                    }
                    rtfParseState.depth++;
                    RtfHandler handler = rtfParseState.handler;
                    handler.onEvent(RtfHandler.GROUP_OPEN);
                    // The enclosing state is saved here, and the matching '}' restores it by
                    // popping.
                    handler.stack.push(handler.current);
                    // the new group inherits the enclosing group's state
                    RtfGroupState parent = handler.current;
                    RtfGroupState groupState = new RtfGroupState(0);
                    groupState.value = false;
                    groupState.charsetName = "Cp1252";
                    groupState.size = 1;
                    groupState.value = parent.value;
                    groupState.style = parent.style;
                    groupState.charsetName = parent.charsetName;
                    groupState.font = parent.font;
                    groupState.size = parent.size;
                    handler.current = groupState;
                    break;
                }
                case 125: {
                    // The closing brace of a skipped destination's own group ends it. Flushing
                    // happens before the parent state is restored.
                    if (rtfParseState.skipping && skipDepth > 0) {
                        skipDepth--;
                    } else {
                        rtfParseState.skipping = false;
                        skipDepth = 0;
                    }
                    rtfParseState.flush();
                    RtfHandler handler = rtfParseState.handler;
                    handler.onEvent(RtfHandler.GROUP_CLOSE);
                    // After this the depth drops; a negative depth is rejected when the next byte
                    // is read or at end of input.
                    handler.current = (RtfGroupState) handler.stack.pop();
                    rtfParseState.depth--;
                    break;
                }
                default:
                    // Control words still reach emitControl while skipping, but plain text bytes
                    // are discarded.
                    if (rtfParseState.skipping) {
                        break;
                    }
                    if (rtfParseState.pendingHex) {
                        // The first digit becomes the high nibble: "\'e9" gives 14 << 4 = 224 plus
                        // 9 = 233. End of input after the first digit throws.
                        int hexDigitValue = HexDigits.hexDigitValue(b11) << 4;
                        int b10 = rtfParseState.source.read();
                        if (b10 == -1) {
                            throw new IllegalStateException("Unexpected end of file");
                        }
                        int value;
                        // In "\'e\par" the value is just 14, and the backslash is pushed back to
                        // start the next control word.
                        if (b10 == 92) {
                            // only one hex digit before the next control sequence
                            value = hexDigitValue >> 4;
                            rtfParseState.source.unread(b10);
                        } else {
                            value = hexDigitValue + HexDigits.hexDigitValue(b10);
                        }
                        rtfParseState.buffer.write(value);
                        rtfParseState.pendingHex = false;
                        break;
                    }
                    // Any other byte is stored unchanged for the next flush.
                    rtfParseState.buffer.write(b11);
                    break;
            }
        }
    }

    /**
     * IOException is rethrown as RuntimeException, so callers need no throws clause. The method
     * needs outputStream and charset from a started parse.
     */
    public final void writeText(String str) {
        try {
            this.outputStream.write(str.getBytes(this.charset));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
