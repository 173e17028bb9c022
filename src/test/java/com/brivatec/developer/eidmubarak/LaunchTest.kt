/*
 * Checks the first steps a user takes: the splash hands over to the dashboard after its delay,
 * each dashboard tile opens the greetings screen for its category, and the share item on both
 * screens offers the store link through a chooser. Each screen is built fresh with Robolectric,
 * and started activities are read with nextStartedActivity, which also removes them from the
 * queue.
 */
package com.brivatec.developer.eidmubarak

import android.content.Intent
import android.os.Looper
import android.view.View
import com.brivatec.developer.eidmubarak.activities.EidMubarakActivity
import com.brivatec.developer.eidmubarak.activities.MubarakanDashboard
import com.brivatec.developer.eidmubarak.activities.Splash
import com.brivatec.developer.eidmubarak.controller.utilities.BABY_BIRTH
import com.brivatec.developer.eidmubarak.controller.utilities.EID
import com.brivatec.developer.eidmubarak.controller.utilities.GRADUATION
import com.brivatec.developer.eidmubarak.controller.utilities.HAPPY_BIRTHDAY
import com.brivatec.developer.eidmubarak.controller.utilities.Job_PROMOTION
import com.brivatec.developer.eidmubarak.controller.utilities.MARRIAGE
import com.brivatec.developer.eidmubarak.controller.utilities.RESULT
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The splash, the dashboard's tiles and the share item. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashOpensTheDashboardAfterThreeSeconds() {
        // Initialises Firebase in the test application, as the manifest's provider would, before
        // the splash starts.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.brivatec.developer.eidmubarak.firebaseinitprovider")
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        // Back during the splash does not finish it: at 2900 ms it is still open and has started
        // nothing.
        splash.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        // A further 100 ms makes 3000 ms, when the dashboard is started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MubarakanDashboard::class.java.name, next.component!!.className)
        // The flags must be exactly CLEAR_TOP and CLEAR_TASK together, so any other flag added
        // would fail this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun eachTileOpensItsCategory() {
        // Maps each tile's view id to the category it must send as "databaseRefrenceValue".
        val tiles = mapOf(
            R.id.happy_birthday to HAPPY_BIRTHDAY, R.id.marriage to MARRIAGE, R.id.baby_birth to BABY_BIRTH,
            R.id.eid_festival to EID, R.id.graduation to GRADUATION, R.id.job_promotion to Job_PROMOTION,
            R.id.result to RESULT
        )
        for ((tile, category) in tiles) {
            // A new dashboard is built for every tile, because each click finishes the dashboard
            // it was made on.
            val dashboard = Robolectric.buildActivity(MubarakanDashboard::class.java).setup().get()
            // performClick returns true only if the tile has a click listener, so a tile without
            // one fails here.
            assertTrue(dashboard.findViewById<View>(tile).performClick())
            val next = shadowOf(dashboard).nextStartedActivity
            assertEquals(EidMubarakActivity::class.java.name, next.component!!.className)
            assertEquals(category, next.getStringExtra("databaseRefrenceValue"))
            assertTrue(dashboard.isFinishing)
        }
    }

    @Test
    fun shareOpensAChooserForTheStoreLink() {
        // Both the dashboard and the greetings screen carry the share menu item, and both must
        // behave alike.
        val screens = listOf(
            Robolectric.buildActivity(MubarakanDashboard::class.java).setup().get(),
            Robolectric.buildActivity(EidMubarakActivity::class.java, Intent().putExtra("databaseRefrenceValue", EID)).setup().get()
        )
        for (screen in screens) {
            shadowOf(screen).clickMenuItem(R.id.share)
            val chooser = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // The chooser wraps an ACTION_SEND intent whose text is the store link and nothing
            // else.
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("https://play.google.com/store/apps/details?id=com.example.eidmubarak&hl=en", send.getStringExtra(Intent.EXTRA_TEXT))
        }
    }
}
