/*
 * Builds a debug screen that shows user, device and version identifiers and wires its buttons and
 * switches to debug actions: copying that text, writing and logging a clip token, wiping the user
 * and relaunching, triggering and copying a device risk report, flipping two debug preferences,
 * and saving a book as a text file. The book download runs as one RxJava chain: book info, then
 * catalog, then each chapter in catalog order, with text appended on an IO thread and the file
 * opened on the main thread. Download subscriptions live in one CompositeDisposable that onDestroy
 * clears.
 */
package com.calmeno.novel.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.core.content.FileProvider

import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.extensions.postMainDelayed
import com.mitabex.basic.ext.toBookFromZhuiShu
import com.mitabex.basic.ext.logd
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import com.mitabex.basic.util.ClipTokenUtils
import com.mitabex.basic.util.CommonUtil
import com.mitabex.basic.util.sp.DebugSpUtils
import com.mitabex.basic.util.sp.PreferencesUtil
import com.mitabex.basic.util.sp.SPUtils
import com.renrezo.base.BaseActivity
import com.renrezo.base.utils.DeviceIdProvider
import com.renrezo.base.utils.ToastUtil
import com.talrovan.reader.databinding.ActivityDebugBinding
import com.talrovan.reader.helper.riskcheck.DeviceRiskReportScheduler
import com.ishumei.smantifraud.SmAntiFraud
import com.zsyd.openapi.OpenAPICallback
import com.zsyd.openapi.OpenAPIGenerator
import com.zsyd.openapi.model.Chapter as ChapterModel
import com.zsyd.openapi.model.OpenAPIError

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLEncoder

import net.ralterio.kit.utils.AppUtils
import net.ralterio.kit.utils.user.UserManager

class DebugActivity : BaseActivity() {
    private val TAG = DebugActivity::class.java.simpleName

    private val binding by lazy {
        ActivityDebugBinding.inflate(layoutInflater)
    }

    /**
     * Holds every download subscription so onDestroy can dispose them; clear() disposes the
     * current ones but leaves the container usable for later adds.
     */
    private val downloadDisposables = CompositeDisposable()

    /**
     * Reads the clip label check and clip text back through ClipTokenUtils and logs both, so a
     * maintainer can confirm what the clip token button wrote.
     */
    private fun logClipTokenState(activity: DebugActivity) {
        activity.logd("caorx: hasMyToken = ${ClipTokenUtils.hasLabeledClip()}")
        activity.logd("caorx: readMyToken = ${ClipTokenUtils.getPrimaryClipText()}")
    }

    /**
     * Evaluated once when the activity object is constructed, so later login or identifier changes
     * don't show until the screen is reopened; a missing user prints "uid: null", and trimIndent
     * drops the blank first and last lines and the shared leading spaces.
     */
    private val debugInfo: String = run {
        val userId = UserManager.getUser()?.id
        val oaid = DeviceIdProvider.getOaid()
        val androidId = DeviceIdProvider.getAndroidId()
        val byteDanceTrackDid = DeviceIdProvider.getByteDanceTrackDid()
        val deviceId = SmAntiFraud.getDeviceId()

        """ 
      uid: $userId
      oaid : $oaid
      androidId : $androidId
      byteDanceTrackDid : $byteDanceTrackDid
      smDeviceId : $deviceId
      appCode : ${CommonUtil.getVersionCode()}
      appVersion : ${CommonUtil.getVersionName()}
      appChannel : ${CommonUtil.getChannel()}
      innerVersion : ${CommonUtil.getInitTime()}
    """.trimIndent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)


        initViews()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Disposing before super stops a running download, so its later steps (hideLoading, toast,
        // openFile) don't run against a destroyed activity.
        downloadDisposables.clear()
        super.onDestroy()
    }

