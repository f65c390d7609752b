// Stand-in for PRDownloader's Error (com.downloader): the server's message or the I/O failure.
package com.downloader;

public class Error {
    private final String serverErrorMessage;
    private final Exception connectionException;

    public Error(String serverErrorMessage, Exception connectionException) {
        this.serverErrorMessage = serverErrorMessage;
        this.connectionException = connectionException;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
