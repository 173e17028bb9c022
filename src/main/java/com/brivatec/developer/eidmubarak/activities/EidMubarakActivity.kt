/*
 * Shows the message texts of one category, named by the "databaseRefrenceValue" extra, which is
 * both the toolbar heading and the child path under the Firebase node "Mubarakan/Database/". When
 * online, onCreate opens a dialog and getDataFromFirebase attaches a child listener whose
 * onChildAdded appends texts to list and binds a new EidAdapter; when offline, a fixed set of
 * texts is bound instead. The send button joins the texts in EidAdapter.sendTextList into one
 * share intent. onBackPressed clears that list before returning to MubarakanDashboard.
 */
package com.brivatec.developer.eidmubarak.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivatec.developer.eidmubarak.R
import com.brivatec.developer.eidmubarak.adapter.EidAdapter
import com.brivatec.developer.eidmubarak.controller.utilities.INTERNET_CONNECTION
import com.brivatec.developer.eidmubarak.controller.utilities.SWIPE_REFRESH_MESSAGE
import com.brivatec.developer.eidmubarak.controller.utilities.checkNetworkConnectivity
import com.brivatec.developer.eidmubarak.controller.utilities.dismissDialog
import com.brivatec.developer.eidmubarak.controller.utilities.shareApp
import com.brivatec.developer.eidmubarak.controller.utilities.showDialog
import com.brivatec.developer.eidmubarak.model.EidTextModel
import com.brivatec.developer.eidmubarak.model.IntentParams
import com.brivatec.developer.eidmubarak.model.Send_List
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class EidMubarakActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Shared by every instance of this activity. It keeps the list taken from
     * EidAdapter.sendTextList at the last send, and onBackPressed resets it to an empty list.
     */
    companion object {
        var send_eidList: List<Send_List>? = ArrayList()
    }

    /**
     * Root node for all categories; query appends the category name to it and reads the node of
     * that name beneath this path.
     */
    val databaseReference: DatabaseReference = FirebaseDatabase.getInstance().getReference("Mubarakan/Database/")
    /**
     * Rebuilt from empty at every send, so texts from an earlier share never carry over.
     */
    var final_text = ""

    var eidList: MutableList<EidTextModel>? = ArrayList()
    /**
     * Every onChildAdded call adds to this list. Each fetch clears it first, as its listener
     * delivers every child again.
     */
    val list = ArrayList<EidTextModel>()

    /**
     * The category's texts in key order, built on first use. The `!!` throws if the extra is
     * missing.
     */
    private val query by lazy { databaseReference.child(intent.getStringExtra("databaseRefrenceValue")!!).orderByKey() }

    /** The listener of the latest fetch; the next fetch and onDestroy remove it. */
    private var childEventListener: ChildEventListener? = null

    /**
     * Only the send button is handled. Each text is followed by two newlines, so texts "A" and "B"
     * give "A\n\nB\n\n"; with none, the chooser still opens, with empty text.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.send_btn -> {
                send_eidList = EidAdapter.sendTextList
                final_text = ""
                // A null send_eidList is treated as an empty one.
                for (text in send_eidList ?: emptyList()) {
                    final_text += text.text
                    final_text += "\n\n"
                }
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share")
                shareIntent.putExtra(Intent.EXTRA_TEXT, final_text)
                shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The system chooser lets the user pick the receiving app each time, under the
                // title "Sharing Options".
                startActivity(Intent.createChooser(shareIntent, "Sharing Options"))

            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both window calls come before setContentView, as Android rejects a window feature
        // request once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_eid_mubarak)
        // Shows the same extra that query uses as its path, so heading and data name the same
        // category.
        findViewById<TextView>(R.id.toolbar_heading).text = intent.getStringExtra("databaseRefrenceValue")
        AppToolbar()
        // Starts hidden; this view is passed to each EidAdapter built below.
        findViewById<ImageView>(R.id.send_btn).visibility = View.GONE
        findViewById<ImageView>(R.id.send_btn).setOnClickListener(this)
        // Online, a pull refetches without the dialog. Offline, it stops the spinner, clears the
        // adapter's shared list and leaves the shown texts in place.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {

            override fun onRefresh() {
                if (checkNetworkConnectivity(this@EidMubarakActivity)) {
                    getDataFromFirebase()
                } else {
                    if (findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
                        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                    }
                    EidAdapter.sendTextList.clear()
                    val toast = Toast.makeText(this@EidMubarakActivity, INTERNET_CONNECTION, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })

        // The dialog opened here is closed from onChildAdded, or from onCancelled. Swipe refresh
        // fetches without opening it.
        if (checkNetworkConnectivity(this)) {
            showDialog()
            getDataFromFirebase()
        } else {
            // Built-in messages shown while offline
            val textList: MutableList<EidTextModel> = ArrayList()
            // Each built-in text uses 0 as its first argument, as the texts read from Firebase do.
            textList.add(
                EidTextModel(
                    0,
                    "Congratulations on your new baby!! This is such a wonderful time for your family and we hope that babyhood is filled with lots of fun, love and cuddles. All the very best"
                )
            )
            textList.add(
                EidTextModel(
                    0,
                    "This is such wonderful news!! We’re really excited for you both and hope babyhood brings with it lots of wonderful and long lasting memories. Looking forward to catching up with you in a few weeks when things settle down. Please let us know if there’s anything we can do to help. Lots of love"
                )
            )
            textList.add(
                EidTextModel(
                    0,
                    "Tamanna aapki sab puri ho jaye, Ho apka muqaddar itna roshan ki, Ameen kahne se pahle hi aapki har dua Kabool ho jaye EID MUBARAK"
                )
            )
            textList.add(
                EidTextModel(
                    0,
                    "Good looks, brains, heart and now a diploma too? You’ve really got it all! Congrats!"
                )
            )
            textList.add(
                EidTextModel(
                    0,
                    "May Allah shower countless blessing upon you and your family. Eid Mubarak"
                )
            )
            textList.add(
                EidTextModel(
                    0,
                    "Doing well in exams are the only shortcut to success. Well done."
                )
            )
            textList.add(
                EidTextModel(
                    0,
                    "Eid ul-Fitr is a day of celebrating and bliss, it's a day of blessing, reflect and ponder; it's a day to celebrate together! "
                )
            )
            textList.add(
                EidTextModel(
                    0,
                    "You are climbing the ladder of success very nicely. You really deserve your promotion. You will go a long way. My prayer is always with you. All the best dear."
                )
            )
            // This adapter is bound to textList, not list; a later online pull replaces it once a
            // child arrives, since onChildAdded sets a new adapter.
            findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
            val recyclerAdapter = EidAdapter(this, textList, findViewById(R.id.send_btn))
            findViewById<RecyclerView>(R.id.recycler).adapter = recyclerAdapter
            val toast = Toast.makeText(this, SWIPE_REFRESH_MESSAGE, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Sets the custom toolbar as the action bar, so a tap on its back icon reaches
     * onOptionsItemSelected as android.R.id.home. The built-in title is hidden, leaving
     * toolbar_heading as the only heading.
     */
    private fun AppToolbar() {
        setSupportActionBar(findViewById(R.id.text_toolbar))
        findViewById<Toolbar>(R.id.text_toolbar)?.setNavigationIcon(R.drawable.ic_back)
        supportActionBar?.setDisplayUseLogoEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun getDataFromFirebase() {
        // The previous fetch's listener is removed, so only this one adds to the list.
        childEventListener?.let { query.removeEventListener(it) }
        list.clear()
        // The current adapter may be backed by list itself; telling it the data changed right
        // after clearing keeps the RecyclerView from reading positions that no longer exist.
        findViewById<RecyclerView>(R.id.recycler).adapter?.notifyDataSetChanged()
        // The returned listener is kept for removal. Firebase calls onChildAdded once for each
        // existing child in key order, then for children added later.
        childEventListener = query.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChild: String?) {
                // Each category child is a group whose own children hold a "text" field, so one
                // call can add several texts; a group with three entries adds three.
                for (request in dataSnapshot.children) {
                    val text = EidTextModel(0, "")
                    // If "text" is absent, value is null and toString gives the string "null",
                    // which is then added as a text.
                    text.text = request.child("text").value.toString()
                    list.add(text)
                }

                if (findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing) {
                    findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                }

                // A new layout manager and adapter are set on every call that has data, so the
                // shown list grows as children arrive. While no texts have arrived, the existing
                // adapter stays.
                if (list.size > 0) {
                    findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this@EidMubarakActivity)
                    val recyclerAdapter = EidAdapter(this@EidMubarakActivity, list, findViewById(R.id.send_btn))
                    findViewById<RecyclerView>(R.id.recycler).adapter = recyclerAdapter
                }
                // Runs for each arriving child, including pulls that opened no dialog.
                this@EidMubarakActivity.dismissDialog()
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            // Edits and removals are not acted on. A failure stops the spinner, closes the dialog
            // and shows its message.
            override fun onCancelled(databaseError: DatabaseError) {
                findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
                this@EidMubarakActivity.dismissDialog()
                Toast.makeText(this@EidMubarakActivity, databaseError.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The ?.let skips query when no fetch ran, as after an offline start, so the lazy query and
     * its `!!` are not touched here. Removing the listener stops callbacks into the views of a
     * destroyed activity.
     */
    override fun onDestroy() {
        childEventListener?.let { query.removeEventListener(it) }
        super.onDestroy()
    }

    /**
     * Clears both the stored list and the adapter's shared list, so the next category starts with
     * none. It then starts the dashboard again, which finished itself when it opened this screen.
     */
    override fun onBackPressed() {
        send_eidList = emptyList()
        EidAdapter.sendTextList.clear()
        val intentParams = emptyList<IntentParams>()
        val intent = Intent(
            this,
            MubarakanDashboard::class.java
        )
        for (intentParam in intentParams) {
            intent.putExtra(intentParam.key, intentParam.value)
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Uses the same menu as MubarakanDashboard.
        menuInflater.inflate(R.menu.dashboard_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toolbar back icon opens the dashboard the same way as onBackPressed, but leaves
     * send_eidList and EidAdapter.sendTextList as they are.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                val intentParams = emptyList<IntentParams>()
                val intent = Intent(
                    this,
                    MubarakanDashboard::class.java
                )
                for (intentParam in intentParams) {
                    intent.putExtra(intentParam.key, intentParam.value)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }

            R.id.share -> shareApp()
        }
        // The superclass result is returned even for handled items.
        return super.onOptionsItemSelected(item)
    }
}
