/*
 * Appends one event as a JSON line to its log file on the log's executor thread, then counts it
 * and rotates once 150 lines are pending.
 */
package fentario.mchatcore.stat;

import java.io.FileWriter;
import java.io.IOException;

final class StatWriteTask implements Runnable {
    final StatLogFile logFile;
    StatEvent event;

    StatWriteTask(StatLogFile logFile, StatEvent event) {
        this.logFile = logFile;
        this.event = event;
    }

    @Override
    public final void run() {
        try {
            FileWriter writer = new FileWriter(logFile.getLogPath(), true);
            try {
                writer.write(event.toString());
                // Character 10 is a newline, so each event occupies one line, which is what
                // countLines counts.
                writer.write(10);
            } finally {
                writer.close();
            }
            // The count grows only after a successful write; an IOException skips both the count
            // and the rotation check.
            ++logFile.pendingCount;
            if (logFile.pendingCount >= 150) {
                logFile.rotate();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
