/*
 * Declares the server's HTTP endpoints as a Retrofit interface and builds the shared client for
 * them. The Flowable calls emit a BasicResultV5 or BasicResultV4 wrapper, while the suspend calls
 * return the wrapper directly and nullable. GET parameters travel in the query string, and POSTs
 * marked FormUrlEncoded send theirs as form fields. The companion's requestService keeps one proxy
 * keyed by the current base URL and the debug proxy switch and rebuilds it when either changes.
 * Replies are parsed by GsonConverterFactory.create(), which uses a default Gson.
 */
package com.mitabex.basic.net.api.service

import com.mitabex.basic.bean.ApplicationUpdate
import com.mitabex.basic.bean.CloneTaskCenterWaterConfigWrap
import com.mitabex.basic.bean.DinnerTaskItem
import com.mitabex.basic.bean.ExchangeResult
import com.mitabex.basic.bean.ZhuiShuBook
import com.mitabex.basic.bean.ZhuiShuCatalog
import com.mitabex.basic.bean.user.BasicResultV4
import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.model.AliPayPlaceOrder
import com.mitabex.basic.model.AppConfig
import com.mitabex.basic.model.BookCateItemConfig
import com.mitabex.basic.model.BookCityListItem
import com.mitabex.basic.model.BookList
import com.mitabex.basic.model.BookRankConfig
import com.mitabex.basic.model.BookReadPreferenceConfig
import com.mitabex.basic.model.BookTaskInfo
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.model.IncomeDetail
import com.mitabex.basic.model.MaterialRetention
import com.mitabex.basic.model.MediaPlatformConfig
import com.mitabex.basic.model.ReadTaskReport
import com.mitabex.basic.model.SearchPageConfig
import com.mitabex.basic.model.SimpleMobRoi10Config
import com.mitabex.basic.model.SmallWithdrawConfig
import com.mitabex.basic.model.TFDeviceInt
import com.mitabex.basic.model.TaskCenter
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.model.UserAccount
import com.mitabex.basic.model.VipCenterConfig
import com.mitabex.basic.model.WXPayPlaceOrder
import com.mitabex.basic.model.WithdrawConfig
import com.mitabex.basic.model.WithdrawResponse
import com.mitabex.basic.net.Config
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.User
import com.torbebex.basic.bean.response.actual.SignConfig
import io.reactivex.Flowable
import com.mitabex.basic.util.sp.DebugSpUtils
import okhttp3.OkHttpClient
import java.net.Proxy
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 服务端接口，地址取自 Config.baseUrl
 */
interface ApiService {

    // ---------- 书籍 ----------

    @GET("book/info")
    fun requestBookInfo(@Query("book_id") bookId: String): Flowable<BasicResultV5<BookInfoWrap>>

    @GET("book/catalog")
    fun requestBookCatalog(
        @Query("book_id") bookId: String,
        @Query("catalog_id") catalogId: String,
        @Query("catalog_link") catalogLink: Int
    ): Flowable<BasicResultV5<ZhuiShuCatalog>>

    @GET("book/read_preference")
    fun requestReadPreference(): Flowable<BasicResultV5<List<BookReadPreferenceConfig>>>

    /**
     * Shares its path with requestReadPreference, which reads the saved list by GET. The caller
     * serializes the preferences to JSON first, and Retrofit form-encodes the whole string as the
     * single pref field. The reply data is ignored as Any.
     */
    @FormUrlEncoded
    @POST("book/read_preference")
    fun updateReadPreference(@Field("pref") prefConfigJson: String): Flowable<BasicResultV5<Any>>

    @GET("book/model_list")
    fun requestBookModelList(
        @Query("model_name") modelName: String,
        @Query("channel_name") channelName: String
    ): Flowable<BasicResultV5<List<BookList>>>

    /**
     * The data type is nullable, so a successful reply may still hand the caller null.
     */
    @GET("book/home_category")
    fun homeCategoryConfig(): Flowable<BasicResultV5<List<BookCateItemConfig>?>>

    @GET("book/refresh_list")
    fun requestRefreshBookList(@Query("channel_name") channelName: String): Flowable<BasicResultV5<List<BookList>>>

    /**
     * Gives the categories of one rank channel; requestBookRankList takes the same channel name
     * plus one chosen category.
     */
    @GET("book/rank_config")
    fun requestBookRankCateConfig(@Query("rank_channel_name") rankChannelName: String): Flowable<BasicResultV5<BookRankConfig>>

    /**
     * subcategory is a single String, not a list, and all four values are required.
     */
    @GET("book/rank_list")
    fun requestBookRankList(
        @Query("rank_channel_name") rankChannelName: String,
        @Query("primary_category") primaryCategory: String,
        @Query("subcategory") subcategory: String,
        @Query("place") place: String
    ): Flowable<BasicResultV5<List<BookList>>>

