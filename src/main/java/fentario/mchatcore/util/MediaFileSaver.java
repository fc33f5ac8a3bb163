/*
 * Saves files and JPEG bytes into a folder named after the app at the root of external storage,
 * then broadcasts a media-scan request so the new file becomes visible to other apps.
 * copyToFileDir and saveJpeg both go through ensureDir, which requires mounted storage and creates
 * the folder if needed. Only then do they write a file named with the current millisecond time.
 * Each public method reports success as a boolean, and exceptions are logged and turned into false
 * rather than thrown.
 */
package fentario.mchatcore.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ShellApp;

public class MediaFileSaver {
    private static final String logTag = MediaFileSaver.class.getSimpleName();
    /**
     * photoDir and fileDir hold the same path, so photos and copied files end up in one folder.
     */
    private static final String photoDir = File.separator + AppConfig.getAppName();
    private static final String fileDir = File.separator + AppConfig.getAppName();

    public static String getFileDirPath() {
        return Environment.getExternalStorageDirectory() + fileDir;
    }

    public static boolean copyToFileDir(String url) {
        return copyFile(url, fileDir);
    }

    private static boolean copyFile(String url, String dirString) {
        File file = new File(url);
        // A missing source file or unavailable storage returns false before anything is created.
        if (file.exists() && ensureDir(dirString)) {
            long timestamp = System.currentTimeMillis();
            String ext = "";
            if (url != null && !url.isEmpty()) {
                int end = url.lastIndexOf('.');
                // The dot counts only if it comes after the last separator. So /x/photo.png gives
                // png, while /a/b.c/file gives no extension and a name ending in a bare dot.
                if (end >= 0 && end > url.lastIndexOf(File.separatorChar)) {
                    ext = url.substring(end + 1);
                }
            }

            File path = new File(Environment.getExternalStorageDirectory() + dirString);
            // Names are the current time in milliseconds plus the source extension, so two saves
            // in the same millisecond target the same file.
            File saveImagePath = new File(path, String.format("%d.%s", Long.valueOf(timestamp), ext));

            try {
                // If the file already exists, createNewFile leaves it in place and the output
                // stream below overwrites it.
                saveImagePath.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            }

            String filePath = saveImagePath.getAbsolutePath();

            FileInputStream fin = null;
            FileOutputStream fout = null;
            try {
                fin = new FileInputStream(url);
                fout = new FileOutputStream(filePath);
                int c;
                byte[] b = new byte[4086];
                // read returns -1 at end of stream, and each chunk writes only the c bytes
                // actually read.
                while ((c = fin.read(b)) != -1) {
                    fout.write(b, 0, c);
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // Both streams are closed on every path out of the copy; a failing close is only
                // logged and does not change the result.
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // The scan request is sent only after the copy has completed and both streams are
            // closed.
            scanMediaFile(filePath);
            return true;
        }

        return false;
    }

    public static boolean saveJpeg(byte[] data) {
        long timestamp = System.currentTimeMillis();
        // The bytes are written unchanged; nothing checks that they are JPEG data.
        String fileName = String.format("%d.jpg", Long.valueOf(timestamp));
        return writeBytesToFile(data, photoDir, fileName);
    }

    private static boolean writeBytesToFile(byte[] data, String dirString, String fileName) {
        boolean isSaved = false;
        // Null data returns false without touching storage.
        if (data != null && ensureDir(dirString)) {
            File path = new File(Environment.getExternalStorageDirectory() + dirString);
            File saveImagePath = new File(path, fileName);

            try {
                saveImagePath.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                return false;
            }

            String filePath = saveImagePath.getAbsolutePath();

            FileOutputStream f = null;
            try {
                f = new FileOutputStream(filePath);
                f.write(data);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                if (f != null) {
                    try {
                        f.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            scanMediaFile(filePath);
            isSaved = true;
        }

        return isSaved;
    }

    /**
     * Returns true only when storage is mounted and the directory exists or was just created. Before
     * Android 4.4, a newly created directory is announced with a MEDIA_MOUNTED broadcast.
     */
    private static boolean ensureDir(String dirString) {
        boolean isDirCreated = true;
        // Only read-write mounted storage passes; a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            File dir = new File (path + dirString);

            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    String str = Environment.getExternalStorageDirectory() + dirString;
                    System.out.println("Uri.fromFile(new File(dirString)) = " + Uri.fromFile(new File(str)));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(str)));
                    ShellApp.getInstance().sendBroadcast(intent);
                    }
                } else {
                    isDirCreated = false;
                }
            }
        } else {
            isDirCreated = false;
        }

        return isDirCreated;
    }

    private static void scanMediaFile(String filePath) {
        System.out.println("Uri.fromFile(new File(filePath)) = " + Uri.fromFile(new File(filePath)));
        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index the file so
        // galleries and pickers can list it.
        final Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath)));
        ShellApp.getInstance().sendBroadcast(updateIntent);
    }
}
