// Stand-in for the Audience Network SDK's AdError (com.facebook.ads): a failed load.
package com.facebook.ads;

public class AdError {
}
