/*
 * Receives Firebase Cloud Messaging callbacks. A message with a non-empty data map gets its title
 * and body read into a MessageData, which is posted to the main thread wrapped in r_2. A refreshed
 * token is posted to the main thread the same way, as a TokenRunnable. The sender and notification
 * title are only logged.
 */
package all.documentreader.filereader.office.viewer.produce.recall

import app.core2.AppHelper
import android.os.Handler
import android.os.Looper
import com.adjust.sdk.r_2
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import logging.Logger2
import push.TokenRunnable
import strings.Strings
class RecallMessageService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger2.debug(AppHelper.decodeString("", "") + remoteMessage.from)

        if (remoteMessage.data.isEmpty() == false) {
            Logger2.debug(AppHelper.decodeString("", "") + remoteMessage.data)
            val data2 = remoteMessage.data
            val titleKey = Strings.decode("", "")
            val bodyKey = Strings.decode("", "")
            val campaignLabelKey = Strings.decode("", "")

            val messageData = RecallMessageService.MessageData()
            messageData.title = ""
            messageData.body = ""

            val keyTitle = data2.get(titleKey)
            // The title becomes empty when the key is missing, is empty, or equals one further
            // decoded value, so title is never null after this.
            messageData.title =
                    if (keyTitle != null &&
                                    keyTitle.length != 0 &&
                                    keyTitle != Strings.decode("", "")
                    )
                            keyTitle
                    else ""

            // A missing body also becomes an empty string.
            messageData.body = data2.get(bodyKey) ?: ""

            val campaignLabel = data2.get(campaignLabelKey)

            // Messaging callbacks run off the main thread, so the handoff goes through the main
            // looper.
            Handler(Looper.getMainLooper())
                    .post(
                            r_2(
                                    1,
                                    this@RecallMessageService,
                                    messageData
                            )
                    )
        }

        // Log the notification title if it exists.
        val notification = remoteMessage.notification
        // This check is separate from the data branch, so a message with both data and a
        // notification goes through both.
        if (notification != null) {
            Logger2.debug(AppHelper.decodeString("", "") + notification.title)
        }
    }

    override fun onNewToken(token: String) {
        Logger2.debug(AppHelper.decodeString("", "") + token)
        Handler(Looper.getMainLooper())
                .post(TokenRunnable(token, 15))
    }

    override fun onDeletedMessages() {
        Strings.decode("", "")
        // This callback is triggered if pending messages are deleted.
    }

    companion object {
        @JvmField
        val UI_FIRST_TIME_RECALL = 0

        init {
            Strings.decode("", "")
        }
    }

    /**
     * Parsed data payload of a recall push message.
     */
    class MessageData {
        /**
         * Both fields start null and are set to non-null strings in onMessageReceived.
         */
        @JvmField
        var title: String? = null
        @JvmField
        var body: String? = null
    }
}
