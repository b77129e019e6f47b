/*
 * Wraps the app's remote calls as RxJava Flowables, so each request reaches callers as a stream
 * they subscribe to. Most methods pass their arguments straight to ApiService.requestService and
 * return its stream unchanged. A few build their own streams or reshape the reply. Chapter text
 * comes through an OpenAPIGenerator callback, which fetchChapterContent turns into at most one
 * emission followed by completion or an error. Book catalogs are mapped from the ZhuiShu reply
 * into a Catalog by buildCatalogFromNet, and the two recharge calls build a parameter map before
 * sending. Callers reach the one shared instance through getInstance, because the constructor is
 * private.
 */
package com.mitabex.basic.net.repository

import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.bean.User
import com.mitabex.basic.bean.ApplicationUpdate
import com.mitabex.basic.bean.BasicResult
import com.mitabex.basic.bean.Catalog
import com.mitabex.basic.bean.CloneTaskCenterWaterConfigWrap
import com.mitabex.basic.bean.DinnerTaskItem
import com.mitabex.basic.bean.ZhuiShuCatalog
import com.mitabex.basic.bean.user.BasicResultV4
import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.db.repository.LocalRequestRepository
import com.mitabex.basic.ext.toChapterFromZhuiShu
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
import com.mitabex.basic.model.SearchPageConfig
import com.mitabex.basic.model.SimpleMobRoi10Config
import com.mitabex.basic.model.TFDeviceInt
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.model.UserAccount
import com.mitabex.basic.model.VipCenterConfig
import com.mitabex.basic.model.WXPayPlaceOrder
import com.mitabex.basic.model.WithdrawConfig
import com.mitabex.basic.model.WithdrawResponse
import com.mitabex.basic.net.api.service.ApiService
import com.zsyd.openapi.OpenAPICallback
import com.zsyd.openapi.OpenAPIGenerator
import com.zsyd.openapi.model.OpenAPIError
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import java.net.URLEncoder

/**
 * Keeps no fields outside its companion, so a single instance can be shared by every caller.
 */
class InternetV2RequestRepository private constructor(){

    /**
     * 加载章节内容 V2
     */
    fun requestChapterContent(dtChapter: Chapter): Flowable<BasicResult<Chapter>> {
        // A null or empty url never reaches the network. Instead the stream emits a code -1
        // result, so subscribers must check code rather than wait for onError in this case.
        return if (dtChapter.url.isNullOrEmpty()) {
            Flowable.create({ emitter ->
                emitCatalogError(dtChapter, emitter)
            }, BackpressureStrategy.BUFFER)
        } else {
            Flowable.create({ emitter ->
                fetchChapterContent(dtChapter, emitter)
            }, BackpressureStrategy.BUFFER)
        }
    }

    /**
     * The chapter url is URL-encoded before it is passed to getChapter. On success the fetched
     * text is written into the caller's own Chapter object, which is then emitted with code 0, and
     * the stream completes. Once the subscriber has cancelled, neither callback emits anything, so
     * a late reply is dropped without notice.
     */
    private fun fetchChapterContent(dtChapter: Chapter, emitter: FlowableEmitter<BasicResult<Chapter>>) {
        OpenAPIGenerator.getInstance().getChapter(URLEncoder.encode(dtChapter.url), object : OpenAPICallback<com.zsyd.openapi.model.Chapter> {
            override fun onResult(onResult: com.zsyd.openapi.model.Chapter?) {
                // A null result counts as a failure and reaches the subscriber as a
                // NullPointerException through onError, not as a code -1 result.
                if (onResult != null && emitter.isCancelled.not()) {
                    dtChapter.content = onResult.content
                    emitter.onNext(BasicResult<Chapter>().apply {
                        code = 0
                        data = dtChapter
                    })
                    emitter.onComplete()
                } else if (emitter.isCancelled.not()) {
                    emitter.onError(NullPointerException("Chapter is null"))
                }
            }

            override fun onError(onError: OpenAPIError?) {
                // 处理错误
                if (emitter.isCancelled.not()) {
                    // When the SDK error or its message is null, the subscriber receives a
                    // Throwable whose message is "Unknown error".
                    emitter.onError(Throwable(onError?.message?:"Unknown error"))
                }
            }
        })
    }

    /**
     * Reports a missing chapter url as a normal item rather than an error: code -1, msg "catalog
     * error", and the unchanged chapter as data, followed by completion.
     */
    private fun emitCatalogError(dtChapter: Chapter, emitter: FlowableEmitter<BasicResult<Chapter>>) {
        // 发送错误结果
        emitter.onNext(BasicResult<Chapter>().apply {
            code = -1
            msg = "catalog error"
            data = dtChapter
        })
        emitter.onComplete()
    }

