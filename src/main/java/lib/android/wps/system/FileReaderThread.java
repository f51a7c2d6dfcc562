/*
 * Parses one document on a worker thread and reports to a Handler by calling its handleMessage
 * directly, so the receiver runs on this thread. It sends 2 when run starts, then 4 carrying the
 * reader chosen from the file extension, then a final message: 0 with the model on success or 1
 * with a caught failure. If a first exception matches a known case, a parse-mode flag is set and
 * parseFile calls itself once more with parseErrorRetryTimes at 1; any exception on that second
 * attempt is reported. After delivery, the handler, control and path fields are cleared.
 */
package lib.android.wps.system;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import common.PerfLogHolder;

import lib.android.wps.fc.doc.DOCReader;
import lib.android.wps.fc.doc.DOCXReader;
import lib.android.wps.fc.doc.TXTReader;
import lib.android.wps.fc.pdf.PDFReader;
import lib.android.wps.fc.ppt.PPTReader;
import lib.android.wps.fc.ppt.PPTXReader;
import lib.android.wps.fc.xls.XLSReader;
import lib.android.wps.fc.xls.XLSXReader;

public final class FileReaderThread extends Thread
{
    public String filePath;
    public String encoding;
    public ReaderControl control;
    public Handler handler;
    /**
     * Set when a PPTReader fails on an invalid header signature, so that the retry sends .ppt and
     * .pot files to PPTXReader; it is cleared once that reader is built.
     */
    public boolean needParsePptByPptx = false;
    /**
     * Asks the next DOCXReader or XLSXReader to parse from a stream, and is cleared right after
     * being passed to the constructor.
     */
    public boolean needParseByStream = false;
    /**
     * Passed to DOCXReader with needParseByStream after a not-well-formed failure; it is cleared
     * only when run starts and on the error paths.
     */
    public boolean needFilterStream = false;
    /**
     * Once this is 1, any exception ends retrying, so a file is parsed at most twice.
     */
    public int parseErrorRetryTimes = 0;

    public FileReaderThread(final ReaderControl control, final Handler handler, final String filePath,
                            final String encoding) {
        this.control = control;
        this.handler = handler;
        this.filePath = filePath;
        this.encoding = encoding;
    }

