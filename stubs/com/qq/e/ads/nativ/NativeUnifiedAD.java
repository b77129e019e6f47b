// Stand-in for the GDT (YLH) ad SDK's native loader: answers at its slot's price from the ad server (server.AdServers) or with no fill.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import server.AdServers;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdServers.askPrice("YLH", posId, price -> {
            if (price == null) {
                listener.onNoAD(AdError.noFill(posId));
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) list.add(new NativeUnifiedADData(price));
            listener.onADLoaded(list);
        });
    }
}