    /**
     * 获取书籍目录
     */
    fun requestBookCatalog(bookId: String, catalogId: String, catalogLink: Int): Flowable<BasicResult<Catalog>> {
        // The raw V5 reply is converted into the BasicResult<Catalog> shape, so subscribers never
        // handle the ZhuiShu catalog type directly.
        return ApiService.requestService
            .requestBookCatalog(bookId, catalogId, catalogLink)
            .map { buildCatalogFromNet(bookId, catalogId, it) }
    }

    companion object {
        /**
         * Filled lazily by getInstance on first use and returned on every later call.
         */
        private var instance: InternetV2RequestRepository? = null
        fun getInstance(): InternetV2RequestRepository {
            // The first null test skips the lock once the instance exists. The second test, inside
            // the lock, stops two threads that both saw null from each creating an instance.
            return instance ?: synchronized(LocalRequestRepository::class.java) {
                instance ?: InternetV2RequestRepository().also { instance = it }
            }
        }

        /**
         * Always returns code 0, even when resp carries no data; in that case the catalog has an
         * empty chapter list.
         */
        private fun buildCatalogFromNet(bookId: String, catalogId: String, resp: BasicResultV5<ZhuiShuCatalog>): BasicResult<Catalog> {
            return BasicResult<Catalog>().apply {
                code = 0
                msg = "catalog from net"
                data = Catalog().apply {
                    this.bookId = bookId
                    this.catalogId = catalogId
                    // Null entries in the reply are skipped, but index is the position in the
                    // original list. For chapters [a, null, b], the result holds two chapters
                    // built with indices 0 and 2. A missing data or chapter list gives an empty
                    // ArrayList.
                    this.chapters =
                        (resp.data?.chapters?.mapIndexedNotNull { index, chapter ->
                            chapter?.let {
                                it.toChapterFromZhuiShu(
                                    bookId,
                                    catalogId,
                                    index
                                )
                            }
                        }?.toMutableList() ?: arrayListOf()) as ArrayList<Chapter>
                    // chapterCount takes chaptersCount from the reply and falls back to 0 when
                    // data or the count is null. It is not computed from the mapped list, so with
                    // [a, null, b] and a server count of 3, chapters holds 2 items while
                    // chapterCount is 3.
                    this.chapterCount = if (chapters == null) { 0 } else { resp.data?.chaptersCount ?: 0 }
                }
            }
        }
    }

    /**
     * 获取阅读偏好配置信息
     */
    fun requestReadPreference(): Flowable<BasicResultV5<List<BookReadPreferenceConfig>>> {
        return ApiService.requestService.requestReadPreference()
    }

    /**
     * 新书/完结/...
     *
     * @param modelName 节点模块名称
     * @param channelName 阅读偏好
     */
    fun requestBookModelList(modelName: String, channelName: String): Flowable<BasicResultV5<List<BookList>>> {
        // Both names are passed through unchanged; which list they select is decided by the
        // service.
        return ApiService.requestService.requestBookModelList(modelName, channelName)
    }

    /**
     * 获取首页分类配置
     */
    fun requestHomeCategoryConfig(): Flowable<BasicResultV5<List<BookCateItemConfig>?>> {
        return ApiService.requestService.homeCategoryConfig()
    }

    /**
     * 获取摇钱树收益明细
     */
    fun requestCoinList(page: Int, pageSize: Int): Flowable<BasicResultV5<IncomeDetail>> {
        return ApiService.requestService.requestCoinList(page, pageSize)
    }

    /**
     * 获取搜索页配置信息
     */
    fun requestSearchPageConfig(): Flowable<BasicResultV5<SearchPageConfig>> {
        return ApiService.requestService.requestSearchPageConfig()
    }

    /**
     * 刷新
     */
    fun requestRefreshBookList(channelName: String): Flowable<BasicResultV5<List<BookList>>> {
        return ApiService.requestService.requestRefreshBookList(channelName)
    }

    /**
     * 排行配置
     */
    fun requestBookRankCateConfig(rankChannelName: String): Flowable<BasicResultV5<BookRankConfig>> {
        return ApiService.requestService.requestBookRankCateConfig(rankChannelName)
    }

