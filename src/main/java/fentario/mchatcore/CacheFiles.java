/*
 * Builds, reads, writes and deletes the per-user cache files for chat heads, avatars, images,
 * voices and wallpaper. Each file sits under either the external or the internal cache root,
 * chosen by StorageChecker.externalStorageMounted. initDirs must run first, because it sets the
 * static userId that is part of every path and creates the folders. Reads for chat heads, avatars,
 * images and voices fall back to the other root when the preferred copy is missing. Voice and
 * chat-head deletes, and clearAll, touch both roots. I/O failures are never thrown: they are
 * printed, or they show up as null, false or 0.
 */
package fentario.mchatcore;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import fentario.mchatcore.util.StringUtil;

public final class CacheFiles {
    /**
     * Set by initDirs and used as a folder segment in every path; it stays 0 until then.
     */
    private static int userId = 0;
    /**
     * Created once, as an MD5 instance, in initDirs; it stays null if the algorithm is
     * unavailable.
     */
    private static MessageDigest digest = null;

    /**
     * The name is toFileName(userName) followed by both sizes and ".avt"; for example, size {48,
     * 48} ends in "4848.avt". size needs at least two elements. If the preferred file is missing
     * and external storage is mounted, the internal-cache path is returned without checking that
     * it exists.
     */
    public static File getAvatarFile(String userName, short[] size) {
        File avatarFile = new File(new StringBuilder()
                .append(getChatHeadDir()).append(StringUtil.toFileName(userName))
                .append(size[0]).append(size[1]).append(".avt").toString());
        return (!avatarFile.exists() && StorageChecker.externalStorageMounted) ? new File(
                new StringBuilder()
                        .append(getChatHeadDirIn(
                                StorageChecker.getInstance().getInternalCachePath()))
                        .append(StringUtil.toFileName(userName)).append(size[0])
                        .append(size[1]).append(".avt").toString()) : avatarFile;
    }

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    public static String getImageDir() {
        return getImageDirPath();
    }

    /**
     * Always the preferred-root path; unlike resolveVoicePath, it never checks whether the file
     * exists.
     */
    public static String getVoicePath(long voiceModDate) {
        return getVoiceDir() + toVoiceFileName(voiceModDate) + ".amr";
    }

    /**
     * Returns the path even when the write failed, because writeFile only prints errors.
     */
    public static String saveChatHead(String userName, byte[] data) {
        String filename = new StringBuilder().append(getChatHeadDir())
                .append(StringUtil.toFileName(userName)).append(".chh")
                .toString();
        writeFile(new File(filename), data);
        return filename;
    }

    /**
     * Voice files are named from the timestamp through toVoiceFileName, so the same long gives the
     * same name in saveVoice, getVoicePath, resolveVoicePath and deleteVoice.
     */
    public static void saveVoice(long voiceModuleDate, byte[] data) {
        File tmpFile = new File(getVoiceDir() + toVoiceFileName(voiceModuleDate)
                + ".amr");
        writeFile(tmpFile, data);
    }