    private fun initViews() {
        binding.debugInfoText.text = debugInfo

        binding.debugInfoText.setOnClickListener {
            AppUtils.copyToClipboard(debugInfo, this)
        }
        binding.clipTokenButton.setOnClickListener {
            ClipTokenUtils.setPrimaryClipText("测试1")
            // Waits one second after writing the clip before reading it back, giving the clipboard
            // write time to take effect.
            postMainDelayed(1000L) {
                logClipTokenState(this)
            }
        }
        binding.cleanUserButton.setOnClickListener {
            // Local data is wiped only after the server call emits: logout, both preference
            // stores, app data, then a relaunch; a failed request is only logged and leaves
            // everything in place.
            ApiService.requestService.requestCleanUser()
                .compose(SchedulerHelper.schedulerHelper())
                .subscribeBy(
                    onNext = {
                        UserManager.logout { }
                        SPUtils.clearAll()
                        PreferencesUtil.clear()
                        AppUtils.clearAppData(
                            BasicApplication.application
                        )

                        com.blankj.utilcode.util.AppUtils.relaunchApp(true)
                    },
                    onError = { e ->
                        Log.e(TAG, "requestCleanUser failed", e)
                    },
                )
        }

        binding.riskReportButton.setOnClickListener {
            DeviceRiskReportScheduler.triggerReport("debug")
            ToastUtil.showToast("已触发设备风控上报（结果见 logcat: DeviceRisk）")
        }

        binding.copyReportButton.setOnClickListener {
            val report = SPUtils.deviceRiskLastReportBody.value
            // A blank stored body means no report has been saved yet, so a toast is shown instead
            // of copying empty text.
            if (report.isBlank()) {
                ToastUtil.showToast("暂无上报报文（debug 构建上报后才写入）")
            } else {
                AppUtils.copyToClipboard(report, this)
            }
        }

        // The switch shows the inverse of disableProxy: checked means proxy in use, and each
        // toggle writes the negation back.
        binding.proxySwitch.isChecked = !DebugSpUtils.disableProxy.value
        binding.proxySwitch.setOnCheckedChangeListener { view, isChecked ->
            DebugSpUtils.disableProxy.value = !isChecked
        }
        binding.skipEncryptSwitch.isChecked = DebugSpUtils.skipRequestEncrypt.value
        binding.skipEncryptSwitch.setOnCheckedChangeListener { view, isChecked ->
            DebugSpUtils.skipRequestEncrypt.value = isChecked
        }

        // 文件下载功能
        binding.downloadButton.setOnClickListener {
            // Null text and whitespace-only input both end up empty here, so the toast is shown
            // and loading never starts.
            val bookId = binding.bookIdInput.text?.toString()?.trim()
            if (bookId.isNullOrEmpty()) {
                ToastUtil.showToast("请输入book id")
                return@setOnClickListener
            }
            showLoading()
            downloadBook(this, bookId)
        }
    }

    /**
     * outputFile is a captured var: it starts as "<bookId>.txt", is replaced inside flatMap once
     * the name is known, and later steps read it at run time, so they write to the renamed file.
     * If the catalog has no chapters, the filter drops it, the stream still completes, and the
     * user gets the success toast plus an empty file.
     */
    private fun downloadBook(context: Context, bookId: String) {
        val appDir = File(context.getExternalFilesDir(null), "books")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }

        // 默认输出文件，拿到书名后替换
        var outputFile = File(appDir, "$bookId.txt")