    /**
     * 根据搜索词搜索书籍
     */
    fun requestSearchBookList(
        searchWord: String,
        page: Int = 1,
        pageSize: Int = 10
    ): Flowable<BasicResultV5<List<BookList>>> {
        // Named arguments map searchWord onto the service's search_word parameter. Without
        // explicit values, page 1 with ten results per page is requested.
        return ApiService.requestService.requestSearchBookList(
            search_word = searchWord,
            page = page,
            pageSize = pageSize
        )
    }

    /**
     * 根据排行分类条件获取对应书籍集合
     */
    fun requestBookRankList(rankChannelName: String,primaryCategory: String, subcategory: String, place: String): Flowable<BasicResultV5<List<BookList>>> {
        // The four filter strings are passed positionally, so their order here must match the
        // service method's parameter order.
        return ApiService.requestService.requestBookRankList(rankChannelName, primaryCategory, subcategory, place)
    }

    /**
     * 根据书籍分类条件获取对应书籍集合
     */
    fun requestCategorySearch(
        categoryChannel: String,
        moduleName: String,
        firstCategory: String,
        secondCategory: String,
        serialStatus: String,
        categorySearchChannel: String,
        page: Int = 1,
        pageSize: Int = 10
    ): Flowable<BasicResultV5<List<BookList>>> {
        // Arguments are forwarded by position, so reordering the parameters here or in the service
        // shifts values into the wrong fields. page defaults to 1 and pageSize to 10.
        return ApiService.requestService.requestCategorySearch(
            categoryChannel,
            moduleName,
            firstCategory,
            secondCategory,
            serialStatus,
            categorySearchChannel,
            page,
            pageSize
        )
    }

    /**
     * 获取图书城搜索推荐
     */
    fun requestBookCityRecommend(
        channelName: String,
        updateStatus: String = "",
        wordCountPref: String = "",
        genderPref: String = "",
        publicationFilters: String = ""
    ): Flowable<BasicResultV5<List<BookCityListItem>>> {
        // Filters the caller leaves out are passed as empty strings, not omitted.
        return ApiService.requestService.requestBookCityRecommend(
            channelName = channelName,
            updateStatus = updateStatus,
            wordCountPref = wordCountPref,
            genderPref = genderPref,
            publicationFilters = publicationFilters
        )
    }

    fun requestLogoff(): Flowable<BasicResultV5<Any>> {
        return ApiService.requestService.requestLogoff()
    }

    fun requestLogout(): Flowable<BasicResultV5<Any>> {
        return ApiService.requestService.requestLogout()
    }

    /**
     * 用户反馈
     *
     */
    fun requestNovelReport(
        tag: String,
        content: String,
        bookId: String
    ): Flowable<BasicResultV5<Any>> {
        return ApiService.requestService.requestNovelReport(tag, content, bookId)
    }

    /**
     * 应该配置信息
     *
     */
    fun requestAppConfig(): Flowable<BasicResultV5<AppConfig>> {
        return ApiService.requestService.appConfig()
    }

    /**
     * 用户信息
     *
     */
    fun requestUserInfo(): Flowable<BasicResultV5<UserAccount>> {
        return ApiService.requestService.requestUserInfo()
    }

    /**
     * 提现
     */
    fun requestWithdraw(
        amount: String?,
        openid: String?
    ): Flowable<BasicResultV5<WithdrawResponse>> {
        // amount and openid may be null and are passed on as they are, under named parameters.
        return ApiService.requestService.requestWithdraw(
            amount = amount,
            openid = openid
        )
    }

    /**
     * 提现规则
     */
    fun requestWithdrawConfig(): Flowable<BasicResultV5<WithdrawConfig>> {
        return ApiService.requestService.requestWithdrawConfig()
    }

    /**
     * 检查更新
     */
    fun requestApplicationUpdate(): Flowable<BasicResultV5<ApplicationUpdate>> {
        return ApiService.requestService.requestApplicationUpdate()
    }

    fun requestBookTask(bookId: String): Flowable<BasicResultV5<BookTaskInfo>> {
        // The book id is passed under the service's book_id parameter name.
        return ApiService.requestService.requestBookTask(book_id = bookId)
    }

    /**
     * 获取任务中心气泡
     */
    fun requestTaskCenterBubble(): Flowable<BasicResultV5<List<TaskCenterItem>>> {
        return ApiService.requestService.requestTaskCenterBubble()
    }

    fun loginThird(
        login_type: Int?,
        platform: String?,
        open_id: String?
    ): Flowable<BasicResultV4<User>> {
        return ApiService.requestService.loginThird(
            login_type = login_type,
            platform = platform,
            open_id = open_id
        )
    }

