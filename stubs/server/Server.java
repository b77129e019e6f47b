// Stand-in for the app's own server: answers the endpoints ApiService names from data.json and the user state it keeps.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * One user, state in memory. Answers are {code, msg, data}; code 0 is success.
 * Run: java -cp classes:gson.jar server.Server [port] (or -Dserver.port), or Server.start(port) in-process.
 */
public final class Server {

    /** A refused request: answered with this code and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();

    private final JsonObject data;
    private final List<JsonObject> books = new ArrayList<>();
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final HttpServer http;

    // user state
    private boolean login;
    private int coins, cents, signDays, readSeconds, listenSeconds, refreshCount;
    private String day = "", readPreference = "", nickname = "";
    private final Map<String, Integer> todayCounts = new HashMap<>();
    private final Set<String> done = new HashSet<>();
    /** Claims that may still be doubled once by a reward video: action -> score. */
    private final Map<String, Integer> doubles = new HashMap<>();
    private final List<JsonObject> income = new ArrayList<>(), withdraws = new ArrayList<>(), orders = new ArrayList<>();

    private Server(int port) throws IOException {
        data = GSON.fromJson(new InputStreamReader(Server.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), JsonObject.class);
        data.getAsJsonArray("books").forEach(b -> books.add(b.getAsJsonObject()));
        routes();
        adRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.createContext("/chapter/audio", this::audio);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL for the app's app.server.url setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8080));
        System.out.println("server at " + server.url());
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        Function<Map<String, String>, Object> route = routes.get(ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring(1));
        JsonObject answer = new JsonObject();
        int status = 200;
        if (route == null) {
            status = 404;
            answer.addProperty("code", 404);
            answer.addProperty("msg", "no such endpoint");
        } else {
            try {
                Object result;
                synchronized (this) {
                    newDay();
                    result = route.apply(p);
                }
                answer.addProperty("code", 0);
                answer.addProperty("msg", "ok");
                answer.add("data", GSON.toJsonTree(result));
            } catch (RuntimeException e) {
                if (!(e instanceof Fail)) status = 500;
                answer.addProperty("code", e instanceof Fail f ? f.code : 500);
                answer.addProperty("msg", String.valueOf(e.getMessage()));
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void on(String key, Function<Map<String, String>, Object> route) {
        routes.put(key, route);
    }

    // ---------- endpoints ----------

    private void routes() {
        // books
        on("GET book/info", p -> obj("bookInfo", zhuiShu(book(p.get("book_id")))));
        on("GET book/catalog", p -> {
            JsonObject b = book(p.get("book_id"));
            JsonArray chapters = new JsonArray();
            JsonArray list = b.getAsJsonArray("chapters");
            for (int i = 0; i < list.size(); i++) {
                String id = str(b, "id") + "_" + (i + 1);
                chapters.add(obj("id", id, "title", str(list.get(i).getAsJsonObject(), "title"), "link", str(b, "id") + "/" + (i + 1)));
            }
            return obj("chapters", chapters, "chaptersCount", list.size());
        });
        on("GET chapter", p -> {
            String[] link = p.getOrDefault("link", "").split("/");
            JsonArray list = book(link[0]).getAsJsonArray("chapters");
            int index = link.length > 1 ? Integer.parseInt(link[1]) : 0;
            if (index < 1 || index > list.size()) throw new Fail(404, "no such chapter");
            return list.get(index - 1);
        });
        on("GET book/read_preference", p -> genders().stream()
                .map(g -> obj("name", g, "categories", categories(g), "selected", readPreference.contains(g)))
                .collect(Collectors.toList()));
        on("POST book/read_preference", p -> {
            readPreference = p.getOrDefault("pref", "");
            return null;
        });
        on("GET book/model_list", p -> {
            String model = p.getOrDefault("model_name", "");
            return bookLists(select(channel(p.get("channel_name")).and(serial(model)), "reads"));
        });
        on("GET book/home_category", p -> data.getAsJsonArray("categories").asList().stream().map(c -> {
            JsonObject o = c.getAsJsonObject();
            long count = books.stream().filter(b -> str(b, "major").equals(str(o, "name"))).count();
            return obj("name", str(o, "name"), "gender", str(o, "gender"), "sub_categories", o.get("subs"), "book_count", count);
        }).collect(Collectors.toList()));
        on("GET book/refresh_list", p -> {
            List<JsonObject> list = select(channel(p.get("channel_name")), "reads");
            if (!list.isEmpty()) java.util.Collections.rotate(list, -(++refreshCount % list.size()));
            return bookLists(list);
        });
        on("GET book/rank_config", p -> obj("categories", data.getAsJsonArray("ranks").asList().stream()
                .map(r -> obj("primary_category", str(r.getAsJsonObject(), "name"), "subcategory", categories(p.get("rank_channel_name")))).collect(Collectors.toList())));
        on("GET book/rank_list", p -> {
            String sort = data.getAsJsonArray("ranks").asList().stream().map(JsonElement::getAsJsonObject)
                    .filter(r -> str(r, "name").equals(p.get("primary_category"))).map(r -> str(r, "sort")).findFirst().orElse("reads");
            return bookLists(select(channel(p.get("rank_channel_name")).and(field("major", p.get("subcategory"))), sort));
        });
        on("GET book/search", p -> {
            String word = p.getOrDefault("search_word", "");
            Predicate<JsonObject> match = b -> !word.isEmpty() && (str(b, "title").contains(word) || str(b, "author").contains(word) || b.get("tags").toString().contains(word));
            return bookLists(page(select(match, "reads"), p));
        });
        on("GET book/search_config", p -> obj("hot_words", data.get("hotWords"), "hint", data.getAsJsonArray("hotWords").get(0)));
        on("GET book/category_search", p -> {
            String sort = switch (p.getOrDefault("search_channel", "")) {
                case "评分" -> "score";
                case "字数" -> "words";
                case "人气" -> "followers";
                default -> "reads";
            };
            Predicate<JsonObject> filter = channel(p.get("category_channel")).and(field("major", p.get("first_category")))
                    .and(field("minor", p.get("second_category"))).and(serial(p.getOrDefault("serial_status", "")));
            return bookLists(page(select(filter, sort), p));
        });
        on("GET book/city_recommend", p -> {
            // RecommendFilters ids: update_status 1 完结, 2 连载中; gender_pref 1 男生, 2 女生, 3 出版;
            // word_count_pref 1-6 at least 10/30/50/100/200/500 万字. An empty id keeps all.
            String status = switch (p.getOrDefault("update_status", "")) { case "1" -> "完结"; case "2" -> "连载"; default -> ""; };
            String gender = switch (p.getOrDefault("gender_pref", "")) { case "1" -> "男生"; case "2" -> "女生"; case "3" -> "出版"; default -> null; };
            String words = p.getOrDefault("word_count_pref", "");
            long minWords = words.matches("[1-6]") ? new long[]{10, 30, 50, 100, 200, 500}[Integer.parseInt(words) - 1] * 10000 : 0;
            Predicate<JsonObject> filter = channel(p.get("channel_name")).and(field("gender", gender)).and(serial(status))
                    .and(b -> b.get("words").getAsLong() >= minWords);
            List<Object> cards = new ArrayList<>();
            cards.add(obj("view_type", 1, "title", "热门推荐", "books", bookLists(select(filter, "reads"))));
            cards.add(obj("view_type", 2, "title", "高分佳作", "books", bookLists(select(filter, "score"))));
            return cards;
        });
        on("GET book/guess_list", p -> page(select(channel(p.get("channel_name")), "score"), p).stream().map(this::bookBean).collect(Collectors.toList()));
        on("POST book/report", p -> {
            book(p.get("book_id"));
            return null;
        });

        // reading and listening tasks
        on("GET task/book", p -> {
            JsonObject task = bookTask("read", readSeconds);
            task.add("audio_task", timeTask("listen", listenSeconds));
            return task;
        });
        on("GET task/listen", p -> bookTask("listen", listenSeconds));
        // any book read counts, an imported one too
        on("POST task/read/report", p -> {
            int before = reached(readSeconds);
            readSeconds += data.get("reportSeconds").getAsInt();
            return obj("read_seconds", readSeconds, "reached", reached(readSeconds) - before, "user_score", coins);
        });
        on("POST task/listen/report", p -> {
            book(p.get("book_id"));
            int before = reached(listenSeconds);
            listenSeconds += data.get("reportSeconds").getAsInt();
            return obj("listen_seconds", listenSeconds, "reached", reached(listenSeconds) - before, "user_score", coins);
        });

        // user and device
        on("GET app/config", p -> {
            JsonObject config = data.getAsJsonObject("appConfig").deepCopy();
            config.addProperty("server_url", url());
            return config;
        });
        on("GET app/update", p -> data.get("latestVersion"));
        on("GET user/info", p -> obj("uid", login ? 10001 : 0, "is_login", login, "score", coins, "money", yuan(cents),
                "today_score", todayScore(), "sign_days", signDays, "read_time", readSeconds, "listen_time", listenSeconds,
                "withdraw_count", withdraws.size(), "sign_remind", done.contains("sign_remind"), "nickname", login ? nickname : ""));
        on("POST user/login_third", p -> {
            if (p.getOrDefault("open_id", "").isEmpty()) throw new Fail(1, "open_id missing");
            login = true;
            nickname = "书友" + p.get("open_id").substring(Math.max(0, p.get("open_id").length() - 4));
            return obj("id", 10001);
        });
        on("POST user/logout", p -> {
            login = false;
            return null;
        });
        on("POST user/logoff", p -> reset());
        on("POST user/clean", p -> reset());
        on("POST user/sign_remind", p -> {
            done.add("sign_remind");
            return null;
        });
        on("POST device/collect", p -> obj("did", deviceId()));
        on("POST device/tf_did", p -> obj("did", deviceId()));
        on("POST device/risk", p -> {
            if (p.getOrDefault("body", "").isEmpty()) throw new Fail(1, "empty report");
            return null;
        });
        on("GET config/roi10", p -> obj("status", login ? 1 : 0));

        // coins, withdraw, payment
        on("GET coin/list", p -> {
            List<JsonObject> newest = new ArrayList<>(income);
            java.util.Collections.reverse(newest);
            return obj("score", coins, "money", yuan(cents), "list", page(newest, p));
        });
        on("POST coin/exchange", p -> {
            int exchanged = coins - coins % coinsPerCent();
            coins -= exchanged;
            cents += exchanged / coinsPerCent();
            return obj("status", exchanged > 0 ? 1 : 0, "score", exchanged, "money", yuan(exchanged / coinsPerCent()), "total_money", yuan(cents));
        });
        on("POST withdraw", p -> {
            String amount = p.getOrDefault("amount", "");
            if (!data.getAsJsonArray("withdrawOptions").asList().contains(GSON.toJsonTree(amount))) throw new Fail(1, "invalid amount");
            int need = Math.round(Float.parseFloat(amount) * 100);
            if (need > cents) throw new Fail(2, "余额不足");
            cents -= need;
            withdraws.add(obj("order_id", "w" + (withdraws.size() + 1), "amount", amount, "openid", p.get("openid")));
            return obj("order_id", "w" + withdraws.size(), "exchange_money", amount, "success", true, "is_first", withdraws.size() == 1);
        });
        // rule_url carries the rule text: the app reads it as the rule
        on("GET withdraw/config", p -> obj("red", yuan(cents), "status", 1, "mini_exchange_rate", coinsPerCent(),
                "red_payment", data.getAsJsonArray("withdrawOptions").asList().stream().map(a -> withdrawItem(a.getAsString())).collect(Collectors.toList()),
                "rule_url", "1. 可提现金额：" + data.getAsJsonArray("withdrawOptions").asList().stream().map(JsonElement::getAsString).collect(Collectors.joining("、"))
                        + "元\n2. " + data.get("coinsPerYuan").getAsInt() + "金币可兑换1元现金\n3. 提现金额不能超过现金余额"));
        on("GET withdraw/small_task", p -> {
            boolean audio = "audio".equals(p.get("position"));
            String min = data.getAsJsonArray("withdrawOptions").get(0).getAsString();
            return obj("mini_money", min, "draw_status", cents >= Math.round(Float.parseFloat(min) * 100) ? 1 : 0,
                    "task_list", List.of(timeTask(audio ? "listen" : "read", audio ? listenSeconds : readSeconds)));
        });
        on("GET withdraw/video_draw", p -> rewardTask("video_draw"));
        on("POST recharge", p -> {
            JsonObject order = obj("order_id", "p" + (orders.size() + 1), "goods_id", p.get("goods_id"), "pay_type", p.get("pay_type"), "paid", false);
            orders.add(order);
            return order;
        });
        on("GET vip/center", p -> obj("is_vip", 0, "score", coins, "money", yuan(cents), "goods", data.get("vipGoods"), "orders", orders.size()));

        // rewards and task centre
        on("POST reward/common", p -> reward(p.getOrDefault("action", "")));
        on("GET task/center", p -> {
            JsonObject sign = rewardTask("request_sign");
            sign.addProperty("action", "sign_in_open");
            sign.addProperty("status", left("request_sign") > 0 ? 0 : 2);
            JsonObject read = timeTask("read", readSeconds);
            read.addProperty("item_type", 2);
            read.addProperty("action", "read_book");
            // a small-withdraw row (mini_task) whose params are withdraw/small_task's config
            JsonObject mini = (JsonObject) routes.get("GET withdraw/small_task").apply(Map.of());
            return obj("score", String.valueOf(coins), "money", yuan(cents), "daily_task",
                    List.of(sign, read, rewardTask("task_drink"), videoTask()),
                    "surprise_task_list", List.of(adTask("ylh_task"), adTask("csj_cpa_task"), adTask("bd_cpa_task"), adTask("ylh_bd_cpa_task"), trialTask(),
                            obj("title", "去书城看看", "action", "nav_to_book_city", "status", 0)),
                    "mini_task", List.of(obj("title", "小额提现", "desc", str(mini, "mini_money") + "元可提现", "but", "去提现", "params", mini.toString())));
        });
        on("GET task/sign", p -> {
            boolean signed = left("request_sign") <= 0;
            int inCycle = signed ? (signDays - 1) % 7 + 1 : signDays % 7;
            List<Object> days = new ArrayList<>();
            for (int i = 0; i < 7; i++) days.add(obj("title", "第" + (i + 1) + "天", "score", String.valueOf(rewardScore("request_sign")),
                    "status", i < inCycle ? 2 : i == inCycle && !signed ? 0 : 1));
            JsonObject button = obj("title", signed ? "今日已签到" : "立即签到", "action", "request_sign", "reward_action", "request_sign", "plan", days,
                    "params", "[{\"title\":\"签到提醒\",\"content\":\"记得回来签到领金币\",\"startHour\":9,\"endHour\":9,\"endMin\":30}]");
            return obj("title", "连续签到领金币", "sub_title", "已连续签到" + signDays + "天", "sign_days", days, "button_sign", button);
        });
        on("GET task/bubble", p -> data.getAsJsonObject("rewards").keySet().stream()
                .filter(a -> data.getAsJsonObject("rewards").getAsJsonObject(a).has("daily")).map(this::rewardTask).collect(Collectors.toList()));
        on("GET task/drink", p -> rewardTask("task_drink"));
        on("GET task/meals", p -> {
            List<Object> meals = new ArrayList<>();
            String[] names = {"早餐", "午餐", "晚餐"};
            int eaten = todayCounts.getOrDefault("task_meals", 0);
            for (int i = 0; i < names.length; i++) meals.add(obj("title", names[i], "reward_action", "task_meals", "status", i < eaten ? 2 : i == eaten ? 1 : 0));
            return meals;
        });
        on("GET task/material_retention", p -> obj("status", done.contains("retention:" + p.get("package_name")) ? 2 : 1,
                "title", "试玩奖励", "package_name", p.get("package_name"), "reward_action", "retention:" + p.get("package_name"), "play_time", 15));
        on("GET task/material", p -> obj("title", "0".equals(p.get("type")) ? "安装体验" : "打开体验", "type", p.get("type"), "reward_action", "play_reward_video",
                "score", rewardScore("play_reward_video"), "status", left("play_reward_video") > 0 ? 1 : 2));
    }

    // ---------- chapter audio ----------

    private static final int AUDIO_RATE = 8000, AUDIO_SAMPLES_PER_CHAR = AUDIO_RATE / 5;

    /**
     * GET chapter/audio?link=: the chapter read aloud, a WAV (8 kHz 8-bit mono PCM) of a short tone per
     * character of its title and text (a pause for whitespace), so its length follows the text.
     */
    private void audio(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String text;
        try {
            synchronized (this) {
                JsonObject chapter = (JsonObject) routes.get("GET chapter").apply(p);
                text = str(chapter, "title") + "\n" + str(chapter, "content");
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int size = text.length() * AUDIO_SAMPLES_PER_CHAR;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(AUDIO_RATE).putInt(AUDIO_RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        for (char c : text.toCharArray()) {
            double hertz = 200 + c % 400;
            for (int i = 0; i < AUDIO_SAMPLES_PER_CHAR; i++) {
                wav.put((byte) (Character.isWhitespace(c) ? 128 : 128 + (int) Math.round(40 * Math.sin(2 * Math.PI * hertz * i / AUDIO_RATE))));
            }
        }
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, wav.capacity());
        ex.getResponseBody().write(wav.array());
        ex.close();
    }

    // ---------- ads ----------

    /**
     * media/config: the app's ad configuration (platforms with app ids, positions, the ad module's settings).
     * sdk/answer: stands in for each ad network's own ad server, which its SDK stand-in asks: the entry for a
     * slot id (its eCPM in fen, null or absent for no fill; for GroMore the custom adapters: class name to the
     * app's own position id) or an app id (GroMore's custom init adapters).
     */
    private void adRoutes() {
        on("GET media/config", p -> data.get("media"));
        on("GET sdk/answer", p -> {
            JsonElement answer = adNetwork(p.getOrDefault("network", "")).get(p.getOrDefault("id", ""));
            if (answer == null || answer.getAsJsonObject().get("price") instanceof com.google.gson.JsonNull) throw new Fail(20001, "no fill");
            return answer;
        });
    }

    /** The video task is to do (status 0) while it has plays left today: its action plays the reward video, which claims it. */
    private JsonObject videoTask() {
        JsonObject video = rewardTask("play_reward_video");
        video.addProperty("action", "play_reward_video");
        video.addProperty("status", left("play_reward_video") > 0 ? 0 : 2);
        return video;
    }

    /** A task row paid for browsing an ad of the task centre's ad rows (the app loads the ad). */
    private JsonObject adTask(String action) {
        JsonObject task = rewardTask(action);
        task.addProperty("action", action);
        return task;
    }

    /** The app-trial row: open the installed app trialApp names and try it for its trial_time seconds; its retention: action pays. */
    private JsonObject trialTask() {
        JsonObject app = data.getAsJsonObject("trialApp");
        String action = "retention:" + str(app, "package_name");
        return obj("title", str(app, "title"), "action", "start_yuanbao_task", "reward_action", action, "score", str(app, "score"),
                "status", done.contains(action) ? 2 : 0, "params", app.toString());
    }

    /** An ad network's entry for a slot or app id, made if missing; its operator (a test) may change what it answers. */
    public synchronized JsonObject adSlot(String network, String id) {
        JsonObject slots = adNetwork(network);
        if (!slots.has(id)) slots.add(id, new JsonObject());
        return slots.getAsJsonObject(id);
    }

    private JsonObject adNetwork(String network) {
        JsonObject networks = data.getAsJsonObject("adNetworks");
        if (!networks.has(network)) networks.add(network, new JsonObject());
        return networks.getAsJsonObject(network);
    }

    // ---------- rewards ----------

    private JsonObject reward(String action) {
        String title;
        int score;
        if (action.matches("(read|listen)_time_\\d+")) {
            int minutes = Integer.parseInt(action.substring(action.lastIndexOf('_') + 1));
            JsonObject stage = stages().stream().filter(s -> s.get("minutes").getAsInt() == minutes).findFirst().orElseThrow(() -> new Fail(1, "no such task"));
            if ((action.startsWith("read") ? readSeconds : listenSeconds) < minutes * 60) throw new Fail(3, "task not finished");
            if (!done.add(action)) throw new Fail(4, "already claimed");
            title = minutes + "分钟任务奖励";
            score = stage.get("score").getAsInt();
        } else if (action.startsWith("retention:")) {
            if (!done.add(action)) throw new Fail(4, "already claimed");
            title = "试玩奖励";
            score = data.getAsJsonObject("trialApp").get("score").getAsInt();
        } else if (action.startsWith("double_")) {
            Integer doubled = doubles.remove(action.substring("double_".length()));
            if (doubled == null) throw new Fail(4, "already claimed");
            title = "翻倍奖励";
            score = doubled;
        } else {
            JsonObject rule = data.getAsJsonObject("rewards").getAsJsonObject(action);
            if (rule == null) throw new Fail(1, "unknown action");
            if (rule.has("once") && !done.add(action)) throw new Fail(4, "already claimed");
            if (rule.has("daily")) {
                if (left(action) <= 0) throw new Fail(5, "daily limit reached");
                todayCounts.merge(action, 1, Integer::sum);
            }
            if (action.equals("request_sign")) signDays++;
            title = str(rule, "title");
            score = rule.get("score").getAsInt();
        }
        coins += score;
        income.add(obj("title", title, "score", score, "day", day));
        JsonObject answer = obj("title", title, "desc", "+" + score, "score", String.valueOf(score), "total_score", coins, "money", yuan(cents),
                "attach_list_flow", 1);
        if (action.startsWith("double_")) {
            answer.addProperty("but", "开心收下");
        } else {
            doubles.put(action, score);
            answer.addProperty("but", "看视频翻倍");
            answer.addProperty("reward_action", "double_" + action);
        }
        return answer;
    }

    private int left(String action) {
        JsonObject rule = data.getAsJsonObject("rewards").getAsJsonObject(action);
        return rule.get("daily").getAsInt() - todayCounts.getOrDefault(action, 0);
    }

    private int rewardScore(String action) {
        return data.getAsJsonObject("rewards").getAsJsonObject(action).get("score").getAsInt();
    }

    private JsonObject rewardTask(String action) {
        JsonObject rule = data.getAsJsonObject("rewards").getAsJsonObject(action);
        JsonObject task = obj("title", str(rule, "title"), "reward_action", action, "score", rewardScore(action), "money", yuan(cents),
                "value", String.valueOf(todayCounts.getOrDefault(action, 0)), "plan_value", rule.get("daily").getAsString(), "status", left(action) > 0 ? 1 : 2);
        if (rule.has("youth_media_config")) task.add("youth_media_config", rule.get("youth_media_config"));
        return task;
    }

    private int todayScore() {
        return income.stream().filter(i -> str(i, "day").equals(day)).mapToInt(i -> i.get("score").getAsInt()).sum();
    }

    // ---------- time tasks ----------

    private List<JsonObject> stages() {
        return data.getAsJsonArray("timeTasks").asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private int reached(int seconds) {
        return (int) stages().stream().filter(s -> seconds >= s.get("minutes").getAsInt() * 60).count();
    }

    /** Status per stage: 0 running, 1 reached and claimable, 2 claimed. */
    private JsonObject timeTask(String kind, int seconds) {
        List<Object> plan = new ArrayList<>();
        boolean claimable = false;
        for (JsonObject s : stages()) {
            int minutes = s.get("minutes").getAsInt();
            String action = kind + "_time_" + minutes;
            int status = done.contains(action) ? 2 : seconds >= minutes * 60 ? 1 : 0;
            claimable |= status == 1;
            plan.add(obj("title", minutes + "分钟", "score", s.get("score").getAsString(), "plan_value", String.valueOf(minutes), "reward_action", action, "status", status));
        }
        return obj("title", kind.equals("read") ? "阅读时长" : "听书时长", "value", String.valueOf(seconds / 60),
                "plan_value", String.valueOf(stages().get(stages().size() - 1).get("minutes").getAsInt()), "status", claimable ? 1 : 0, "plan", plan);
    }

    private JsonObject bookTask(String kind, int seconds) {
        return obj("score", String.valueOf(todayScore()), "user_score", String.valueOf(coins), "total_score", String.valueOf(coins), "money", yuan(cents),
                kind.equals("read") ? "read_task" : "audio_task", timeTask(kind, seconds), "reader_task_time_interval", data.get("reportSeconds"), "audio_task_time_interval", data.get("reportSeconds"));
    }

    // ---------- books ----------

    private JsonObject book(String id) {
        return books.stream().filter(b -> str(b, "id").equals(id)).findFirst().orElseThrow(() -> new Fail(404, "no such book"));
    }

    private List<String> genders() {
        return data.getAsJsonArray("categories").asList().stream().map(c -> str(c.getAsJsonObject(), "gender")).distinct().collect(Collectors.toList());
    }

    private List<String> categories(String gender) {
        return data.getAsJsonArray("categories").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(c -> gender == null || !genders().contains(gender) || str(c, "gender").equals(gender)).map(c -> str(c, "name")).collect(Collectors.toList());
    }

    /**
     * A gender channel ("男生"/"女生") filters by gender, a book-city channel ("推荐", "听书", "经典")
     * by the channels the data gives each book; any other channel ("", the shelf's) keeps all.
     */
    private Predicate<JsonObject> channel(String channel) {
        return b -> channel == null || (!genders().contains(channel) || str(b, "gender").equals(channel))
                && (books.stream().noneMatch(o -> inChannel(o, channel)) || inChannel(b, channel));
    }

    private static boolean inChannel(JsonObject book, String channel) {
        return book.getAsJsonArray("channels").asList().stream().anyMatch(c -> c.getAsString().equals(channel));
    }

    /** Empty or "全部" keeps all. */
    private Predicate<JsonObject> field(String name, String value) {
        return b -> value == null || value.isEmpty() || value.equals("全部") || str(b, name).equals(value);
    }

    private Predicate<JsonObject> serial(String status) {
        return b -> !(status.equals("完结") && b.get("serial").getAsBoolean()) && !(status.equals("连载") && !b.get("serial").getAsBoolean());
    }

    private List<JsonObject> select(Predicate<JsonObject> filter, String sortField) {
        return books.stream().filter(filter).sorted(Comparator.comparingDouble((JsonObject b) -> b.get(sortField).getAsDouble()).reversed()).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int page = Integer.parseInt(p.getOrDefault("page", "1")), size = Integer.parseInt(p.getOrDefault("page_size", "10"));
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private List<JsonObject> bookLists(List<JsonObject> list) {
        return list.stream().map(b -> obj("book_id", str(b, "id"), "toc_id", "toc_" + str(b, "id"), "book_name", str(b, "title"), "author", str(b, "author"),
                "intro", str(b, "intro"), "cover", str(b, "cover"), "major_cate", str(b, "major"), "minor_cate", str(b, "minor"), "is_serial", b.get("serial"),
                "word_count", b.get("words"), "read_num", b.get("reads"), "book_score", b.get("score"), "reqId", "r" + refreshCount)).collect(Collectors.toList());
    }

    private JsonObject zhuiShu(JsonObject b) {
        return obj("id", str(b, "id"), "tocId", "toc_" + str(b, "id"), "title", str(b, "title"), "author", str(b, "author"), "longIntro", str(b, "intro"),
                "cover", str(b, "cover"), "majorCate", str(b, "major"), "minorCate", str(b, "minor"), "isSerial", b.get("serial"), "wordCount", b.get("words"),
                "chaptersCount", b.getAsJsonArray("chapters").size(), "latelyFollower", b.get("followers"), "reviewCount", b.get("followers").getAsInt() / 10,
                "rating", obj("score", b.get("score")), "tags", b.get("tags"));
    }

    private JsonObject bookBean(JsonObject b) {
        return obj("bookId", str(b, "id"), "catalogId", "toc_" + str(b, "id"), "name", str(b, "title"), "author", str(b, "author"), "description", str(b, "intro"),
                "cover", str(b, "cover"), "majorCategory", str(b, "major"), "minorCategory", str(b, "minor"), "categories", b.get("tags"), "serial", b.get("serial"),
                "wordNumber", b.get("words"), "readNumber", b.get("reads"), "followNumber", b.get("followers"), "score", b.get("score"),
                "chapterCount", b.getAsJsonArray("chapters").size());
    }

    // ---------- helpers ----------

    private JsonObject withdrawItem(String amount) {
        int need = Math.round(Float.parseFloat(amount) * 100);
        return obj("money", amount, "need", amount, "score", String.valueOf(need * coinsPerCent()), "status", cents >= need ? 1 : 0, "type", "red",
                "toast", cents >= need ? "" : "余额不足", "is_tomorrow", 0, "need_bind_mobile", 0);
    }

    private int coinsPerCent() {
        return data.get("coinsPerYuan").getAsInt() / 100;
    }

    private String deviceId() {
        return "did-" + Integer.toHexString(System.identityHashCode(this));
    }

    private Object reset() {
        login = false;
        coins = cents = signDays = readSeconds = listenSeconds = 0;
        readPreference = "";
        todayCounts.clear();
        done.clear();
        income.clear();
        withdraws.clear();
        orders.clear();
        doubles.clear();
        return null;
    }

    private void newDay() {
        String today = LocalDate.now().toString();
        if (!today.equals(day)) {
            day = today;
            todayCounts.clear();
        }
    }

    private static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Object from key/value pairs; values go through Gson. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
