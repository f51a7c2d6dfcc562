// Stand-in for the maker's PDF-to-Word converter library (androidx.appcompat.libconvert.ConvertCore):
// the types its callers use (the conversion itself is b_2).
package androidx.appcompat.libconvert;

public final class ConvertCore {
    private ConvertCore() {}

    /** Why a conversion ended without a document. */
    public enum ConvertResult {
        /** The input could not be opened as a PDF. */
        OPEN_FAILED(-1);

        public final int value;

        ConvertResult(int value) {
            this.value = value;
        }
    }

    /** The stages a conversion reports progress for. */
    public enum Stages {
        CONVERT
    }

    /** What a finished conversion reports. */
    public static final class ConvertData {
        public int words;
    }

    public interface ConvertCallback {
        void onCanceled(String fileId, String message);

        void onException(String extra, String fileId, Exception e);

        void onFailed(String fileId, String extra, ConvertResult errorInfo);

        void onFinally(String fileId, String extra, ConvertResult errorInfo);

        void onMessage(String message);

        void onProgress(Stages stages, int current, int total);

        void onSuccess(String fileId, String extra, ConvertData data);
    }
}
