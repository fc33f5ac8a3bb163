/*
 * Reads byte ranges from a file that the constructor opens for reading and writing. readAt checks
 * the current length on each call and shortens a request to the bytes that remain.
 */
package fentario.mchatcore.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class RandomAccessReader {
    String path = null;
    public RandomAccessFile file = null;

    public RandomAccessReader(String path) {
        this.path = path;
        try {
            this.file = new RandomAccessFile(new File(path), "rw");
        }
        catch(FileNotFoundException e) {
            // If opening fails, file stays null and later reads throw a NullPointerException.
            e.printStackTrace();
        }
    }

    private long fileLength() {
        long l = 0L;
        try {
            l = this.file.length();
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        return l;
    }

    public final byte[] readAt(long begin, int size) {
        long fileLength = this.fileLength();
        if(size + begin > fileLength) {
            // Example: with length 100, begin 90 and size 20, size becomes 10. A begin past the
            // end makes size negative, so allocating the buffer throws.
            size = ((int)(fileLength - begin));
        }

        byte[] buffer = new byte[size];
        try {
            this.file.seek(begin);
            this.file.read(buffer);
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        return buffer;
    }
}