        // 获取书籍信息
        ApiService.requestService.requestBookInfo(bookId)
            .map<Book> { bookInfo ->
                bookInfo.data?.bookInfo?.toBookFromZhuiShu()
            }
            .flatMap { book ->
                // 获取目录
                book.name?.let {
                    // 清理文件名中的非法字符
                    val cleanName = it.replace(Regex("[\\\\/:*?\"<>|]"), "_")
                    // Each of \ / : * ? " < > | becomes an underscore; e.g. name "a/b" with bookId
                    // "42" gives "a_b_42.txt", while a null name gives "unknown_42.txt".
                    outputFile = File(appDir, "${cleanName}_$bookId.txt")
                } ?: run {
                    outputFile = File(appDir, "unknown_$bookId.txt")
                }

                // 如果文件存在则删除
                outputFile.delete()

                // 创建新文件
                outputFile.createNewFile()

                // The new file is deleted and recreated above first, so appends start from empty
                // rather than adding to a previous download.
                InternetV2RequestRepository.getInstance().requestBookCatalog(book.bookId, book.catalogId, 30)
            }
            .filter { catalogResult ->
                // 目录为空则不再继续
                catalogResult.data?.chapters?.isNotEmpty() == true
            }
            .flatMapIterable { catalogResult ->
                catalogResult.data?.chapters ?: arrayListOf<Chapter>()
            }
            .concatMap { chapter ->
                getChapterObservable(chapter)
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(Schedulers.io())
            .doOnNext { chapter ->
                val content = chapter.content ?: return@doOnNext
                // 写入章节标题
                outputFile.appendText("\n【${chapter.name}】\n")
                // 写入章节内容
                outputFile.appendText(content)
                // 添加换行
                outputFile.appendText("\n\n")
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Reached after every chapter has been appended, since the file writes happen
                // upstream in doOnNext; chapters whose content is null were skipped without a
                // heading.
                hideLoading()
                ToastUtil.showToast("章节下载完成: ${outputFile.absolutePath}")
                // 下载完成后尝试打开文件
                openFile(context, outputFile)

            }
            .doOnError { e ->
                hideLoading()
                // Any failure in book info, catalog or any chapter ends the whole download, and
                // text already appended stays in the file; the empty onError in subscribeBy keeps
                // this handled error from being rethrown as unimplemented.
                ToastUtil.showToast("章节下载失败: ${e.message}")
            }
            .subscribeBy(onError = { })
            .let { downloadDisposables.add(it) }
    }

    /**
     * Turns the callback-based chapter request into a Flowable that emits the same Chapter object,
     * now with content set, then completes. concatMap above waits for that completion before
     * requesting the next chapter. A null model becomes an error, and every emit checks
     * isCancelled so nothing is sent after disposal.
     */
    private fun getChapterObservable(chapter: Chapter): Flowable<Chapter> {
        return Flowable.create({ emitter ->
            try {
                // The whole URL is percent-encoded as one value; a null chapter url is encoded as
                // an empty string and still sent.
                val url = URLEncoder.encode(chapter.url ?: "", "UTF-8")
                OpenAPIGenerator.getInstance().getChapter(url, object : OpenAPICallback<ChapterModel> {
                    override fun onResult(model: ChapterModel?) {
                        if (model != null && !emitter.isCancelled) {
                            chapter.content = model.content
                            emitter.onNext(chapter)
                            emitter.onComplete()
                        } else if (!emitter.isCancelled) {
                            emitter.onError(NullPointerException("Chapter is null"))
                        }
                    }

                    override fun onError(error: OpenAPIError?) {
                        if (!emitter.isCancelled) {
                            emitter.onError(Throwable(error?.message ?: "Unknown error"))
                        }
                    }
                })
            } catch (e: Exception) {
                if (!emitter.isCancelled) {
                    emitter.onError(e)
                }
            }
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * getUriForFile needs the authority "<packageName>.fileprovider" and a provider config
     * covering the books folder, otherwise it throws; that exception and a missing text viewer
     * both land in the catch.
     */
    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun openFile(context: Context, file: File) {
        try {
            // 使用 FileProvider 获取 URI
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "text/plain") // 设置 MIME 类型为 txt
                // NEW_TASK lets this start from a non-activity context, and the read grant lets
                // the viewer app open the content URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // 临时读取权限
            }

            context.startActivity(intent)

        } catch (e: Exception) {
            // Failure only logs and tells the user to open the file by hand; the downloaded file
            // itself is kept.
            Log.e("OpenFile", "打开文件失败", e)
            ToastUtil.showToast("无法打开文件，请使用文件管理器手动查看")
        }
    }
}
