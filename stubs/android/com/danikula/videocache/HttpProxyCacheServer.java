/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache), which no
 * registry serves.
 *
 * Instead of a local proxy it caches whole files: getProxyUrl hands back the cached file's URI once
 * the video is fully downloaded, else the remote URL itself while one background thread
 * downloads it into the app's cache directory (video-cache/). A partly downloaded file is kept
 * under a .download name and never counts as cached.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpProxyCacheServer {
    private static final String TAG = "VideoCache";

    private final File cacheDir;
    private final ExecutorService downloader;
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
        // One download at a time; the thread ends when idle, so a dropped instance leaves none.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "video-cache");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
        downloader = executor;
    }

    /**
     * The URL to play. It is the cached file's URI when the whole video is cached;
     * otherwise the remote URL, and the download starts unless it is running or shut down.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        startDownload(url, file);
        // The real server returns a local proxy URL here, which streams while it caches. This stub
        // hands back the remote URL.
        return url;
    }

    /**
     * Whether the whole video is in the cache.
     */
    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * Stops a running download (its partial file is dropped) and starts no more.
     */
    public void shutdown() {
        downloader.shutdownNow();
    }

    private void startDownload(final String url, final File file) {
        if (!downloading.add(url)) {
            return;
        }
        try {
            downloader.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        download(url, file);
                    } finally {
                        downloading.remove(url);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            downloading.remove(url);
        }
    }

    private void download(String url, File file) {
        File partFile = new File(file.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
                throw new IOException("Cannot create " + cacheDir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("Download of " + url + " stopped");
                    }
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!partFile.renameTo(file)) {
                throw new IOException("Cannot move " + partFile + " to " + file);
            }
        } catch (IOException e) {
            Log.w(TAG, "Video not cached: " + e.getMessage());
            partFile.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The cache file is named by the MD5 of the URL, keeping the URL's extension (e.g. .mp4).
     */
    private File cacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot >= 0 ? path.substring(dot) : "";
        return new File(cacheDir, md5(url) + extension);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
