// Stand-in for the Audience Network SDK's NativeAdView (com.facebook.ads): renders a plain placeholder.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
    /** A solid blue block with the word "Ad": Audience Network's placeholder. */
    public static View render(Context context, NativeAd nativeAd) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(24, 119, 242));
        return view;
    }
}
