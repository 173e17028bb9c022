/*
 * Drives the messaging service directly with data messages and checks that each one posts exactly
 * one notification. Tapping that notification opens the dashboard with title, body and category as
 * string extras, and the title and body match the notification's own title and text. The token
 * test starts the instance-ID service with the refresh action and looks for its log line.
 */
package com.brivatec.developer.eidmubarak

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.brivatec.developer.eidmubarak.activities.MubarakanDashboard
import com.brivatec.developer.eidmubarak.firebase.FirebaseMessagingService
import com.brivatec.developer.eidmubarak.firebase.MyFirebaseInstanceIdServic
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Push notifications and token refresh. */
@RunWith(RobolectricTestRunner::class)
class FirebaseServicesTest {

    /** Posts a data message with the given fields; gives the dashboard intent. */
    private fun notify(vararg data: Pair<String, String>): Intent {
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        // Only a data map is set on the message, so the cases below differ only in which of title,
        // body and category the map holds.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted. cancelAll then lets the next
        // call in the same test start again from none.
        val notification = shadowOf(manager).allNotifications.single()
        manager.cancelAll()
        // savedIntent is the Intent wrapped by the notification's PendingIntent, the one a tap
        // would start.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MubarakanDashboard::class.java.name, intent.component!!.className)
        assertEquals(intent.getStringExtra("title"), notification.extras.getString("android.title"))
        assertEquals(intent.getStringExtra("body"), notification.extras.getCharSequence("android.text").toString())
        return intent
    }

    private fun Intent.extras() = listOf(getStringExtra("title"), getStringExtra("body"), getStringExtra("category"))

    @Test
    fun aMessageBecomesANotificationThatOpensTheDashboard() {
        assertEquals(listOf("Eid", "Eid Mubarak, dear friends!", "EID"), notify("title" to "Eid", "body" to "Eid Mubarak, dear friends!", "category" to "EID").extras())
        // A missing title gives an empty title extra, while the body and category are kept.
        assertEquals(listOf("", "Eid Mubarak!", ""), notify("body" to "Eid Mubarak!", "category" to "EID").extras())
        // A missing body empties all three extras, including the title and category that were
        // sent.
        assertEquals(listOf("", "", ""), notify("title" to "Eid", "category" to "EID").extras())
    }

    @Test
    fun tokenRefreshIsLogged() {
        // Initialises Firebase in the test application, as the manifest's provider would at start,
        // before the service runs.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.brivatec.developer.eidmubarak.firebaseinitprovider")
        // The action equals FirebaseInstanceIdService.INSTANCE_ID_EVENT, which onStartCommand
        // checks before it calls onTokenRefresh. The start uses flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseInstanceIdServic::class.java, Intent("com.google.firebase.INSTANCE_ID_EVENT"))
            .create().startCommand(0, 1)
        assertTrue(ShadowLog.getLogsForTag("REG_TOKEN").any { it.msg == "Token refreshed" })
    }
}
