/*
 * Appends statistics events as lines to a log file in the cache directory and uploads them in
 * batches. log queues a StatWriteTask on a single-thread executor, so writes run one at a time in
 * order. Once 150 lines are pending, or on an event while the account id is 0, rotate moves the
 * log to a .sub file and sends it through the request factory. The uploading flag, guarded by this
 * instance's lock, allows one rotation at a time until StatUploadCallback clears it.
 */
package fentario.mchatcore.stat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.StorageChecker;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.event.EventHandler;

public final class StatLogFile implements EventHandler {
    private String fileName = null;
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    boolean uploading = false;
    private boolean uploadRequired = true;
    private StatRequestFactory requestFactory = null;
    /**
     * Line count of the current log. It is set at construction, raised by StatWriteTask and reset
     * to 0 when rotate moves the log aside.
     */
    int pendingCount;
    private ResponseCallback uploadCallback = new StatUploadCallback(this);

    public StatLogFile(String fileName, boolean uploadRequired, StatRequestFactory requestFactory) {
        this.fileName = fileName;
        this.uploadRequired = uploadRequired;
        // Starting from the existing line count means lines left in the log from before still
        // count toward the threshold of 150.
        pendingCount = countLines(getLogPath());
        this.requestFactory = requestFactory;
    }

    private static int countLines(String filePath) {
        int result = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String line = reader.readLine();
            while (line != null) {
                ++result;
                line = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            // a missing or unreadable log counts as empty
        }

        return result;
    }

    public final String getLogPath() {
        return StorageChecker.getInstance().getCachePath() + fileName;
    }

    public final String getUploadPath() {
        return StorageChecker.getInstance().getCachePath() + fileName + ".sub";
    }

    @Override
    public final void onEvent(Object src, int event, Object... params) {
        // Events cause a rotation only while the account id is 0; with any other value the event
        // is ignored.
        if (AppConfig.getAccountId() == 0) {
            rotate();
        }
    }

    public final void log(StatEvent event) {
        executor.execute(new StatWriteTask(this, event));
    }

    public final void rotate() {
        // The flag is tested and set under the lock, so two callers cannot both start a rotation.
        synchronized(this) {
            if (uploading) {
                return;
            }
            uploading = true;
        }

            String logFile = getLogPath();
            String transFile = getUploadPath();
            File src = new File(logFile);
            File dst = new File(transFile);
            // If an earlier .sub file still exists, it is sent again and the current log stays in
            // place with its lines and count. The log is moved aside only when no .sub file
            // exists.
            if (!dst.exists()) {
                src.renameTo(dst);
                pendingCount = 0;
            }
            // A missing or empty .sub file is deleted and the flag is cleared here, because no
            // request is sent back to clear it.
            if (dst.length() > 0) {
                    if (requestFactory != null) {
                        // uploadRequired is passed as the factory's encryption flag.
                        TimedRequest req = requestFactory.createRequest(uploadCallback, transFile, uploadRequired);
                        req.send();
                    }

            } else {
                dst.delete();
                synchronized(this) {
                    uploading = false;
                }
            }
        }
}
