/*
 * Robolectric tests of the download flow from a detail button: a confirmation, a progress dialog
 * while the file is saved under Download on external storage, then a full-screen ad page whose
 * close reports the path. Next comes the rating dialog, preceded, when an older game is installed,
 * by an install prompt that opens the file through a content URI. A failed download closes the
 * progress and shows the error.
 */
package com.gartevia.furniture.modsmapt

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import com.gartevia.furniture.modsmapt.activity.DetailActivity
import com.gartevia.furniture.modsmapt.activity.NativeAdsActivity
import com.gartevia.furniture.modsmapt.data.models.Addons
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * Path relative to external storage; the size check and the close toast both use it.
     */
    private val saved = "Download/zombie-skin-resources.mcpack"

    /**
     * Granted before each test, as saving the file needs it.
     */
    @Before
    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Confirms the download of the second button and returns the ad page it opens. */
    private fun download(detail: DetailActivity, confirmation: String): Intent {
        // Position 1 is the untitled download, named after its file.
        downloadButton(detail, 1).performClick()
        val confirm = latestDialog() as AlertDialog
        assertEquals(confirmation, confirm.message)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the main-thread work that the positive click queued, so the download starts.
        ShadowLooper.idleMainLooper()
        val progress = latestDialog() as ProgressDialog
        // The ad page opens only after the download ends, so by then the progress has reached 100
        // and the dialog is closed.
        val adPage = waitFor { shadowOf(detail).nextStartedActivity }
        assertEquals(100, progress.progress)
        assertFalse(progress.isShowing)
        return adPage
    }

    /** Closes the ad page once its close button shows. */
    private fun closeAdPage(adPage: Intent) {
        val page = Robolectric.buildActivity(NativeAdsActivity::class.java, adPage).setup().get()
        // The close button appears after a delay; four seconds of looper time is enough for it to
        // show.
        shadowOf(page.mainLooper).idleFor(Duration.ofSeconds(4))
        page.findViewById<View>(R.id.ibCloseActivity).performClick()
        assertEquals("It downloaded in path: ${Environment.getExternalStorageDirectory()}/$saved",
            ShadowToast.getTextOfLatestToast())
    }

    /**
     * Depth-first search of the view tree for the first RatingBar, since the dialog's stars have
     * no id to look up.
     */
    private fun ratingBarIn(view: View): RatingBar? = view as? RatingBar
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { ratingBarIn(group.getChildAt(it)) } }

    /** Gives the rating dialog [stars] and confirms; returns what it opens. */
    private fun rate(stars: Float): Intent {
        // Waits for a showing dialog that holds stars, which skips older dialogs such as the
        // confirmation.
        val dialog = waitFor { (latestDialog() as? AlertDialog)?.takeIf { it.isShowing && ratingBarIn(it.window!!.decorView) != null } }
        ratingBarIn(dialog.window!!.decorView)!!.rating = stars
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun downloadSavesTheFileThenTheAdPageLeadsToRatingWhenTheGameIsMissing() {
        val detail = openDetail(catalogAddon("Zombie Skin"))
        // Without the game installed, the confirmation also offers to get it.
        val adPage = download(detail, "Minecraft PE not installed.\n\nDo you want to download it?")
        assertEquals(NativeAdsActivity::class.java.name, adPage.component!!.className)
        // 12588 bytes, the size the button shows as 12.3 KB.
        assertEquals(12588, File(Environment.getExternalStorageDirectory(), saved).length())

        closeAdPage(adPage)
        // Four stars reaches the dialog's upper bound, so it opens the app's store page.
        assertEquals(Uri.parse("market://details?id=com.gartevia.furniture.modsmapt"), rate(4f).data)
    }

    @Test
    fun olderGameIsWarnedThenInstallOpensTheFileAndAsksForARating() {
        // 1.9.0 is below the required 1.16.0 when compared part by part as numbers, so the install
        // prompt warns.
        val detail = openDetail(catalogAddon("Zombie Skin"), installedGame = "1.9.0")
        closeAdPage(download(detail, "Do you want to download it?"))
        val install = latestDialog() as AlertDialog
        assertEquals("Application version smaller than required version:\n(1.9.0 < 1.16.0)\n\nDo you want to install it?",
            install.message)
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val view = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("content://com.gartevia.furniture.modsmapt.provider/downloads/zombie-skin-resources.mcpack"), view.data)

        // Two stars is under the bound, so the feedback mail opens instead.
        val mail = rate(2f)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.parse("mailto:support@example.com"), mail.data)
    }

    @Test
    fun failedDownloadClosesTheProgressAndSaysSo() {
        // A download whose file the server lacks; the error toast carries the 404.
        val detail = openDetail(Addons("Broken", "", Addons.McVersion("1.16.0", "1.16.0"),
            listOf(Addons.Download("Broken", "https://catalog.example/files/missing.mcpack", 10)), emptyList()))
        downloadButton(detail, 0).performClick()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val progress = latestDialog() as ProgressDialog
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("Download error.") } }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
        assertFalse(progress.isShowing)
        // No ad page opens after a failure.
        assertNull(shadowOf(detail).nextStartedActivity)
    }
}
