package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/**
 * Stand-in for the IronSource SDK's banner view (an ad service, not rebuilt here): a blank banner
 * of the given size that reports a tap as an ad click.
 */
public class IronSourceBannerLayout extends FrameLayout {
    LevelPlayBannerListener listener;

    /**
     * Draws a grey box labelled Ad; the real banner shows a fetched ad.
     */
    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (size.height * density));
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked(new AdInfo());
                }
            }
        });
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }
}
