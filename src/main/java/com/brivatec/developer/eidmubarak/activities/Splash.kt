/*
 * Shows the splash layout and subscribes this device to the Firebase Cloud Messaging topic
 * "MubarakanCollection". After a delay it opens MubarakanDashboard and finishes. The handler is
 * kept so onDestroy can cancel the pending launch.
 */
package com.brivatec.developer.eidmubarak.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.brivatec.developer.eidmubarak.R
import com.brivatec.developer.eidmubarak.model.IntentParams
import com.google.firebase.messaging.FirebaseMessaging

class Splash : AppCompatActivity() {

    /** Holds the timer; onDestroy removes it, so a splash that is gone starts nothing. */
    private var handler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.splash)
        FirebaseMessaging.getInstance().subscribeToTopic("MubarakanCollection")
        SplashThread()
    }

    private fun SplashThread() {
        // Created on the main thread from onCreate, so the delayed block runs on the UI thread.
        val handler = Handler()
        this.handler = handler
        // Waits 3000 ms before starting the dashboard.
        handler.postDelayed({
            val intentParams = emptyList<IntentParams>()
            val intent = Intent(
                this@Splash,
                MubarakanDashboard::class.java
            )
            for (intentParam in intentParams) {
                intent.putExtra(intentParam.key, intentParam.value)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            finish()
        }, 3000L)
    }

    /**
     * Back is ignored, so the user can't leave before the timer fires.
     */
    override fun onBackPressed() {}

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
