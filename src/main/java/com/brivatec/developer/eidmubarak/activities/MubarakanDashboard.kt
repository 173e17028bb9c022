/*
 * Presents seven category tiles and hands the chosen category to EidMubarakActivity. Each tile
 * click clears the reusable list and adds one IntentParams pairing "databaseRefrenceValue" with a
 * category constant. It copies that into an intent's extras, starts EidMubarakActivity and
 * finishes this activity. The extra becomes the message screen's heading and Firebase path, so the
 * key string must match the one read there. Because this screen finishes, the way back to it
 * depends on EidMubarakActivity starting it again.
 */
package com.brivatec.developer.eidmubarak.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.brivatec.developer.eidmubarak.R
import com.brivatec.developer.eidmubarak.controller.utilities.BABY_BIRTH
import com.brivatec.developer.eidmubarak.controller.utilities.EID
import com.brivatec.developer.eidmubarak.controller.utilities.GRADUATION
import com.brivatec.developer.eidmubarak.controller.utilities.HAPPY_BIRTHDAY
import com.brivatec.developer.eidmubarak.controller.utilities.Job_PROMOTION
import com.brivatec.developer.eidmubarak.controller.utilities.MARRIAGE
import com.brivatec.developer.eidmubarak.controller.utilities.RESULT
import com.brivatec.developer.eidmubarak.controller.utilities.shareApp
import com.brivatec.developer.eidmubarak.model.IntentParams

class MubarakanDashboard : AppCompatActivity(), View.OnClickListener {

    /**
     * Scratch list reused by every click; clearing it first keeps it at one entry. Since every
     * entry uses the same key, the extra put last would win in any case.
     */
    val list = ArrayList<IntentParams>()

    /**
     * All seven branches differ only in the constant they send; a view with any other id does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.happy_birthday -> {
                list.clear()
                // For this tile the category is HAPPY_BIRTHDAY, which EidMubarakActivity shows as
                // its heading and reads as its path.
                list.add(IntentParams("databaseRefrenceValue", HAPPY_BIRTHDAY))
                val intent = Intent(
                    this,
                    EidMubarakActivity::class.java
                )
                for (intentParam in list) {
                    intent.putExtra(intentParam.key, intentParam.value)
                }
                // The flags and finish leave no dashboard below the message screen; that screen's
                // back handling starts this activity anew.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }


            // Same steps, with MARRIAGE as the category.
            R.id.marriage -> {
                list.clear()
                list.add(IntentParams("databaseRefrenceValue", MARRIAGE))
                val intent = Intent(
                    this,
                    EidMubarakActivity::class.java
                )
                for (intentParam in list) {
                    intent.putExtra(intentParam.key, intentParam.value)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }


            // Same steps, with BABY_BIRTH as the category.
            R.id.baby_birth -> {
                list.clear()
                list.add(IntentParams("databaseRefrenceValue", BABY_BIRTH))
                val intent = Intent(
                    this,
                    EidMubarakActivity::class.java
                )
                for (intentParam in list) {
                    intent.putExtra(intentParam.key, intentParam.value)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }

            // The eid_festival tile sends EID.
            R.id.eid_festival -> {
                list.clear()
                list.add(IntentParams("databaseRefrenceValue", EID))
                val intent = Intent(
                    this,
                    EidMubarakActivity::class.java
                )
                for (intentParam in list) {
                    intent.putExtra(intentParam.key, intentParam.value)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }

            // Same steps, with GRADUATION as the category.
            R.id.graduation -> {
                list.clear()
                list.add(IntentParams("databaseRefrenceValue", GRADUATION))
                val intent = Intent(
                    this,
                    EidMubarakActivity::class.java
                )
                for (intentParam in list) {
                    intent.putExtra(intentParam.key, intentParam.value)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }

            // The job_promotion tile sends Job_PROMOTION.
            R.id.job_promotion -> {
                list.clear()
                list.add(IntentParams("databaseRefrenceValue", Job_PROMOTION))
                val intent = Intent(
                    this,
                    EidMubarakActivity::class.java
                )
                for (intentParam in list) {
                    intent.putExtra(intentParam.key, intentParam.value)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }

            // The result tile sends RESULT.
            R.id.result -> {
                list.clear()
                list.add(IntentParams("databaseRefrenceValue", RESULT))
                val intent = Intent(
                    this,
                    EidMubarakActivity::class.java
                )
                for (intentParam in list) {
                    intent.putExtra(intentParam.key, intentParam.value)
                }
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                finish()
            }

        }
    }

    /**
     * The window feature is requested before setContentView, and listeners are set after it, since
     * findViewById needs the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_mubarakan_dashboard)
        initClickListeners()
        AppToolbar()
    }

    /**
     * No navigation icon is set here, so onOptionsItemSelected has no home branch.
     */
    private fun AppToolbar() {
        setSupportActionBar(findViewById(R.id.dashboard_toolbar))
        supportActionBar?.setDisplayUseLogoEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Every tile routes to onClick. A new tile needs both a line here and a branch there, or taps
     * on it are ignored.
     */
    private fun initClickListeners() {
        findViewById<LinearLayout>(R.id.happy_birthday).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.marriage).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.baby_birth).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.eid_festival).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.graduation).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.job_promotion).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.result).setOnClickListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.dashboard_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only share is handled; the superclass result is returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> shareApp()
        }
        return super.onOptionsItemSelected(item)
    }
}
