// Stand-in for the maker's PDF-to-Word converter library (androidx.appcompat.libconvert.ConvertCore):
// the types its callers use. The conversion engine is not installed here (see b_2).
package androidx.appcompat.libconvert;

public final class ConvertCore {
    private ConvertCore() {}

    /** Why a conversion ended without a document. */
    public enum ConvertResult {
        ENGINE_NOT_INSTALLED(-1);

        public final int value;

        ConvertResult(int value) {
            this.value = value;
        }
    }

    /** The stages a conversion reports progress for. */
    public enum Stages {}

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
