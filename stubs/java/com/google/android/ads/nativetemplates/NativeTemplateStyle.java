// Stand-in for Google's native templates' NativeTemplateStyle (com.google.android.ads.nativetemplates).
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