    /**
     * Makes the same loginThird service call with the same three arguments as loginThird above, so
     * both methods issue an identical request.
     */
    fun loginThirdAccount(
        login_type: Int?,
        platform: String?,
        open_id: String?
    ): Flowable<BasicResultV4<User>> {
        return ApiService.requestService.loginThird(
            login_type = login_type,
            platform = platform,
            open_id = open_id
        )
    }

    /**
     * 打开签到弹窗上报
     */
    fun reportSignCalendarRemind(): Flowable<BasicResultV5<Any>> {
        return ApiService.requestService.reportSignCalendarRemind()
    }

    /**
     * 获取设备
     */
    fun deviceCollect(): Flowable<BasicResultV5<TFDeviceInt>> {
        return ApiService.requestService.deviceCollect()
    }

    /**
     * 获取设备
     */
    fun requestTfDidByServer(): Flowable<BasicResultV5<TFDeviceInt>> {
        return ApiService.requestService.requestTfDidByServer()
    }


    /**
     * 阅读偏好设置
     */
    fun updateReadPreference(prefConfigJson: String): Flowable<BasicResultV5<Any>> {
        return ApiService.requestService.updateReadPreference(prefConfigJson)
    }

    /**
     * 热点配置
     */
    fun requestRoi10Config(): Flowable<BasicResultV5<SimpleMobRoi10Config>> {
        return ApiService.requestService.roi10Config()
    }

    /**
     * 支付宝支付
     *
     * @param goodsId 商品id
     * @param is_sign 是否引导签到 1是0否
     */
    fun rechargeAliPay(goodsId: String, is_sign: Int): Flowable<BasicResultV4<AliPayPlaceOrder>> {
        // A LinkedHashMap keeps the entries in insertion order. pay_type is fixed at 1 for this
        // method, and is_sign is converted to text, so 1 becomes "1".
        val bookHashMap: MutableMap<String, Any?> = LinkedHashMap()
        bookHashMap["pay_type"] = 1
        bookHashMap["goods_id"] = goodsId
        bookHashMap["is_sign"] = is_sign.toString()
        return ApiService.requestService.rechargeAliPay(bookHashMap)
    }

    /**
     * 支微信支付
     *
     * @param goodsId 商品id
     * @param is_sign 是否引导签到 1是0否
     */
    fun rechargeWXPay(goodsId: String, is_sign: Int): Flowable<BasicResultV4<WXPayPlaceOrder>> {
        // Builds the same map as rechargeAliPay except that pay_type is 2. The two calls otherwise
        // differ only in the service method and the result type.
        val bookHashMap: MutableMap<String, Any?> = LinkedHashMap()
        bookHashMap["pay_type"] = 2
        bookHashMap["goods_id"] = goodsId
        bookHashMap["is_sign"] = is_sign.toString()
        return ApiService.requestService.rechargeWXPay(bookHashMap)
    }

    /**
     * 获取余额等相关信息
     */
    fun requestVipCenterConfig(): Flowable<BasicResultV5<VipCenterConfig>> {
        return ApiService.requestService.vipCenterConfig()
    }

    /**
     * 激励加金币
     */
    fun commonAdReward(action: String, content: String? = ""): Flowable<BasicResultV5<CommonReward>> {
        // content defaults to an empty string, so leaving it out passes "" rather than null.
        return ApiService.requestService.commonAdReward(action, content)
    }

    /**
     * 通用加币
     */
    fun commonReward(action: String): Flowable<BasicResultV5<CommonReward>> {
        return ApiService.requestService.commonReward(action)
    }

    /**
     * 通用加币
     */
    fun commonRewardForOrder(action: String, orderId: String? = "", pkgName: String? = null): Flowable<BasicResultV5<CommonReward>> {
        // Calls a three-argument form of the service's commonReward, whereas commonReward above
        // passes only action. orderId defaults to "" and pkgName to null.
        return ApiService.requestService.commonReward(action, orderId, pkgName)
    }

    /**
     * 获取喝水任务
     */
    fun requestTaskDrink(): Flowable<BasicResultV5<CloneTaskCenterWaterConfigWrap>> {
        // The wrapped drink-task config is returned exactly as the service delivers it; unwrapping
        // is left to the subscriber.
        return ApiService.requestService.taskDrink()
    }

    /**
     * 获取三餐任务
     */
    fun requestTaskThreeMeals(): Flowable<BasicResultV5<List<DinnerTaskItem>>> {
        // Returns the meal-task list stream from the service without mapping or filtering, so an
        // empty or null list reaches the subscriber as delivered.
        return ApiService.requestService.taskThreeMeals()
    }
}
