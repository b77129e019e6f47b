/*
 * Schedules device risk reports that post the collected risk JSON through
 * ApiService.reportDeviceRisk. Each entry point hands work to one daemon scheduler thread, while
 * request results arrive on an RxJava io thread. The reporting flag keeps at most one report in
 * flight across both threads. onAppReady arms a single delayed report that needs consent,
 * onSmIdAvailable adds a catch-up report once a report has started in this process, and failures
 * step through the retry delay table.
 */
package com.talrovan.reader.helper.riskcheck

import com.torbebex.basic.BasicApplication
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.util.sp.SPUtils
import com.renrezo.base.utils.YouthLogger
import com.talrovan.reader.app.LauncherHelper
import com.ishumei.smantifraud.SmAntiFraud
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 设备风控信息上报调度器。
 *
 * 所有上报都在单线程 [scheduler] 上执行：
 * - [triggerReport]：立即上报一次
 * - [onAppReady]：进程内只安排一次，延迟 15 秒后在已同意时上报
 * - [onSmIdAvailable]：本进程已开始首报后 smId 才到达时补报
 * - 同时只允许一个 [doReport] 进行（[reporting] CAS）
 * - 上报失败按 60s → 10min → 1h 重试，全部失败后放弃
 */
object DeviceRiskReportScheduler {

    private const val TAG = "DeviceRisk"

    // app_ready 后首次上报的延迟（秒）
    private const val APP_READY_DELAY_SECONDS = 15L
    // 网络/服务器失败重试退避（秒）：60s → 10min → 1h。3 次后放弃。
    private val RETRY_DELAYS_SECONDS = longArrayOf(60, 600, 3600)

    // 同时只能一个 doReport 在飞
    private val reporting = AtomicBoolean(false)
    // onAppReady 只安排一次
    private val appReadyScheduled = AtomicBoolean(false)
    // 本进程是否已开始过 doReport，决定 smId 晚到时是否补报
    private val firstReportStarted = AtomicBoolean(false)
    // 失败重试计数（成功或重试用尽时清零）
    private val retryCount = AtomicInteger(0)
    // 最近一次上报采集前已可用的 smId
    @Volatile
    private var lastReportSmId: String? = null

