/*
 * Gives activities a shared progress dialog, app sharing, network and Wi-Fi address lookups,
 * screen navigation and toolbar setup. showDialog stores its dialog in the file-level
 * mProgressDialog and dismissDialog cancels that same reference, so the two calls should be
 * paired.
 */
package com.brivatec.developer.eidmubarak.controller.utilities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.brivatec.developer.eidmubarak.R
import com.brivatec.developer.eidmubarak.model.IntentParams
import org.jetbrains.anko.indeterminateProgressDialog

/**
 * Holds only the most recently shown dialog, and dismissDialog acts on this reference alone.
 */
var mProgressDialog: ProgressDialog? = null


fun Activity.showDialog(message: String = "Please wait", title: String = "MUBARAKAN") {
    mProgressDialog = this.indeterminateProgressDialog(message, title)
    // Cannot be cancelled by the user, so it stays up until dismissDialog is called.
    mProgressDialog?.setCancelable(false)
    mProgressDialog?.setTitle(title)
    mProgressDialog?.show()
}

fun Activity.dismissDialog() {
    mProgressDialog?.cancel()
}

fun Activity.shareApp() {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_SUBJECT, "MUBARAKAN")
    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.eidmubarak&hl=en")
    this.startActivity(Intent.createChooser(intent, "Please select"))
}

fun getMacAddress(context: Context): String {
    val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val wifiInfo = wifiManager.connectionInfo
    // Falls back to an empty string when the platform reports no address.
    return wifiInfo.macAddress ?: ""
}

fun checkNetworkConnectivity(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetworkInfo


    // True only for a Wi-Fi or mobile network that is connected or connecting, so an Ethernet
    // connection, for example, yields false.
    val isConnected = (activeNetwork != null &&
            activeNetwork.isConnectedOrConnecting &&
            (activeNetwork.type == ConnectivityManager.TYPE_WIFI ||
                    activeNetwork.type == ConnectivityManager.TYPE_MOBILE))


    return isConnected
}


/**
 * Extras are added in list order, so if a key repeats, the later value replaces the earlier one.
 */
inline fun <reified T : Activity> Activity.navigate(params: List<IntentParams> = listOf()) {
    val intent = Intent(this, T::class.java)
    for (param in params) {
        intent.putExtra(param.key, param.value)
    }
    var flag: Int = Intent.FLAG_ACTIVITY_CLEAR_TOP
    flag = flag or Intent.FLAG_ACTIVITY_CLEAR_TASK
    intent.flags = flag
    this.startActivity(intent)
    // Follows startActivity so that this switch uses the slide animations instead of the default
    // transition.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    this.finish()
}

/**
 * Casts the context to AppCompatActivity and requires a non-null toolbar. By default it shows the
 * up arrow and home icon and hides the title.
 */
fun appToolBar(activity: Context, toolbar: Toolbar?, isSetDisplayHomeAsUpEnabled: Boolean = true, isSetDisplayShowHomeEnabled: Boolean = true, isSetDisplayShowTitleEnabled: Boolean = false) {
    (activity as AppCompatActivity).setSupportActionBar(toolbar!!)
    (activity).supportActionBar!!.setDisplayHomeAsUpEnabled(isSetDisplayHomeAsUpEnabled)
    (activity).supportActionBar!!.setDisplayShowHomeEnabled(isSetDisplayShowHomeEnabled)
    (activity).supportActionBar!!.setDisplayShowTitleEnabled(isSetDisplayShowTitleEnabled)
}
