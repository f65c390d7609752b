// Stand-in for Google's native templates' TemplateView (com.google.android.ads.nativetemplates): shows
// a plain placeholder for the ad it is given.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The style is ignored here; the real TemplateView applies its colors and fonts.
     */
    public void setStyles(NativeTemplateStyle styles) {
    }

    /** A solid green block with the word "Ad": AdMob's placeholder. */
    public void setNativeAd(UnifiedNativeAd ad) {
        removeAllViews();
        TextView view = new TextView(getContext());
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(46, 125, 50));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (300 * getResources().getDisplayMetrics().density)));
    }
}
