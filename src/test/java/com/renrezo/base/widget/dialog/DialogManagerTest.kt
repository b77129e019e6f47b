/*
 * Checks DialogManager's per-activity queue. Dialogs shown on one activity display one at a time
 * in queue order, and a waiting dialog that is dismissed is skipped. A dialog of another activity
 * shows alongside the queue, and enterDialog places a dialog right behind a given one. close
 * dismisses a dialog and then idles the main looper so the manager can show the next entry. The
 * @After hook empties the queue, because DialogManager is shared by all tests.
 */
package com.renrezo.base.widget.dialog

import androidx.fragment.app.FragmentActivity
import com.torbebex.basic.BasicApplication
import net.ralterio.kit.ui.dialog.PermissionExplainDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class DialogManagerTest {

    /**
     * Each test instance builds a fresh resumed activity, and dialogs belong to it unless another
     * is passed.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun dialog(on: FragmentActivity = activity) = PermissionExplainDialog(on, "t", "m")

    private fun close(dialog: BaseDialog) {
        dialog.dismiss()
        // Idling lets posted main-thread work run, which is where the next queued dialog is
        // expected to appear.
        ShadowLooper.idleMainLooper()
    }

    @After
    fun emptyQueue() {
        DialogManager.getDialogs().forEach { (it as BaseDialog).dismiss() }
        ShadowLooper.idleMainLooper()
        // Drops entries left over after dismissal, so the next test starts with an empty queue.
        DialogManager.expungeStaleNodes()
    }

    private fun showing(vararg dialogs: BaseDialog) = dialogs.map { it.isShowing }

    @Test
    fun queuedDialogsShowOneAfterAnotherInQueueOrder() {
        val (a, b, c) = List(3) { dialog() }
        listOf(a, b, c).forEach { it.show() }
        // show on an activity that already has a dialog showing queues the new one instead of
        // displaying it.
        assertEquals(listOf(a, b, c), DialogManager.getDialogs())
        assertEquals(listOf(true, false, false), showing(a, b, c))
        close(a)
        assertEquals(listOf(false, true, false), showing(a, b, c))
        close(b)
        assertEquals(listOf(false, false, true), showing(a, b, c))
        close(c)
        assertTrue(DialogManager.isQueueEmpty())
    }

    @Test
    fun aDialogDismissedWhileWaitingIsNotShownLater() {
        val (a, b, c) = List(3) { dialog() }
        listOf(a, b, c).forEach { it.show() }
        // b is dismissed while waiting, so after a closes the queue skips b and shows c.
        b.dismiss()
        close(a)
        assertEquals(listOf(false, false, true), showing(a, b, c))
    }

    @Test
    fun aDialogOfAnotherActivityShowsAtOnceAndTheFirstActivitysQueueWaitsOnItsShowingDialog() {
        val (a, b) = List(2) { dialog() }
        a.show(); b.show()
        val other = dialog(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        other.show()
        // other belongs to a second activity, so it shows at once while b still waits behind a.
        assertEquals(listOf(true, false, true), showing(a, b, other))
        close(other)
        // Closing other does not advance the first activity's queue: b waits until a closes.
        assertEquals(listOf(true, false), showing(a, b))
        close(a)
        assertEquals(listOf(false, true), showing(a, b))
    }

    @Test
    fun aDialogEnteredBehindABackDialogShowsRightAfterIt() {
        val (a, b, c) = List(3) { dialog() }
        a.show(); b.show()
        // c is entered directly behind a, giving the order a, c, b instead of a, b, c.
        c.enterDialog(a)
        assertEquals(listOf(a, c, b), DialogManager.getDialogs())
        close(a)
        assertEquals(listOf(false, true, false), showing(a, c, b))
    }
}