    public final void parseFile() {
        DocumentReader reader = null;
        PerfLogHolder.PerfLogger perfLogger = PerfLogHolder.logger;
        // The result message is delivered only from the finally block when no retry is scheduled.
        // Its what starts at 3 and becomes 0 or 1, and stays 3 only if an uncaught Error escapes
        // the try.
        Message message = new Message();
        message.what = 3;
        long startTime = System.currentTimeMillis();
        try {
            Log.d("FileReaderThread_97", "doParseFile parseErrorRetryTimes = " + parseErrorRetryTimes + ", filePath = " + filePath);
            // Extension matching ignores case, and any unknown extension falls through to
            // TXTReader at the end.
            String lowerCase = filePath.toLowerCase();
            if (lowerCase.endsWith(".doc") || lowerCase.endsWith(".dot")) {
                reader = new DOCReader(control, filePath);
            } else if (lowerCase.endsWith(".docx") || lowerCase.endsWith(".dotx") || lowerCase.endsWith(".dotm")) {
                reader = new DOCXReader(control, filePath, needParseByStream, needFilterStream);
                // The flag must be consumed here, because finally retries whenever it is still
                // set; leaving it on would make a successful stream parse run again.
                if (needParseByStream) {
                    needParseByStream = false;
                }
            } else if (lowerCase.endsWith(".txt")) {
                reader = new TXTReader(control, filePath, encoding);
            } else if (lowerCase.endsWith(".xls") || lowerCase.endsWith(".xlt")) {
                reader = new XLSReader(control, filePath);
            } else if (lowerCase.endsWith(".xlsx") || lowerCase.endsWith(".xltx") || lowerCase.endsWith(".xltm") ||
                    lowerCase.endsWith(".xlsm")) {
                reader = new XLSXReader(control, filePath, needParseByStream);
                if (needParseByStream) {
                    needParseByStream = false;
                }
            } else if ((lowerCase.endsWith(".ppt") || lowerCase.endsWith(".pot") || lowerCase.endsWith(".pps")) && !needParsePptByPptx) {
                reader = new PPTReader(control, filePath);
            } else if (lowerCase.endsWith(".pptx") || lowerCase.endsWith(".pptm") || lowerCase.endsWith(".potx") ||
                    lowerCase.endsWith(".potm") || lowerCase.endsWith(".pot") || lowerCase.endsWith(".ppsm") ||
                    lowerCase.endsWith(".ppsx") || (lowerCase.endsWith(".ppt") && needParsePptByPptx)) {
                // Cleared for the same reason as the stream flag, so a successful PPTX parse is
                // not retried.
                needParsePptByPptx = false;
                reader = new PPTXReader(control, filePath);
            } else if (lowerCase.endsWith(".pdf")) {
                reader = new PDFReader(control, filePath);
            } else {
                reader = new TXTReader(control, filePath, encoding);
            }
            perfLogger.getRecorder().record("thread_process_file_start:" + reader.getClass().getSimpleName());
            final Message message2 = new Message();
            message2.obj = reader;
            message2.what = 4;
            // The reader is handed over before getModel runs, so ReaderHandler can store it in the
            // session and a back press can abort a parse in progress.
            handler.handleMessage(message2);
            Object object = reader.getModel();
            message.obj = object;
            perfLogger.getRecorder().record("thread_process_file_end:" + (System.currentTimeMillis() - startTime) + "ms");
            message.what = 0;
        } catch (OutOfMemoryError | AbortReaderError error) {
            perfLogger.getRecorder().record("thread_process_file_error1:" + (System.currentTimeMillis() - startTime) + ",error=" + error.getMessage());
            Log.d("FileReaderThread_97", "doParseFile OutOfMemoryError or AbortReaderError = " + error.getMessage());
            needParsePptByPptx = false;
            needParseByStream = false;
            needFilterStream = false;
            parseErrorRetryTimes = 0;
            message.what = 1;
            message.obj = error;
        } catch (Exception exception) {
            perfLogger.getRecorder().record("thread_process_file_error2:" + (System.currentTimeMillis() - startTime) + ",error=" + exception.getMessage());
            Log.d("FileReaderThread_97", "doParseFile Exception parseErrorRetryTimes = " + parseErrorRetryTimes + ", error = " + exception.getMessage());
            // Example: a .docx whose first attempt fails with "not well-formed" sets both stream
            // flags and retries with this counter at 1. If that attempt throws too, this branch
            // reports it.
            if (parseErrorRetryTimes >= 1) {
                needParsePptByPptx = false;
                needParseByStream = false;
                needFilterStream = false;
                parseErrorRetryTimes = 0;
                message.what = 1;
                message.obj = exception;
                Log.d("FileReaderThread_97", "doParseFile Exception retry over more times, HANDLER_MESSAGE_ERROR");
            } else {
                // A null message is treated as empty so the contains checks below cannot throw.
                String errorMessage = exception.getMessage() == null ? "" : exception.getMessage();
                if (reader instanceof PPTReader && errorMessage.contains("Invalid header signature")) {
                    needParsePptByPptx = true;
                    Log.d("FileReaderThread_97", "doParseFile Exception PPTReader, needParsePptByPptx");
                } else if (errorMessage.contains("Invalid header signature") && (reader instanceof DOCXReader || reader instanceof XLSXReader)) {
                    needParseByStream = true;
                    Log.d("FileReaderThread_97", "doParseFile Exception Invalid header signature, DOCXReader or XLSXReader needParseByStream");
                } else if (errorMessage.contains("not well-formed") && reader instanceof DOCXReader) {
                    Log.d("FileReaderThread_97", "doParseFile Exception not well-formed, DOCXReader needParseByStream and needFilterStream");
                    needParseByStream = true;
                    needFilterStream = true;
                } else {
                    // Any other first failure is reported straight away, with no retry.
                    message.what = 1;
                    message.obj = exception;
                    Log.d("FileReaderThread_97", "doParseFile Exception need HANDLER_MESSAGE_ERROR");
                }
            }
        } finally {
            Log.d("FileReaderThread_97", "doParseFile finally parseErrorRetryTimes = " + parseErrorRetryTimes + ", needParseByStream = " + needParseByStream + ", needParsePptByPptx = " + needParsePptByPptx);
            // Retry with the parse mode chosen above, otherwise deliver the result
            if (needParsePptByPptx) {
                parseErrorRetryTimes++;
                // The retry recurses from inside finally: the nested call delivers the final
                // message and clears the fields, and this frame then just returns.
                parseFile();
            } else if (needParseByStream) {
                parseErrorRetryTimes++;
                parseFile();
            } else {
                if (handler != null) {
                    handler.handleMessage(message);
                    // Nulling handler means the message is delivered only once; running the thread
                    // a second time would find handler null in run.
                    handler = null;
                }
                control = null;
                encoding = null;
                filePath = null;
            }
        }
    }

    @Override
    public final void run() {
        // Message 2 goes out first, then all retry state is cleared, so each run starts as a plain
        // first attempt.
        final Message message = new Message();
        message.what = 2;
        handler.handleMessage(message);
        needParsePptByPptx = false;
        needParseByStream = false;
        needFilterStream = false;
        parseErrorRetryTimes = 0;
        parseFile();
    }
}
