/*
 * Checks that OwnerBroadcastReceiver hands each local broadcast it matches to its callback with
 * the intent and its action. The receiver is registered for one action, and one broadcast with
 * that action and one with another are sent.
 */
package util

import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The PDF view's local receiver: each broadcast it is registered for reaches its owner with the action. */
@RunWith(RobolectricTestRunner::class)
class OwnerBroadcastReceiverTest {
    @Test
    fun broadcastReachesOwner() {
        val received = ArrayList<Pair<String?, Int>>()
        val owner = object : OwnerBroadcastReceiver.Callback {
            override fun onBroadcastReceived(intent: Intent, action: String?) {
                // -1 marks a broadcast that arrived without a count extra.
                received.add(action to intent.getIntExtra("count", -1))
            }
        }
        val manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        manager.registerReceiver(OwnerBroadcastReceiver(owner), IntentFilter("word_count"))
        // sendBroadcastSync delivers before it returns, so the list can be checked right after.
        manager.sendBroadcastSync(Intent("word_count").putExtra("count", 42))
        // "other" is not in the filter, so the owner never hears it and the list keeps one entry.
        manager.sendBroadcastSync(Intent("other"))
        assertEquals(listOf<Pair<String?, Int>>("word_count" to 42), received)
    }
}
