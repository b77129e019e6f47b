// Stand-in for the GroMore mediation waterfall: the ad server (server.AdServers) answers the code id with the own
// ad's price and the custom network adapters (class name to network slot id); those of the loaded ad type, created
// by class name, bid against the own ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import server.AdServers;

import java.util.LinkedHashMap;
import java.util.Map;

final class StandInWaterfall {

    interface Result {
        /** winner is null when the own ad wins; price is null on no fill. */
        void answer(MediationCustomBaseLoader winner, Integer price, String network);
    }

    private StandInWaterfall() {
    }

    static void run(Context context, AdSlot adSlot, Class<?>[] loaderTypes, Result result) {
        AdServers.ask("GM", adSlot.getCodeId(), answer -> run(context, adSlot, loaderTypes, answer, result));
    }

    private static void run(Context context, AdSlot adSlot, Class<?>[] loaderTypes, JsonObject answer, Result result) {
        Handler handler = new Handler(Looper.getMainLooper());
        Integer ownPrice = AdServers.price(answer);
        Map<MediationCustomBaseLoader, String> loaders = new LinkedHashMap<>();
        Map<MediationCustomBaseLoader, String> slotIds = new LinkedHashMap<>();
        JsonObject adapters = answer == null || !answer.has("adapters") ? new JsonObject() : answer.getAsJsonObject("adapters");
        for (Map.Entry<String, JsonElement> entry : adapters.entrySet()) {
            try {
                Class<?> adapterClass = Class.forName(entry.getKey());
                for (Class<?> type : loaderTypes) {
                    if (!type.isAssignableFrom(adapterClass)) continue;
                    MediationCustomBaseLoader loader = (MediationCustomBaseLoader) adapterClass.getDeclaredConstructor().newInstance();
                    loaders.put(loader, adapterClass.getSimpleName());
                    slotIds.put(loader, entry.getValue().getAsString());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("custom adapter " + entry.getKey(), e);
            }
        }
        boolean[] done = {false};
        int[] pending = {loaders.size()};
        Runnable decide = () -> {
            if (done[0]) return;
            done[0] = true;
            // A bidding adapter bids its reported price. A waterfall adapter (no price) sits in a
            // layer above the own ad at the own price, so it wins a tie.
            MediationCustomBaseLoader winner = null;
            double best = ownPrice == null ? -1 : ownPrice;
            for (MediationCustomBaseLoader loader : loaders.keySet()) {
                if (!loader.events.contains("loadSuccess")) continue;
                boolean waterfall = loader.getPrice() <= 0;
                double price = waterfall ? Math.max(best, 0) : loader.getPrice();
                if (price > best || (waterfall && winner == null)) {
                    winner = loader;
                    best = price;
                }
            }
            for (MediationCustomBaseLoader loader : loaders.keySet()) {
                if (loader.events.contains("loadSuccess")) loader.receiveBidResult(loader == winner, best, loader == winner ? 0 : 1, null);
            }
            if (best < 0) {
                result.answer(null, null, null);
            } else {
                result.answer(winner, (int) best, winner == null ? "pangle" : loaders.get(winner));
            }
        };
        if (loaders.isEmpty()) {
            handler.post(decide);
            return;
        }
        for (MediationCustomBaseLoader loader : loaders.keySet()) {
            loader.setEventListener(event -> {
                if ((event.equals("loadSuccess") || event.startsWith("loadFail")) && --pending[0] == 0) handler.post(decide);
            });
        }
        handler.postDelayed(decide, StandInConfig.customTimeoutMillis);
        for (MediationCustomBaseLoader loader : loaders.keySet()) {
            loader.load(context, adSlot, new MediationCustomServiceConfig(loaders.get(loader), slotIds.get(loader)));
        }
    }
}
