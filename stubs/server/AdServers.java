// Stand-in for the ad networks' own ad servers as each ad SDK stand-in reaches them: a load asks the server
// stand-in (sdk/answer at app.server.url, answered from adNetworks in data.json) for its slot's entry, off the
// main thread, and the SDK answers on the main thread with that slot's price, or with no fill. Asks are answered
// in the order they are made.
package server;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class AdServers {

    private static final ExecutorService ASKS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ad-server");
        thread.setDaemon(true);
        return thread;
    });

    private AdServers() {
    }

    /** Asks the network's server for the entry of a slot or app id; null when it has none (no fill) or is unreachable. */
    public static void ask(String network, String id, Consumer<JsonObject> onMain) {
        Handler main = new Handler(Looper.getMainLooper());
        ASKS.execute(() -> {
            JsonObject entry = fetch(network, id);
            main.post(() -> onMain.accept(entry));
        });
    }

    /** Asks for a slot's eCPM (fen); null is no fill. */
    public static void askPrice(String network, String slotId, Consumer<Integer> onMain) {
        ask(network, slotId, entry -> onMain.accept(price(entry)));
    }

    public static Integer price(JsonObject entry) {
        JsonElement price = entry == null ? null : entry.get("price");
        return price == null || price.isJsonNull() ? null : price.getAsInt();
    }

    private static JsonObject fetch(String network, String id) {
        String base = System.getProperty("app.server.url");
        if (base == null) return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "sdk/answer?network=" + URLEncoder.encode(network, StandardCharsets.UTF_8)
                    + "&id=" + URLEncoder.encode(String.valueOf(id), StandardCharsets.UTF_8)).openConnection();
            boolean ok = connection.getResponseCode() == 200;
            try (InputStreamReader reader = new InputStreamReader(ok ? connection.getInputStream() : connection.getErrorStream(), StandardCharsets.UTF_8)) {
                JsonObject answer = new Gson().fromJson(reader, JsonObject.class);
                return ok && answer.get("code").getAsInt() == 0 ? answer.getAsJsonObject("data") : null;
            }
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
