// Stand-in for the Google Mobile Ads SDK's AdView: an empty view whose loads fail with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) { super(context); }
    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        final AdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) l.onAdFailedToLoad(new LoadAdError(3, "No ad config."));
        });
    }

    /**
     * These do nothing here; the library pauses and resumes the view's ad work.
     */
    public void pause() {}
    public void resume() {}
    public void destroy() { listener = null; }
}
