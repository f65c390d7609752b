// Stand-in for the Audience Network SDK's AdError (com.facebook.ads).
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
