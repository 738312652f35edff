/*
 * Stand-in for the HMS Ads SDK, not the real one: what its ads share. A load answers later on the main
 * looper: loaded when the device has a connected network, else failed with NETWORK_ERROR. A shown ad is
 * a dialog over the activity, spent once shown; tapping its view is a click, dismissing it closes it.
 * Its view shows the ad's name in white on one solid colour.
 */
package com.huawei.hms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class StandInAd implements View.OnClickListener, DialogInterface.OnDismissListener {

    public static final int NETWORK_ERROR = 2;

    private final Context context;
    private final String name;
    private final int color;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener();
    private boolean loading;
    private boolean loaded;

    public StandInAd(Context context, String name, int color) {
        this.context = context;
        this.name = name;
        this.color = color;
    }

    public void dress(TextView view) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(name);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
    }

    /**
     * The ID is ignored in this stub, unlike HMS, which requests ads for that slot.
     */
    public void setAdId(String adId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam adParam) {
        loading = true;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                loading = false;
                loaded = network != null && network.isConnected();
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailed(NETWORK_ERROR);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        TextView view = new TextView(context);
        dress(view);
        view.setOnClickListener(this);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setOnDismissListener(this);
        dialog.show();
        listener.onAdOpened();
        listener.onAdImpression();
    }

    @Override
    public void onClick(View view) {
        listener.onAdClicked();
        listener.onAdLeave();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.onAdClosed();
    }

    public void destroy() {
        listener = new AdListener();
    }
}