    @GET("book/search")
    fun requestSearchBookList(
        @Query("search_word") search_word: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Flowable<BasicResultV5<List<BookList>>>

    @GET("book/search_config")
    fun requestSearchPageConfig(): Flowable<BasicResultV5<SearchPageConfig>>

    /**
     * All eight values are sent on every call. An empty String becomes an empty query value rather
     * than being left out, so the server always receives each key.
     */
    @GET("book/category_search")
    fun requestCategorySearch(
        @Query("category_channel") categoryChannel: String,
        @Query("module_name") moduleName: String,
        @Query("first_category") firstCategory: String,
        @Query("second_category") secondCategory: String,
        @Query("serial_status") serialStatus: String,
        @Query("search_channel") categorySearchChannel: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Flowable<BasicResultV5<List<BookList>>>

    /**
     * Takes the same four filters as requestBookCityGuessList, which adds page and page_size and
     * returns Book items instead of BookCityListItem entries.
     */
    @GET("book/city_recommend")
    fun requestBookCityRecommend(
        @Query("channel_name") channelName: String,
        @Query("update_status") updateStatus: String,
        @Query("word_count_pref") wordCountPref: String,
        @Query("gender_pref") genderPref: String,
        @Query("publication_filters") publicationFilters: String
    ): Flowable<BasicResultV5<List<BookCityListItem>>>

    @GET("book/guess_list")
    fun requestBookCityGuessList(
        @Query("channel_name") channelName: String,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("update_status") updateStatus: String,
        @Query("word_count_pref") wordCountPref: String,
        @Query("gender_pref") genderPref: String,
        @Query("publication_filters") publicationFilters: String
    ): Flowable<BasicResultV5<List<Book>>>

    /**
     * The reply data is ignored as Any; only the wrapper tells whether the report went through.
     */
    @FormUrlEncoded
    @POST("book/report")
    fun requestNovelReport(
        @Field("tag") tag: String,
        @Field("content") content: String,
        @Field("book_id") bookId: String
    ): Flowable<BasicResultV5<Any>>

    // ---------- 阅读、听书任务 ----------

    @GET("task/book")
    fun requestBookTask(@Query("book_id") book_id: String): Flowable<BasicResultV5<BookTaskInfo>>

    /**
     * The suspend calls here and below return the wrapper itself rather than a Flowable, so they
     * must run in a coroutine. They throw on network or HTTP failure and give null for an empty
     * body.
     */
    @GET("task/listen")
    suspend fun requestListenerTasks(@Query("book_id") bookId: String): BasicResultV5<BookTaskInfo>?

    @FormUrlEncoded
    @POST("task/listen/report")
    suspend fun reportBookListenerTime(@Field("book_id") bookId: String): BasicResultV5<ReadTaskReport>?

    @FormUrlEncoded
    @POST("task/read/report")
    suspend fun reportBookReadTime(@Field("book_id") bookId: String): BasicResultV5<ReadTaskReport>?

    // ---------- 用户、账户 ----------

    @GET("app/config")
    fun appConfig(): Flowable<BasicResultV5<AppConfig>>

    @GET("media/config")
    fun requestMediaConfig(): Flowable<BasicResultV5<MediaPlatformConfig>>

    @GET("app/update")
    fun requestApplicationUpdate(): Flowable<BasicResultV5<ApplicationUpdate>>

    /**
     * Parses into UserAccount, whose property names match the JSON keys directly.
     */
    @GET("user/info")
    fun requestUserInfo(): Flowable<BasicResultV5<UserAccount>>

    /**
     * Answers with BasicResultV4, as the two recharge calls do, not BasicResultV5. All three
     * fields are nullable, and Retrofit leaves a null Field out of the form.
     */
    @FormUrlEncoded
    @POST("user/login_third")
    fun loginThird(
        @Field("login_type") login_type: Int?,
        @Field("platform") platform: String?,
        @Field("open_id") open_id: String?
    ): Flowable<BasicResultV4<User>>

    /**
     * logout, logoff and clean are POSTs with no fields or body; they differ only in their path.
     */
    @POST("user/logout")
    fun requestLogout(): Flowable<BasicResultV5<Any>>

    @POST("user/logoff")
    fun requestLogoff(): Flowable<BasicResultV5<Any>>

    @POST("user/clean")
    fun requestCleanUser(): Flowable<BasicResultV5<Any>>

    @POST("user/sign_remind")
    fun reportSignCalendarRemind(): Flowable<BasicResultV5<Any>>

    /**
     * Both device calls answer with TFDeviceInt, which declares no properties, so only the wrapper
     * carries information.
     */
    @POST("device/collect")
    fun deviceCollect(): Flowable<BasicResultV5<TFDeviceInt>>

    @POST("device/tf_did")
    fun requestTfDidByServer(): Flowable<BasicResultV5<TFDeviceInt>>

    @FormUrlEncoded
    @POST("device/risk")
    fun reportDeviceRisk(@Field("body") body: String): Flowable<BasicResultV5<Any>>

    @GET("config/roi10")
    fun roi10Config(): Flowable<BasicResultV5<SimpleMobRoi10Config>>

    // ---------- 金币、提现、支付 ----------

    @GET("coin/list")
    fun requestCoinList(@Query("page") page: Int, @Query("page_size") pageSize: Int): Flowable<BasicResultV5<IncomeDetail>>

    @POST("coin/exchange")
    suspend fun requestCoinExchange(): BasicResultV5<ExchangeResult>?

    @FormUrlEncoded
    @POST("withdraw")
    fun requestWithdraw(
        @Field("amount") amount: String?,
        @Field("openid") openid: String?
    ): Flowable<BasicResultV5<WithdrawResponse>>

    @GET("withdraw/config")
    fun requestWithdrawConfig(): Flowable<BasicResultV5<WithdrawConfig>>

    @GET("withdraw/small_task")
    fun requestSmallWithdrawTaskConfig(@Query("position") position: String): Flowable<BasicResultV5<SmallWithdrawConfig>>

    @GET("withdraw/video_draw")
    fun requestVideoDrawConfig(): Flowable<BasicResultV5<TaskCenterItem>>

    /**
     * rechargeAliPay and rechargeWXPay post a caller-built map to the same recharge path. They
     * differ only in the order type parsed from the reply, so the caller must pick the one that
     * matches the payment in the map. Retrofit rejects a null value in a FieldMap, so every entry
     * must be non-null.
     */
    @FormUrlEncoded
    @POST("recharge")
    fun rechargeAliPay(@FieldMap params: MutableMap<String, Any?>): Flowable<BasicResultV4<AliPayPlaceOrder>>

    @FormUrlEncoded
    @POST("recharge")
    fun rechargeWXPay(@FieldMap params: MutableMap<String, Any?>): Flowable<BasicResultV4<WXPayPlaceOrder>>

    @GET("vip/center")
    fun vipCenterConfig(): Flowable<BasicResultV5<VipCenterConfig>>

    // ---------- 奖励、任务中心 ----------

    @FormUrlEncoded
    @POST("reward/common")
    fun commonReward(
        @Field("action") action: String,
        @Field("order_id") orderId: String? = null,
        @Field("pkg_name") pkgName: String? = null
    ): Flowable<BasicResultV5<CommonReward>>

    /**
     * All three reward calls post to reward/common with an action. commonReward adds order_id and
     * pkg_name, which are left out when null. The other two send content, and requestCommonReward
     * does so as a suspend call.
     */
    @FormUrlEncoded
    @POST("reward/common")
    fun commonAdReward(@Field("action") action: String, @Field("content") content: String?): Flowable<BasicResultV5<CommonReward>>

    @FormUrlEncoded
    @POST("reward/common")
    suspend fun requestCommonReward(
        @Field("action") rewardAction: String,
        @Field("content") mapJsonStr: String?
    ): BasicResultV5<CommonReward>?

    @GET("task/center")
    fun requestTaskCenter(): Flowable<BasicResultV5<TaskCenter>>

    @GET("task/sign")
    fun requestSignConfig(): Flowable<BasicResultV5<SignConfig>>

    @GET("task/bubble")
    fun requestTaskCenterBubble(): Flowable<BasicResultV5<List<TaskCenterItem>>>

    @GET("task/drink")
    fun taskDrink(): Flowable<BasicResultV5<CloneTaskCenterWaterConfigWrap>>

    @GET("task/meals")
    fun taskThreeMeals(): Flowable<BasicResultV5<List<DinnerTaskItem>>>

    @GET("task/material_retention")
    suspend fun requestMaterialRetention(@Query("package_name") packageName: String): BasicResultV5<MaterialRetention>?

    @GET("task/material")
    suspend fun requestMaterialTask(@Query("type") type: Int, @Query("packages") mapJsonStr: String): BasicResultV5<TaskCenterItem>?

    companion object {
        // The last built proxy, paired with its key: the URL and proxy switch joined by '|'. It is
        // null until requestService is first read.
        private var service: Pair<String, ApiService>? = null

        /**
         * 按当前服务地址创建，地址或调试页的代理开关变化后重建
         */
        val requestService: ApiService
            // Synchronized on the companion, so two threads never build at once and no read sees
            // service while it is half-replaced.
            @Synchronized get() {
                // Read on every access, so a new system property or debug URL applies from the
                // next call.
                val url = Config.baseUrl
                val disableProxy = DebugSpUtils.disableProxy.value
                // Example: base URL B with the proxy switch off gives the key "B|false", and a
                // later read with the same key returns the cached proxy. Turning the switch on
                // makes the key "B|true", which falls through to a rebuild.
                service?.takeIf { it.first == "$url|$disableProxy" }?.let { return it.second }
                // Each rebuild makes a new OkHttpClient; with disableProxy set, it uses
                // Proxy.NO_PROXY and ignores the system proxy. Retrofit's baseUrl throws when a
                // URL with a path does not end in '/', so Config.baseUrl must keep that form.
                return Retrofit.Builder()
                    .baseUrl(url)
                    .client(OkHttpClient.Builder().apply { if (disableProxy) proxy(Proxy.NO_PROXY) }.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService::class.java)
                    .also { service = "$url|$disableProxy" to it }
            }
    }
}

/**
 * requestBookInfo 的 data
 */
class BookInfoWrap {
    /**
     * Gson reads the JSON key bookInfo because there is no SerializedName, and the value stays
     * null when the key is absent.
     */
    val bookInfo: ZhuiShuBook? = null
}
