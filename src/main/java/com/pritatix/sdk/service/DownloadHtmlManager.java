/*
 * Keeps local html pages in step with the html plugin configuration. checkHtmlUpdate reads version
 * and link, and it stops if either is blank or if the version matches the one stored in
 * preferences. Otherwise a background thread downloads the zip to files/html.zip and unpacks it
 * into files/html. It saves the new version only after both steps succeed and then deletes the
 * zip. download does the HTTP transfer with fixed timeouts.
 */
package com.pritatix.sdk.service;

import android.app.Activity;
import android.content.Context;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * html页面更新：插件配置 "html" 的 version 与本地记录不同时，下载 link 指向的zip解压到 files/html
 * （PrivacyPolicyDialog 优先加载 files/html 中的同名页面）
 */
public class DownloadHtmlManager {
    private static final String HTML_DIR = "html";
    private static final String PREF_FILE = "html_data";
    private static final String PREF_VERSION = "version";
    private static final int TIMEOUT = 5000;
    private static volatile DownloadHtmlManager _instance = null;

    public static DownloadHtmlManager getInstance() {
        if (_instance == null) {
            synchronized (DownloadHtmlManager.class) {
                if (_instance == null) {
                    _instance = new DownloadHtmlManager();
                }
            }
        }
        return _instance;
    }

    private DownloadHtmlManager() {
    }

    public void checkHtmlUpdate(Activity activity) {
        Map<String, Object> config = SdkConfigManager.getInstanse().getPlugConfig("html");
        // A missing key becomes the text null here, not a Java null.
        final String version = String.valueOf(config.get("version"));
        final String link = String.valueOf(config.get("link"));
        if (PreCheck.isAnyBlankOrNull(version, link)) {
            return;
        }
        final Context context = activity.getApplicationContext();
        // The stored version is written only after a full download and unzip, so a match means the
        // files on disk are already current.
        if (version.equals(PreferencesUtil.getPreferences(context, PREF_FILE, PREF_VERSION))) {
            return;
        }
        // Network and file work run off the calling thread, because network access on the Android
        // main thread throws NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File zipFile = new File(context.getFilesDir(), HTML_DIR + ".zip");
                try {
                    download(link, zipFile);
                    ZipUtil.unzip(zipFile.getAbsolutePath(), context.getFileStreamPath(HTML_DIR).getAbsolutePath());
                    // Saving comes last, so a failed download or unzip leaves the old version and
                    // the next check tries again.
                    PreferencesUtil.savePreferences(context, PREF_FILE, PREF_VERSION, version);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The temporary zip is removed whether or not the update succeeded.
                    zipFile.delete();
                }
            }
        }).start();
    }

    private void download(String link, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
        // Both timeouts are 5000 ms, so a stalled server ends the attempt with a
        // SocketTimeoutException, which is an IOException.
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // Any status other than 200, including 204 or a redirect that is not followed, fails
            // with the code in the message.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("download html fail: " + conn.getResponseCode());
            }
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            try {
                byte[] buf = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
            } finally {
                os.close();
                is.close();
            }
        } finally {
            // Runs even when the status check or the copy throws, releasing the connection.
            conn.disconnect();
        }
    }
}
