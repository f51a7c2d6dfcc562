/*
 * Base for page tasks that the core can abort. Each task owns one cookie, and cancel marks it
 * aborted, also aborting the native work when the cookie's pointer is non-zero.
 */
package lib.pdfeditor;

import app.errors.AppHelper;
import lib.pdfeditor.ZjPDFCore.Cookie;
import pdfcore.CancellableTaskDefinition;

import java.util.Objects;

public abstract class CancellableTask <Params, Result> implements CancellableTaskDefinition<Params, Result> {
    public Cookie cookie;

    public CancellableTask(ZjPDFCore core) {
        // A null core makes requireNonNull throw; the exception is logged, cookie stays null, and
        // cancel then returns at once.
        try {
            Objects.requireNonNull(core);
            this.cookie = new Cookie();
        } catch (RuntimeException e) {
            AppHelper.logException("PDFCancellableTaskDefinition cookie init error", e);
        }
    }

    @Override
    public void cancel() {
        ZjPDFCore.BaseCookie baseCookie = this.cookie;
        if (baseCookie == null) {
            return;
        }
        // Locking the cookie keeps the pointer check, the native abort and the flag update
        // together.
        synchronized (baseCookie) {
            if (baseCookie.pointer != 0L) {
                ZjPDFCore.abortCookie(baseCookie.pointer);
            }
            baseCookie.aborted = true;
        }
    }

    public abstract Boolean runTask(Cookie cookie, Params... params);
}
