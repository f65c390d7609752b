/*
 * Plain JVM tests of the data layer and list helpers: repositories against the catalog and against
 * a recording fake, the failure path of unsuccessful responses, version comparison, byte
 * formatting, and how many ad rows the home and search lists add.
 */
package com.gartevia.furniture.modsmapt

import com.facebook.ads.NativeAdsManager
import com.gartevia.furniture.modsmapt.data.models.Addons
import com.gartevia.furniture.modsmapt.data.network.AddonsApi
import com.gartevia.furniture.modsmapt.data.repositories.AddonsRepository
import com.gartevia.furniture.modsmapt.data.repositories.SearchRepository
import com.gartevia.furniture.modsmapt.ui.detail.DetailButtonAdapter
import com.gartevia.furniture.modsmapt.ui.home.HomeAdapter
import com.gartevia.furniture.modsmapt.ui.search.SearchAdapter
import com.gartevia.furniture.modsmapt.utils.ApiException
import com.gartevia.furniture.modsmapt.utils.getFormatByte
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

class DataTest {
    /** Records which call the repository makes; answers with [answer]. */
    private class RecordingApi(val answer: Response<List<Addons>> = Response.success(emptyList())) : AddonsApi {
        /**
         * One entry per call, in call order, naming the method and its arguments.
         */
        val calls = mutableListOf<String>()
        override suspend fun getAddons() = answer.also { calls += "all" }
        override suspend fun getAddons(page: Int?, limit: Int?, sort: String?) =
            answer.also { calls += "list $page $limit $sort" }
        override suspend fun searchAddons(query: String?, page: Int?, limit: Int?, sort: String?) =
            answer.also { calls += "search $query $page $limit $sort" }
    }

    @Test
    fun repositoriesGetAndSearchTheCatalog() = runBlocking {
        // Uses the API the app builds, not the fake, so the counts and titles follow the catalog.
        val repository = AddonsRepository(AddonsApi())
        assertEquals(20, repository.getAddons().size)
        assertEquals(
            listOf("Police Car", "Zombie Skin"),
            repository.searchAddons("car", 1, 2, "-stat.download.count").map { it.title }
        )
        assertEquals(listOf("Tiny House"), SearchRepository(AddonsApi()).searchAddons("house", 2, 1).map { it.title })
    }

    @Test
    fun searchRepositoryListsForNoQueryAndSearchesForText() = runBlocking {
        val api = RecordingApi()
        // Null, empty and blank queries all take the plain listing call, and only real text
        // searches; each also asks for page 2.
        for (query in listOf(null, "", "  ", "house")) SearchRepository(api).searchAddons(query, 2)
        // The limit of 15 comes from the repository, since the test never passes one.
        assertEquals(listOf("list 2 15 ", "list 2 15 ", "list 2 15 ", "search house 2 15 "), api.calls)
    }

    @Test
    fun unsuccessfulResponseEndsInAnError() {
        // A 503 reply with body "down"; the message joins the code and the error body with a
        // space.
        val api = RecordingApi(Response.error(503, ResponseBody.create(null, "down")))
        val error = assertThrows(ApiException::class.java) { runBlocking { AddonsRepository(api).getAddons() } }
        assertEquals("503 down", error.message)
    }

    @Test
    fun compareVersionComparesNumericPartsThenText() {
        val adapter = DetailButtonAdapter(Addons("", "", Addons.McVersion("", ""), emptyList(), emptyList()), emptyList()) {}
        // Parts compare as numbers, so 16 beats 9 even though "1.9" sorts after "1.16" as text.
        assertTrue(adapter.compareVersion("1.16.0", "1.9.0") > 0)
        assertTrue(adapter.compareVersion("1.9", "1.16.0") < 0)
        assertTrue(adapter.compareVersion("1.16.0", "1.16") > 0)
        assertEquals(0, adapter.compareVersion("1.16.201", "1.16.201"))
        // Non-numeric parts still order, with b after a.
        assertTrue(adapter.compareVersion("1.16.b", "1.16.a") > 0)
    }

    @Test
    fun formatByteAtUnitBoundaries() {
        // 1023 stays in bytes; 1536 / 1024 = 1.5; 2411724 / 1048576 ≈ 2.30, printed with one
        // decimal.
        assertEquals(listOf("1023 B", "1.0 KB", "1.5 KB", "1.0 MB", "2.3 MB"),
            listOf(1023L, 1024L, 1536L, 1048576L, 2411724L).map(::getFormatByte))
    }

    @Test
    fun listsCountAnAdRowFirstAndAfterEveryFourPosts() {
        val manager = NativeAdsManager(null, "", 5)
        fun posts(count: Int) = ArrayList(List(count) { Addons("", "", Addons.McVersion("", ""), emptyList(), emptyList()) })
        // An ad row leads, and another sits before each later group of four posts: 4 posts give 5
        // rows, 5 give 7, and 15 give 15 + 4 = 19; an empty list has no ad row at all.
        assertEquals(listOf(0, 2, 5, 7, 19), listOf(0, 1, 4, 5, 15).map { HomeAdapter(posts(it), manager).itemCount })
        // The search list follows the same rule.
        assertEquals(listOf(0, 2, 5, 7, 19), listOf(0, 1, 4, 5, 15).map { SearchAdapter(posts(it), manager).itemCount })
    }
}
