/*
 * Opens the greetings activity for the EID category, either with a connection or with no active
 * network, and checks the rows its list shows. Each test first writes a small JSON database to a
 * temporary file and points FirebaseDatabase.FILE_PROPERTY at it; the file is read only when a
 * listener is added, and its deliveries are posted to the main looper. rows() idles the looper and
 * lays the list out before any row is read. Selection lives in the shared EidAdapter.sendTextList,
 * so it is cleared before every test.
 */
package com.brivatec.developer.eidmubarak

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivatec.developer.eidmubarak.activities.EidMubarakActivity
import com.brivatec.developer.eidmubarak.activities.MubarakanDashboard
import com.brivatec.developer.eidmubarak.adapter.EidAdapter
import com.brivatec.developer.eidmubarak.controller.utilities.EID
import com.brivatec.developer.eidmubarak.controller.utilities.INTERNET_CONNECTION
import com.brivatec.developer.eidmubarak.controller.utilities.SWIPE_REFRESH_MESSAGE
import com.google.firebase.database.FirebaseDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The greetings screen: online, offline, pull to refresh, select and send, copy and leave. */
@RunWith(RobolectricTestRunner::class)
class GreetingsTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun database() {
        // sendTextList is reached through the class rather than an instance, so a selection made
        // in one test would otherwise still be there in the next.
        EidAdapter.sendTextList.clear()
        val file = folder.newFile("database.json")
        // Three texts sit under EID, two levels deep across keys 1 and 2, and one text sits under
        // Marriage that must never show. Children are delivered in key order, 1 before 2 and a
        // before c, which gives Eid one, Eid three, Eid two.
        file.writeText(
            """{"Mubarakan": {"Database": {
                 "EID": {"2": {"b": {"text": "Eid two"}}, "1": {"a": {"text": "Eid one"}, "c": {"text": "Eid three"}}},
                 "Marriage": {"1": {"a": {"text": "Marriage one"}}}}}}"""
        )
        // Set before the activity is built, because the file named here is read only when a
        // listener is added.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.path)
    }

    @After
    fun noDatabase() {
        // Clearing the property leaves later tests with an empty database rather than a deleted
        // file.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY)
    }

    private fun open(online: Boolean): EidMubarakActivity {
        // Online keeps Robolectric's default active network. Offline sets it to null, so the
        // connectivity manager reports no network.
        if (!online) {
            val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)
            shadowOf(manager as ConnectivityManager).setActiveNetworkInfo(null)
        }
        // The "databaseRefrenceValue" extra picks the category, and setup() runs the activity
        // through create, start and resume.
        return Robolectric.buildActivity(EidMubarakActivity::class.java, Intent().putExtra("databaseRefrenceValue", EID))
            .setup().get()
    }

    /** The rows that the list shows, once the main thread has run what is posted to it. */
    private fun rows(activity: Activity): List<View> {
        // Runs the posted tasks, which include the database's onChildAdded deliveries, before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        // The RecyclerView makes no child views until it is measured and laid out. A height of
        // 8000 pixels leaves room for all eight offline rows.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 480, 8000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun View.text() = findViewById<TextView>(R.id.eid_text).text.toString()

    /**
     * Sets isRefreshing first, as a real pull does, so that the tests can check the activity turns
     * it off again.
     */
    private fun pullToRefresh(activity: Activity) {
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        swipe.isRefreshing = true
        // SwipeRefreshLayout offers no getter for its refresh listener, so the private mListener
        // field is read through reflection and called directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun onlineShowsTheCategorysTexts() {
        val activity = open(online = true)
        assertEquals(listOf("Eid one", "Eid three", "Eid two"), rows(activity).map { it.text() }.sorted())
        assertEquals(EID, activity.findViewById<TextView>(R.id.toolbar_heading).text)
        // The latest dialog was shown while loading and is no longer showing once the rows are
        // there.
        assertTrue(ShadowDialog.getLatestDialog() in ShadowDialog.getShownDialogs())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun offlineShowsTheBuiltInTexts() {
        val rows = rows(open(online = false))
        // With no network, the eight built-in texts show and nothing is read from the file.
        assertEquals(8, rows.size)
        assertTrue(rows.any { it.text() == "May Allah shower countless blessing upon you and your family. Eid Mubarak" })
        assertEquals(SWIPE_REFRESH_MESSAGE, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pullToRefreshOnlineReadsTheTextsAgainOnce() {
        val activity = open(online = true)
        // Finishes the first load first. After the refresh there must still be exactly three
        // texts, so texts read twice, or appended to the first load, would fail the check.
        rows(activity)
        pullToRefresh(activity)
        assertEquals(listOf("Eid one", "Eid three", "Eid two"), rows(activity).map { it.text() }.sorted())
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing)
    }

    @Test
    fun pullToRefreshOfflineStopsAndClearsTheSelection() {
        val activity = open(online = false)
        // A tap on a row selects it, and the selection is seen as one entry in the shared list.
        rows(activity)[0].performClick()
        assertEquals(1, EidAdapter.sendTextList.size)
        pullToRefresh(activity)
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing)
        // An offline refresh stops the spinner, drops the selection and shows the
        // INTERNET_CONNECTION toast.
        assertTrue(EidAdapter.sendTextList.isEmpty())
        assertEquals(INTERNET_CONNECTION, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun selectedTextsAreSent() {
        val activity = open(online = false)
        val send = activity.findViewById<View>(R.id.send_btn)
        val rows = rows(activity)
        // A tap on a row and a tap on its checkbox both select it, and a selected row's text turns
        // black.
        rows[0].performClick()
        rows[1].findViewById<CheckBox>(R.id.send_checkbox).performClick()
        assertEquals(View.VISIBLE, send.visibility)
        assertEquals(Color.BLACK, rows[0].findViewById<TextView>(R.id.eid_text).currentTextColor)

        send.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        // Each selected text is followed by two newlines, in the order they were selected. For
        // rows A then B, the shared text is "A\n\nB\n\n".
        assertEquals(rows[0].text() + "\n\n" + rows[1].text() + "\n\n", text)

        // Unselecting row 0 through its checkbox keeps the send button visible while row 1 is
        // still selected. Tapping row 1 again unselects it, and with nothing selected the button
        // is gone.
        rows[0].findViewById<CheckBox>(R.id.send_checkbox).performClick()
        assertEquals(View.VISIBLE, send.visibility)
        rows[1].performClick()
        assertEquals(View.GONE, send.visibility)
    }

    @Test
    fun longPressCopiesTheText() {
        val activity = open(online = false)
        val row = rows(activity)[2]
        // A long press puts the row's text into the clipboard's first item and shows "Text
        // Copied".
        row.performLongClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(row.text(), clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAndHomeOpenTheDashboard() {
        val back = open(online = false)
        rows(back)[0].performClick()
        // Back clears both selection lists, opens the dashboard and finishes this activity.
        back.onBackPressed()
        assertTrue(EidAdapter.sendTextList.isEmpty())
        assertTrue(EidMubarakActivity.send_eidList!!.isEmpty())
        assertEquals(MubarakanDashboard::class.java.name, shadowOf(back).nextStartedActivity.component!!.className)
        assertTrue(back.isFinishing)

        val home = open(online = false)
        // The toolbar's home item does the same as back: it opens the dashboard and finishes the
        // activity.
        shadowOf(home).clickMenuItem(android.R.id.home)
        assertEquals(MubarakanDashboard::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }
}
