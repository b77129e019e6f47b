/*
 * Opens a drama in a full-screen player from the drama SDK and reacts to what the player reports.
 * openDrama packs the drama as JSON and the enter-from as its enum name into the intent. onCreate
 * reads both back, builds the detail params with the configured free and per-unlock episode
 * counts, and puts the SDK fragment into a plain container. The play listener saves each episode
 * to history. The completion listener reports the episode, passes it to the registered listeners
 * and counts it toward the draw-feed ad. The unlock listener runs UnlockDialog and hands its
 * outcome back to the SDK callback.
 */
package com.torbebex.reader.module.home.child.drama

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams.DJXDramaEnterFrom
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.hub.type.drawFeed.VortexDrawFeedMedia
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.util.YouthJsonUtils
import com.renrezo.base.BaseActivity
import com.talrovan.reader.R
import com.torbebex.basic.bean.History
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.module.home.child.drama.dialog.MobDrawFeedDialog
import com.torbebex.reader.module.home.child.drama.dialog.OnDialogBtnClickListener
import com.torbebex.reader.module.home.child.drama.dialog.UnlockDialog

/**
 * Opens the drama player at drama.index.
 */
fun openDrama(drama: DJXDrama, activity: Activity, enterFrom: DJXDramaEnterFrom) {
    // The drama travels as JSON and the enter-from as its enum name; onCreate parses both back.
    activity.startActivity(
        Intent(activity, DramaDetailActivity::class.java)
            .putExtra(DramaDetailActivity.KEY_DRAMA, YouthJsonUtils.toJson(drama))
            .putExtra(DramaDetailActivity.KEY_ENTER_FROM, enterFrom.name)
    )
}

/**
 * Plays a drama again from the watch history, at its index.
 */
fun DJXDrama.playDrama(activity: Activity) = openDrama(this, activity, DJXDramaEnterFrom.DRAMA_HISTORY)

/**
 * Hosts the drama SDK's player. Episodes past the free ones are unlocked through UnlockDialog and
 * a reward video; each played episode goes into the reading history, each finished one is
 * reported, and a draw-feed ad is shown at the configured finished-episode counts.
 */
class DramaDetailActivity : BaseActivity() {

    companion object {
        const val KEY_DRAMA = "drama"
        const val KEY_ENTER_FROM = "enter_from"
    }

    private lateinit var params: DJXWidgetDramaDetailParams
    // Counts finished episodes for this activity only, starting at 0 each time a player opens;
    // isDrawFeedDue reads it.
    private var finishedCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container needs this id so the fragment transaction below has a place to put the
        // player.
        setContentView(FrameLayout(this).apply { id = R.id.drama_detail_container })
        // An extra that does not parse ends the activity before params is set and before any
        // player fragment exists, so the listeners that read params are never called.
        val drama = YouthJsonUtils.fromJson2(intent.getStringExtra(KEY_DRAMA), DJXDrama::class.java) ?: return finish()
        // A missing extra falls back to DEFAULT; otherwise the stored name is turned back into its
        // enum value.
        val enterFrom = DJXDramaEnterFrom.valueOf(intent.getStringExtra(KEY_ENTER_FROM) ?: DJXDramaEnterFrom.DEFAULT.name)
        params = DJXWidgetDramaDetailParams(drama, enterFrom).apply {
            freeSet = AppConfigHelper.appConfig.freeDramaSize
            lockSet = AppConfigHelper.appConfig.onceUnlockSize
            // Both listeners are property initializers, so they already exist when onCreate
            // assigns them here, even though they are declared below.
            listener = dramaListener
            unlockListener = dramaUnlockListener
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.drama_detail_container, DJXSdk.factory().createDramaDetail(params).getFragment())
            .commit()
    }

    private val dramaListener = object : IDJXDramaListener() {
        override fun onDJXVideoPlay(map: Map<String, Any?>?) {
            // The player keeps params.drama at the episode it plays.
            saveHistory(params.drama)
        }

        override fun onDJXVideoCompletion(map: Map<String, Any?>?) {
            DramaVideoEventListener.reportView(map)
            // The listener list is copied first, so a listener that adds or removes itself during
            // the call does not disturb the loop.
            ArrayList(DramaVideoEventListener.listeners).forEach { it.onDJXVideoCompletion(map) }
            // Counted after the report, so the first finished episode is count 1.
            finishedCount++
            if (isDrawFeedDue(finishedCount)) {
                showDrawFeed()
            }
        }
    }

    private val dramaUnlockListener = object : IDJXDramaUnlockListener {
        override fun unlockFlowStart(drama: DJXDrama, callback: IDJXDramaUnlockListener.UnlockCallback) {
            val dialog = UnlockDialog(this@DramaDetailActivity, drama, "")
            dialog.bindClickListeners(object : OnDialogBtnClickListener {
                override fun onConfirm() {
                    // Without a configured unlock position, the general reward unit id is used.
                    val positionId = ModuleMediaConfigHelper.config.dramaUnlockMixPositionId ?: ModuleMediaConfigHelper.rewardUnitId()
                    dialog.requestMixedMedia("drama_unlock", positionId, true) { rewarded, _ ->
                        // Without the reward the dialog stays, so the user may try again or cancel.
                        if (rewarded) {
                            dialog.dismiss()
                            // Only a rewarded video tells the SDK to unlock; the cancel button
                            // reports false.
                            callback.onResult(true)
                        }
                    }
                }

                override fun cancel() {
                    callback.onResult(false)
                }
            })
            dialog.show()
        }
    }

    private fun saveHistory(drama: DJXDrama) {
        LocalDataRepository.addHistory(History().also {
            it.bookId = drama.id.toString()
            it.name = drama.title
            it.cover = drama.coverImage
            it.description = drama.desc
            // The episode reached is kept as the sequence, and rawData keeps the whole drama as
            // JSON.
            it.sequence = drama.index
            it.browseType = "drama"
            it.browseTime = System.currentTimeMillis()
            it.rawData = YouthJsonUtils.toJson(drama)
        })
    }

    /**
     * Due at the configured count of finished episodes, then every interval after it; never
     * when no count is configured.
     */
    private fun isDrawFeedDue(count: Int): Boolean {
        val index = ModuleMediaConfigHelper.config.dramaDetailInsertDrawFeedIndex ?: return false
        val interval = ModuleMediaConfigHelper.config.dramaDetailInsertDrawFeedInterval ?: 0
        // With index 3 and interval 2, the ad is due at counts 3, 5, 7 and so on; with interval 0
        // it is due only at 3, and never below 3.
        return count == index || (interval > 0 && count > index && (count - index) % interval == 0)
    }

    private fun showDrawFeed() {
        // With no configured position, no ad is requested.
        val positionId = ModuleMediaConfigHelper.config.dramaDetailDrawFeedPositionId ?: return
        val media = VortexDrawFeedMedia(positionId)
        media.insertRequestSuccessListener {
            // The ad can load after the user has left, and no dialog is shown on a finishing
            // activity.
            if (!isFinishing) {
                MobDrawFeedDialog.showDialog(this, media)
            }
        }
        media.loadDrawFeedMedia(this, SlotRequestParams())
    }
}
