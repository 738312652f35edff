/*
 * Stand-in for the HMS Ads SDK, not the real one: what its ads share. A load answers later on the main
 * looper: loaded when the device has a connected network, else failed with NETWORK_ERROR. A shown ad is
 * a dialog over the activity, spent once shown; tapping its view is a click, dismissing it closes it.
 */
package com.huawei.hms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class StandInAd implements View.OnClickListener, DialogInterface.OnDismissListener {

    public static final int NETWORK_ERROR = 2;

    private final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener();
    private boolean loading;
    private boolean loaded;

    public StandInAd(Context context) {
        this.context = context;
    }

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
        View view = new View(context);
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
