// Stand-in for PRDownloader (com.downloader), which no registry here serves: a working replacement
// that downloads over HTTP with OkHttp on a background thread and reports on the main thread.
package com.downloader;

public class PRDownloader {
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