    /**
     * Replaces any existing file. Any exception, such as a missing parent folder, is printed and
     * dropped, and the stream is still closed in finally.
     */
    private static void writeFile(File file, byte[] data) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException localIOException) {
                }
            }
        }
    }

    /**
     * Each folder is rootPath + userId + separator + name + separator; for example, "/cache/" and
     * 42 give "/cache/42/images/". rootPath must already end with a separator, since none is
     * inserted before userId. The results of mkdirs are ignored.
     */
    public static void initDirs(String rootPath, int userId) {
        CacheFiles.userId = userId;
        String chatHeadPath = new StringBuilder().append(rootPath)
                .append(CacheFiles.userId).append(File.separatorChar)
                .append(".chh").append(File.separatorChar).toString();
        String imagePath = new StringBuilder().append(rootPath)
                .append(CacheFiles.userId).append(File.separatorChar)
                .append("images").append(File.separatorChar).toString();
        String voicePath = new StringBuilder().append(rootPath)
                .append(CacheFiles.userId).append(File.separatorChar)
                .append("voices").append(File.separatorChar).toString();
        String binPath = new StringBuilder().append(rootPath)
                .append(CacheFiles.userId).append(File.separatorChar)
                .append("bin").append(File.separatorChar).toString();
        String deviceSmileyPath = new StringBuilder().append(rootPath)
                .append(CacheFiles.userId).append(File.separatorChar)
                .append("dejasmileys").append(File.separatorChar).toString();
        String wallpaperPath = new StringBuilder().append(rootPath)
                .append(CacheFiles.userId).append(File.separatorChar)
                .append("wallpaper").append(File.separatorChar).toString();
        new File(chatHeadPath).mkdirs();
        new File(imagePath).mkdirs();
        new File(voicePath).mkdirs();
        new File(binPath).mkdirs();
        new File(deviceSmileyPath).mkdirs();
        new File(wallpaperPath).mkdirs();
        // The digest is created only on the first call and reused across later calls.
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same name scheme as getAvatarFile and always writes under the preferred root.
     */
    public static void saveAvatar(String userName, short[] size, byte[] data) {
        writeFile(new File(new StringBuilder().append(getChatHeadDir())
                        .append(StringUtil.toFileName(userName)).append(size[0]).
                                append(size[1]).append(".avt")
                        .toString()), data);
    }

    /**
     * Copies in chunks of up to 1024 bytes. It returns false on any exception, such as a missing
     * source, and in that case the destination may already hold part of the data.
     */
    public static boolean copyFile(String path, String scPath) {
        boolean success = true;
        InputStream localInputStream = null;
        OutputStream localOutputStream = null;
        try {
            localInputStream = new FileInputStream(path);
            localOutputStream = new FileOutputStream(scPath);
            byte[] arrayOfByte = new byte[1024];
            int i;
            // read returns -1 at end of stream, which ends the loop.
            while ((i = localInputStream.read(arrayOfByte)) > 0) {
                localOutputStream.write(arrayOfByte, 0, i);
            }
            // Closing here means an error while closing on the success path is caught and turns
            // the result into false; the later closeQuietly calls then close already-closed
            // streams.
            localInputStream.close();
            localOutputStream.close();
        } catch (Exception localException) {
            success = false;
        } finally {
            closeQuietly(localInputStream);
            closeQuietly(localOutputStream);
        }
        return success;
    }

    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException localIOException) {
            }
        }
    }

    /**
     * Deletes only direct children; File.delete fails on non-empty subfolders, so they stay. A
     * null listing (not a folder, or an I/O error) is skipped.
     */
    private static void clearDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Returns null when the file is absent or any read throws. The buffer is sized from length()
     * cast to int, then filled in reads of at most 2048 bytes until len reaches that size.
     */
    public static byte[] readFile(File srcFile) {
        byte[] byImg = null;
        if (srcFile.exists()) {
            FileInputStream is = null;
            try {
                byImg = new byte[(int) srcFile.length()];
                is = new FileInputStream(srcFile);
                int len = 0;
                // For an empty file this asks for 0 bytes and gets 0, so the loop is skipped and
                // an empty array is returned rather than null.
                len = is.read(byImg, len, Math.min(byImg.length, 2048));
                while (len < byImg.length) {
                    len += is.read(byImg, len, Math.min(byImg.length - len, 2048));
                }
            } catch (Exception e) {
                byImg = null;
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException localIOException2) {
                    }
                }
            }
        }
        return byImg;
    }

    /**
     * Tries the preferred root first; only when that read gives null and external storage is
     * mounted is the internal-cache copy read.
     */
    public static byte[] loadChatHead(String userName) {
        String filename = new StringBuilder()
                .append(getChatHeadDir()).append(StringUtil.toFileName(userName))
                .append(".chh").toString();
        File file = new File(filename);
        byte[] data = readFile(file);
        if (data == null && StorageChecker.externalStorageMounted) {
            String newPath = new StringBuilder()
                    .append(getChatHeadDirIn(
                            StorageChecker.getInstance().getInternalCachePath()))
                    .append(StringUtil.toFileName(userName)).append(".chh")
                    .toString();
            file = new File(newPath);
            data = readFile(file);
        }
        return data;
    }

    /**
     * A missing or zero-length file counts as absent. In that case the same name on the opposite
     * root is returned, whether or not that file exists.
     */
    public static String resolveVoicePath(long voiceModDate) {
        String strPath = getVoiceDir() + toVoiceFileName(voiceModDate) + ".amr";
        File TmpFile = new File(strPath);
        if (!TmpFile.exists() || TmpFile.length() == 0) {
            strPath = (StorageChecker.externalStorageMounted ?
                    StorageChecker.getInstance().getInternalCachePath() :
                    StorageChecker.getInstance().getExternalCachePath())
                    + userId + File.separatorChar
                    + "voices" + File.separatorChar
                    + toVoiceFileName(voiceModDate) + ".amr";
        }
        return strPath;
    }

    /**
     * Same rule as resolveVoicePath: an empty or missing preferred file switches to
     * getChatHeadFallbackDir without checking the fallback.
     */
    public static String resolveChatHeadPath(String nickName) {
        String strPath = getChatHeadDir() + StringUtil.toFileName(nickName)
                + ".chh";
        File uidPath = new File(strPath);
        if (!uidPath.exists() || uidPath.length() == 0) {
            strPath = getChatHeadFallbackDir()
                    + StringUtil.toFileName(nickName) + ".chh";
        }
        return strPath;
    }

    /**
     * Empties the voice folders and removes ".chh" files from the chat-head folders of both roots
     * for the current userId. Other files in the chat-head folders, such as ".avt", ".jpg" and
     * ".mp4", are left alone.
     */
    public static void clearAll() {
        File voicePath = new File(getVoiceDirIn(
                StorageChecker.getInstance().getInternalCachePath()));
        if (voicePath.exists()) {
            clearDir(voicePath);
        }
        voicePath = new File(getVoiceDirIn(
                StorageChecker.getInstance().getExternalCachePath()));
        if (voicePath.exists()) {
            clearDir(voicePath);
        }
        FilenameFilter headFilter = new ChatHeadFilter();
        File uidPath = new File(getChatHeadDirIn(
                StorageChecker.getInstance().getInternalCachePath()));
        if (uidPath.exists()) {
            String[] fileList = uidPath.list(headFilter);
            if (fileList != null) {
                for (int cnt = 0; cnt < fileList.length; cnt++) {
                    File TmpFile = new File(uidPath, fileList[cnt]);
                    if (TmpFile.exists()) {
                        TmpFile.delete();
                    }
                }
            }
        }
        uidPath = new File(getChatHeadDirIn(
                StorageChecker.getInstance().getExternalCachePath()));
        if (uidPath.exists()) {
            String[] fileList = uidPath.list(headFilter);
            if (fileList != null) {
                int i = 0;
                while (i < fileList.length) {
                    File TmpFile = new File(uidPath, fileList[i]);
                    if (TmpFile.exists()) {
                        TmpFile.delete();
                    }
                    i++;
                }
            }
        }
    }

    /**
     * filePath is used as given, with no cache root or userId added.
     */
    public static void saveFile(String filePath, byte[] data) {
        File file = new File(filePath);
        writeFile(file, data);
    }

    public static void saveImage(String userName, short[] size, byte[] data) {
        writeFile(new File(new StringBuilder()
                        .append(getImageDirPath())
                        .append(StringUtil.toFileName(userName)).append(size[0])
                        .append(size[1]).append(".jpg").toString()), data);
    }

    /**
     * Like loadChatHead, it falls back to the internal images folder only when the preferred read
     * fails and external storage is mounted.
     */
    public static byte[] loadImage(String userName, short[] size) {
        String filename = new StringBuilder()
                .append(getImageDirPath())
                .append(StringUtil.toFileName(userName)).append(size[0])
                .append(size[1]).append(".jpg").toString();
        File file = new File(filename);
        byte[] data = readFile(file);
        if (data == null && StorageChecker.externalStorageMounted) {
            String dir = new StringBuilder()
                    .append(StorageChecker.getInstance().getInternalCachePath())
                    .append(userId).append(File.separatorChar)
                    .append("images").append(File.separatorChar).toString();
            filename = new StringBuilder().append(dir)
                    .append(StringUtil.toFileName(userName)).append(size[0])
                    .append(size[1]).append(".jpg").toString();
            file = new File(filename);
            data = readFile(file);
        }
        return data;
    }

    /**
     * Builds a 15-character name, each character picked by index from str with a fresh Random. The
     * name is not checked against existing files.
     */
    public static String generateRandomName() {
        String fileName = "";
        String str = "abcdefghigklmnopkrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 15; i++) {
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        fileName = sb.toString();
        return fileName;
    }

    /**
     * Gives the same path that saveImage writes and that loadImage reads first.
     */
    public static String getImagePath(String nickName, short[] size) {
        return getImageDirPath() + StringUtil.toFileName(nickName) + size[0]
                + size[1] + ".jpg";
    }

    /**
     * Deletes from both roots regardless of which one is preferred, so a copy left by an earlier
     * storage state is also removed.
     */
    public static void deleteVoice(long voiceModDate) {
        File TmpFile = new File(new StringBuilder().append(
                getVoiceDirIn(StorageChecker.getInstance()
                        .getInternalCachePath())).append(toVoiceFileName(voiceModDate))
                .append(".amr").toString());
        if (TmpFile.exists()) {
            TmpFile.delete();
        }
        TmpFile = new File(new StringBuilder().append(getVoiceDirIn(
                StorageChecker.getInstance()
                        .getExternalCachePath())).append(
                toVoiceFileName(voiceModDate)).append(".amr").toString());
        if (TmpFile.exists()) {
            TmpFile.delete();
        }
    }

    /**
     * Removes both the preferred and the fallback copy.
     */
    public static void deleteChatHead(String nickName) {
        String strPath = new StringBuilder().append(getChatHeadDir())
                .append(StringUtil.toFileName(nickName)).append(".chh")
                .toString();
        File uidPath = new File(strPath);
        if (uidPath.exists()) {
            uidPath.delete();
        }
        strPath = new StringBuilder().append(getChatHeadFallbackDir())
                .append(StringUtil.toFileName(nickName)).append(".chh")
                .toString();
        uidPath = new File(strPath);
        if (uidPath.exists()) {
            uidPath.delete();
        }
    }

    private static String getVoiceDir() {
        return (StorageChecker.externalStorageMounted ?
                StorageChecker.getInstance().getExternalCachePath() :
                StorageChecker.getInstance().getInternalCachePath())
                + userId + File.separatorChar
                + "voices" + File.separatorChar;
    }

    /**
     * The long is written as 8 bytes in ByteBuffer's default big-endian order, hashed by
     * StringUtil.md5 and hex-encoded, so equal timestamps always give equal names.
     */
    private static String toVoiceFileName(long voiceModifiedAt) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(voiceModifiedAt);
        return StringUtil.toHexString(StringUtil.md5(buffer.array()));
    }

    /**
     * Only builds the path; nothing is created or checked.
     */
    public static String getWallpaperPath(String url) {
        return (StorageChecker.externalStorageMounted ?
                StorageChecker.getInstance().getExternalCachePath() :
                StorageChecker.getInstance().getInternalCachePath())
                + userId + File.separatorChar
                + "wallpaper" + File.separatorChar
                + StringUtil.toFileName(url) + ".jpg";
    }

    private static String getImageDirPath() {
        return (StorageChecker.externalStorageMounted ?
                StorageChecker.getInstance().getExternalCachePath() :
                StorageChecker.getInstance().getInternalCachePath())
                + userId + File.separatorChar
                + "images" + File.separatorChar;
    }

    /**
     * Returns false for a null or empty path; otherwise returns File.delete's result, which is
     * also false for a missing file.
     */
    public static boolean deleteFile(String path) {
        boolean suc = false;
        if (path != null && path.length() > 0) {
            File file = new File(path);
            suc = file.delete();
        }
        return suc;
    }

    /**
     * Returns 0 for a null or empty path, and File.length also gives 0 for a missing file.
     */
    public static long getFileSize(String path) {
        long size = 0;
        if (path != null && path.length() > 0) {
            File file = new File(path);
            size = file.length();
        }
        return size;
    }

    private static String getChatHeadDir() {
        return (StorageChecker.externalStorageMounted ?
                StorageChecker.getInstance().getExternalCachePath() :
                StorageChecker.getInstance().getInternalCachePath())
                + userId + File.separatorChar
                + ".chh" + File.separatorChar;
    }

    /**
     * Always the opposite root from getChatHeadDir, so the two cover both places a chat head can
     * be.
     */
    private static String getChatHeadFallbackDir() {
        return (StorageChecker.externalStorageMounted ?
                StorageChecker.getInstance().getInternalCachePath() :
                StorageChecker.getInstance().getExternalCachePath())
                + userId + File.separatorChar
                + ".chh" + File.separatorChar;
    }

    /**
     * Returns the text between the last '/' and the last '.'; for example, "/a/b/photo.jpg" gives
     * "photo". With no '/', it starts at 0. With no '.', end is -1 and substring throws.
     */
    public static String getBaseName(String path) {
        int start = path.lastIndexOf('/') + 1;
        int end = path.lastIndexOf('.');
        return path.substring(start, end);
    }

    /**
     * path is a file name inside the chat-head folder, not a full path.
     */
    public static String getVideoPath(String path) {
        return (getChatHeadDir() + path) + ".mp4";
    }

    public static String getChatHeadImagePath(String path) {
        return (getChatHeadDir() + path) + ".jpg";
    }

    /**
     * Takes an explicit root, so callers can address both roots and not only the preferred one.
     */
    private static String getVoiceDirIn(String rootPath) {
        return rootPath + CacheFiles.userId + File.separatorChar
                + "voices" + File.separatorChar;
    }

    private static String getChatHeadDirIn(String rootPath) {
        return rootPath + CacheFiles.userId + File.separatorChar + ".chh"
                + File.separatorChar;
    }
}
