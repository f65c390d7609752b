// Stand-in for PRDownloader's DownloadRequest (com.downloader): saves the answer's body into
// dirPath/fileName, creating the folder.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicInteger IDS = new AtomicInteger();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(OnDownloadListener listener) {
        // Ids here come from one counter shared by all requests. PRDownloader instead derives the
        // id from url, dirPath and fileName, so the same download always gets the same id there.
        new Thread(() -> run(listener), "download").start();
        return IDS.incrementAndGet();
    }

    private void run(OnDownloadListener listener) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                String message = response.code() + " " + response.message();
                main.post(() -> listener.onError(new Error(message, null)));
                return;
            }
            long total = response.body().contentLength();
            File dir = new File(dirPath);
            dir.mkdirs();
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    Progress progress = new Progress(done, total);
                    if (progressListener != null) main.post(() -> progressListener.onProgress(progress));
                }
            }
            main.post(listener::onDownloadComplete);
        } catch (IOException e) {
            main.post(() -> listener.onError(new Error(null, e)));
        }
    }
}