    // 单线程调度器：所有上报任务串行执行
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "${TAG}-Scheduler").apply { isDaemon = true }
    }

    /**
     * 在调度线程上立即执行一次上报。
     * @param reason 触发原因，用于日志区分来源
     */
    fun triggerReport(reason: String) {
        // Does not check consent. If a report is already in flight, doReport drops this call.
        scheduler.execute { doReport(reason) }
    }

    /**
     * 延迟 15 秒后按同意状态发起上报。
     * 同进程至多 schedule 一次。
     */
    fun onAppReady() {
        // The compare-and-set makes repeat calls no-ops from any thread. The flag is never reset,
        // so only the first call ever arms the timer.
        if (!appReadyScheduled.compareAndSet(false, true)) return
        log("onAppReady scheduled +${APP_READY_DELAY_SECONDS}s, consent=${hasConsent()}")
        scheduler.schedule(
            { onAppReadyTimer() },
            APP_READY_DELAY_SECONDS,
            TimeUnit.SECONDS
        )
    }

    /**
     * 数美 smId 可用时调用（为空白则忽略），在调度线程上判断：
     * - sm_id 已随历史上报过：跳过
     * - 本进程尚未首报：跳过，由 app_ready 的上报带上 sm_id
     * - 本进程已首报：触发一次补报
     *
     * @param smId 数美设备 ID，仅用于判断是否触发
     */
    fun onSmIdAvailable(smId: String?) {
        if (smId.isNullOrBlank()) return
        scheduler.execute {
            try {
                // This is a persisted flag, so it stays set across restarts once a report that
                // carried an smId succeeded.
                if (SPUtils.deviceRiskSmIdReported.value) {
                    log("onSmIdReady: sm_id 已随历史上报过，skip（数美重复回调，无副作用）")
                    return@execute
                }
                if (!firstReportStarted.get()) {
                    log("onSmIdReady: 本进程尚未首报，待 app_ready 报文带上 sm_id，skip")
                    return@execute
                }
                log("onSmIdReady: 首报缺 sm_id，触发补报")
                // If another report is in flight, doReport returns at once and this catch-up is
                // lost. After a success, onPostResult checks again and can queue another catch-up.
                doReport("sm_late")
            } catch (t: Throwable) {
                log("onSmIdReady error: $t")
            }
        }
    }

    // 日志入口，当前不输出任何内容
    @Synchronized
    private fun log(message: String) {
    }

    /**
     * app_ready 定时触发：已同意时上报，失败由 [scheduleRetry] 重试。
     */
    private fun onAppReadyTimer() {
        log("app_ready timer fired, consent=${hasConsent()}")
        try {
            // Without consent, no report and no retry are scheduled. onAppReady cannot re-arm, so
            // this process then reports only through triggerReport.
            if (!hasConsent()) return
            doReport("app_ready")
        } catch (t: Throwable) {
            log("onAppReady error: $t")
        }
    }

    // 组装最新全量 JSON 并提交上报；reporting CAS 串行兜底，reason 仅用于日志。
    // 在此标记 firstReportStarted，覆盖所有触发路径
    private fun doReport(reason: String) {
        // Returns without queuing anything while another report holds the flag, so overlapping
        // triggers merge into the one already running.
        if (!reporting.compareAndSet(false, true)) return
        // Set before collection, so an smId that arrives during this report leads to a catch-up
        // report instead of a skip.
        firstReportStarted.set(true)
        // Read before collection, so a success marks smId as reported only if the ID existed at
        // this moment.
        lastReportSmId = getDeviceIdIfReady()
        log("[$reason] doReport start")

        try {
            val startAt = System.currentTimeMillis()
            val body = DeviceRiskInfoCollector.collect(BasicApplication.application) // 全量字段
            val cost = System.currentTimeMillis() - startAt
            log("[$reason] collect done in ${cost}ms, fields=${body.size()}")
            // 调试页「复制上报报文」读取最近一次报文
            SPUtils.deviceRiskLastReportBody.value = body.toString()
            // The request result is handled on the io thread. reporting stays true until
            // onPostResult or onPostError clears it.
            ApiService.requestService.reportDeviceRisk(body.toString())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Consumer { result -> onPostResult(reason, result) },
                    Consumer { throwable -> onPostError(reason, throwable) }
                )
        } catch (t: Throwable) {
            // 采集或发起请求异常：重置 reporting 并进入重试，避免阻塞后续上报
            log("[$reason] collect error: $t")
            YouthLogger.errorThrowable(TAG, t)
            // Cleared before scheduleRetry so that the retried doReport can take the flag.
            reporting.set(false)
            scheduleRetry(reason)
        }
    }

    // 处理上报响应结果：成功时重置重试计数，失败时进入指数退避重试流程。
    private fun onPostResult(reason: String, result: BasicResultV5<*>?) {
        // A null result counts as failure and goes into the retry path.
        val success = result != null && result.checkRequestSuccess()
        log("[$reason] post result: success=$success, code=${result?.code}, msg=${result?.msg}")
        if (success) {
            onReportSuccess()
        } else {
            scheduleRetry(reason)
        }
        // Cleared after scheduleRetry. The earliest retry runs 60 s later, so it finds the flag
        // free.
        reporting.set(false)
        // Reads the ID again on the io thread. If smId became ready only after collection, the
        // flag is still false, and this queues a catch-up report on the scheduler.
        if (success && !SPUtils.deviceRiskSmIdReported.value) onSmIdAvailable(getDeviceIdIfReady())
    }

    // 处理请求异常：记录原因并进入重试流程。
    private fun onPostError(reason: String, throwable: Throwable) {
        log("[$reason] post error: $throwable")
        scheduleRetry(reason)
        reporting.set(false)
    }

    // 记录上报失败原因，按 RETRY_DELAYS_SECONDS 退避调度下次重试。
    // firstReportStarted 不重置
    private fun scheduleRetry(reason: String) {
        // Worked example: failures one to three read n = 0, 1 and 2 and wait 60 s, 600 s and 3600
        // s. The fourth failure reads 3 and gives up.
        val n = retryCount.getAndIncrement()
        if (n >= RETRY_DELAYS_SECONDS.size) {
            // 全部重试失败：重置计数并放弃
            retryCount.set(0)
            log("[$reason] report failed after all retries, give up until next cold start")
            return
        }
        val delay = RETRY_DELAYS_SECONDS[n]
        log("[$reason] report failed, retry in ${delay}s")
        scheduler.schedule({ retryReport() }, delay, TimeUnit.SECONDS)
    }

    // 重试定时器触发后的执行方法，重新调用 doReport 尝试上报。
    private fun retryReport() {
        doReport("retry")
    }

    // 判断当前用户是否同意隐私政策，作为上报的前置条件。
    private fun hasConsent(): Boolean {
        // Same category value that ZnApplication checks before calling
        // LauncherHelper.initialMainProcess.
        return CommonParamsUtil.category == 1
    }

    /**
     * @return 数美 SDK 初始化完成后返回其设备 ID，否则返回 null
     */
    private fun getDeviceIdIfReady(): String? =
        if (LauncherHelper.initialedSM) SmAntiFraud.getDeviceId() else null

    /**
     * 上报成功后的处理逻辑，负责标记上报状态、重置重试计数并记录日志。
     */
    private fun onReportSuccess() {
        // The flag is set only if the SDK had an ID when the report was collected. Otherwise a later
        // onSmIdAvailable can still trigger a catch-up report.
        val smId = lastReportSmId
        // Once this is true, later onSmIdAvailable calls and the check after a successful post
        // both skip catch-up reports.
        if (!smId.isNullOrBlank()) SPUtils.deviceRiskSmIdReported.value = true
        retryCount.set(0)
        log("report success")
    }

}
