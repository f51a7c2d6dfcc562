/*
 * Wraps a spreadsheet formula error code, with shared constants for the seven known codes and text
 * taken from Apache POI's FormulaError. forCode turns a raw code into one of those constants, and
 * getDescription and toString render it for display.
 */
package sheet.error;

import app.text.MessageBuilder;

import org.apache.poi.ss.usermodel.FormulaError;

public final class SheetErrorCode {
    public static final SheetErrorCode DIV_ZERO = new SheetErrorCode(7);
    public static final SheetErrorCode NA = new SheetErrorCode(42);
    public static final SheetErrorCode NAME = new SheetErrorCode(29);
    public static final SheetErrorCode NULL = new SheetErrorCode(0);
    public static final SheetErrorCode NUM = new SheetErrorCode(36);
    public static final SheetErrorCode REF = new SheetErrorCode(23);
    public static final SheetErrorCode VALUE = new SheetErrorCode(15);
    public final int code;

    public SheetErrorCode(int i) {
        this.code = i;
    }

    /**
     * Known codes return the shared constant, so forCode(23) is REF and == comparison works; any
     * other code, such as 5, prints a warning to standard error and gets a fresh instance on each
     * call.
     */
    public static SheetErrorCode forCode(int i) {
        if (i != 0) {
            if (i != 7) {
                if (i != 15) {
                    if (i != 23) {
                        if (i != 29) {
                            if (i != 36) {
                                if (i != 42) {
                                    System.err.println("Warning - unexpected error code (" + i + ")");
                                    return new SheetErrorCode(i);
                                }
                                return NA;
                            }
                            return NUM;
                        }
                        return NAME;
                    }
                    return REF;
                }
                return VALUE;
            }
            return DIV_ZERO;
        }
        return NULL;
    }

    /**
     * Codes POI recognises give POI's display string; others give text that MessageBuilder builds
     * from the code with the 'unknown error code (' and ')' pieces.
     */
    public final String getDescription() {
        int i = this.code;
        return !FormulaError.isValidCode(i) ? MessageBuilder.buildMessage(i, "unknown error code (", ")") : FormulaError.forInt(i).getString();
    }

    @Override
    public final String toString() {
        // Class name followed by the description in square brackets.
        StringBuffer stringBuffer = new StringBuffer(64);
        stringBuffer.append(SheetErrorCode.class.getName()).append(" [");
        stringBuffer.append(getDescription());
        stringBuffer.append("]");
        return stringBuffer.toString();
    }
}
