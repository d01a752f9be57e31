/*
 * Reads and writes UTF-8 text files, either in a directory the caller names or in a shared
 * directory that getPritatixDir resolves again on every call. Writes create any missing
 * directories and then either replace or append. Reads return null when the file is absent and the
 * whole content otherwise. Shared-data calls use writable external storage first and fall back to
 * the FilesDir path from PritatixSDK.getEnv, so the two locations can hold different copies under
 * the same file name.
 */
package com.pritatix.sdk.util;

import android.os.Environment;

import com.pritatix.sdk.PritatixSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写工具
 * 公共数据(*PritatixData)保存在外部存储的 pritatix 目录，不可写时保存在应用 FilesDir/pritatix
 */
public class FileUtil {

    /**
     * 公共数据目录名
     */
    private static final String PRITATIX_DIR = "pritatix";

    /**
     * 保存数据(覆盖)
     */
    public static void saveData(String data, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        // mkdirs returns false when it creates nothing, so the exists check comes first and an
        // existing directory counts as success.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs failed: " + dirPath);
        }
        // With append=false, an existing file is truncated before the data is written.
        writeFile(new File(dir, fileName), data, false);
    }

    /**
     * 读取数据，文件不存在时返回null
     */
    public static String loadData(String dirPath, String fileName) throws IOException {
        // Without this check, new File(null, fileName) would resolve fileName against the working
        // directory.
        if (dirPath == null) {
            return null;
        }
        return readFile(new File(dirPath, fileName));
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String dirPath, String fileName) throws IOException {
        File file = new File(dirPath, fileName);
        // A missing file counts as already deleted, so only an existing file that fails to delete
        // raises.
        if (file.exists() && !file.delete()) {
            throw new IOException("delete failed: " + file.getPath());
        }
    }

    /**
     * 追加数据
     */
    public static void addData(String filePath, String data) throws IOException {
        File file = new File(filePath);
        File dir = file.getParentFile();
        // getParentFile is null for a bare file name, and in that case no directory is created.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs failed: " + dir.getPath());
        }
        // With append=true, data goes to the end of the file, and the file is created if absent.
        writeFile(file, data, true);
    }

    /**
     * 保存公共数据(覆盖)
     */
    public static void savePritatixData(String data, String fileName) throws IOException {
        File dir = getPritatixDir();
        if (dir == null) {
            // This happens when external storage is unusable and getEnv has no FilesDir.
            throw new IOException("no pritatix dir");
        }
        saveData(data, dir.getPath(), fileName);
    }

    /**
     * 读取公共数据，不存在时返回null
     */
    public static String loadPritatixData(String fileName) throws IOException {
        File dir = getPritatixDir();
        if (dir == null) {
            // Unlike savePritatixData, having no usable directory reads as absent data rather than
            // as an error.
            return null;
        }
        return readFile(new File(dir, fileName));
    }

    /**
     * 删除公共数据文件
     */
    public static void deletePritatixFile(String fileName) {
        File dir = getPritatixDir();
        if (dir != null) {
            // The boolean result of delete is not checked, so unlike deleteFile this never throws.
            new File(dir, fileName).delete();
        }
    }

    /**
     * 公共数据目录：外部存储可写时用外部存储，否则用 FilesDir
     */
    private static File getPritatixDir() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File dir = new File(Environment.getExternalStorageDirectory(), PRITATIX_DIR);
                // The external directory is used only if it exists or can be created, and is
                // writable. Otherwise the code falls through to the app directory.
                if ((dir.exists() || dir.mkdirs()) && dir.canWrite()) {
                    return dir;
                }
            }
        } catch (Exception e) {
            // Any exception while probing external storage also leads to the app-directory
            // fallback.
            e.printStackTrace();
        }
        String filesDir = PritatixSDK.getEnv("FilesDir");
        if (filesDir == null) {
            return null;
        }
        // The fallback directory is not created here. saveData's mkdirs creates it on the first
        // write, and reads before that find no file.
        return new File(filesDir, PRITATIX_DIR);
    }

    private static void writeFile(File file, String data, boolean append) throws IOException {
        OutputStream out = new FileOutputStream(file, append);
        try {
            // A null data still opens the file. saveData therefore leaves an empty file, while
            // addData creates the file if missing without adding anything.
            if (data != null) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    private static String readFile(File file) throws IOException {
        // Returning null lets callers tell a missing file apart from an existing empty one, which
        // yields a zero-length string.
        if (!file.exists()) {
            return null;
        }
        return readStream(new FileInputStream(file));
    }

    /**
     * 读完流（UTF-8），并关闭
     */
    static String readStream(InputStream in) throws IOException {
        // Chunks of 4096 bytes are collected and decoded only once at the end, so a multi-byte
        // UTF-8 character split across reads still decodes correctly. HttpUtil reuses this for
        // response bodies.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
