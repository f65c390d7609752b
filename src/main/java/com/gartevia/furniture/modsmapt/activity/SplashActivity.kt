/*
 * Shows the splash layout and installs ad settings built from string resources. It then asks the
 * ads repository for replacement settings in the background, applies them when they arrive, and
 * opens MainActivity on a cleared task. The job field ties that background work to this activity's
 * lifetime through onDestroy.
 */
package com.gartevia.furniture.modsmapt.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gartevia.furniture.modsmapt.R
import com.gartevia.furniture.modsmapt.utils.Coroutines
import com.gartevia.furniture.modsmapt.utils.ads.Ads
import com.gartevia.furniture.modsmapt.utils.ads.AdsApi
import com.gartevia.furniture.modsmapt.utils.ads.AdsRepository
import com.gartevia.furniture.modsmapt.utils.ads.setAdsConstant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate. onDestroy checks isInitialized first, because reading an unassigned
     * lateinit throws.
     */
    lateinit var job: Job

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val adsApi = AdsApi()
        val adsRepository = AdsRepository(adsApi)

        val appId = getString(R.string.admob_app_id)
        val interstitial_id = getString(R.string.admob_interstitial_id)
        val native_id = getString(R.string.admob_native_id)
        val facebook_native_id = getString(R.string.fan_native_id)

        var ad = Ads(
            appId,
            "",
            interstitial_id,
            native_id,
            "",
            "",
            "",
            "",
            facebook_native_id,
            "",
            100
        )

        // Installed before the fetch starts, so these resource values stay in effect whenever the
        // fetch yields null.
        setAdsConstant(ad)

        // Fetch runs on IO, then the result is applied on Main; the job is kept so onDestroy can
        // cancel it. A failed or empty fetch keeps the defaults and still goes on.
        job = Coroutines.ioThenMain(
            { try { adsRepository.getAds() } catch (e: Exception) { null } },
            {
                // it is null when getAds threw. A non-null result replaces the settings with its
                // ads field, then navigation follows either way.
                it?.let { setAdsConstant(it.ads) }
                nextToMainScreen()

            }
        )


    }

    fun nextToMainScreen() {

        GlobalScope.launch(Dispatchers.Main) {

            val intent = Intent(applicationContext, MainActivity::class.java)
            // NEW_TASK with CLEAR_TASK finishes the task's existing activities, including this
            // splash, so Back from MainActivity does not return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (::job.isInitialized) {
            job.cancel()
        }
    }
}
