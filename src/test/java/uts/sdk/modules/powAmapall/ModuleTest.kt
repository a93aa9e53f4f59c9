/*
 * Tests the module's searches and its offline-manager queue under Robolectric in two ways. Real
 * calls make SDK requests that are expected to fail here, and direct calls to the listener classes
 * feed them hand-built results. The module keeps its state in top-level variables, so reset clears
 * every one after each test; otherwise a loaded manager or a queued callback would carry over into
 * the next test. consent sets the app context and the privacy flags before every test, because
 * each module call reads them.
 */
package uts.sdk.modules.powAmapall

import android.os.Looper
import com.amap.api.maps.offlinemap.OfflineMapManager
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class ModuleTest {
    private val replies = ArrayList<UTSJSONObject>()
    /**
     * Every reply lands in one list, so single() also checks that exactly one reply came.
     */
    private val reply: PowCallback = { replies.add(it) }
    private val point = LatLonPoint(39.9, 116.4)

    @Before
    fun consent() {
        val context = RuntimeEnvironment.getApplication()
        UTSAndroid.appContext = context
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
    }

    @After
    fun reset() {
        _poiSearchCB = null
        offlineMapCityHasNewVersionCB = null
        managerCBs.clear()
        shareOfflineMapManager = null
        offlineMapLoaded = false
    }

    /**
     * Idles the paused main looper every 50 ms until done holds or ten seconds pass. It never
     * fails by itself, so the assertions that follow decide the outcome.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * A failed search answers with a code other than 1000 and no data. 1000 is the success code
     * that the listener tests pass in.
     */
    private fun awaitFailureReply() {
        await { replies.isNotEmpty() }
        assertNotEquals(1000, replies.single()["code"])
        assertEquals(null, replies.single()["data"])
    }

    /**
     * Flattens each item to id, name, address, latitude and longitude. The second item has no
     * point, so both of its coordinates come back null instead of throwing.
     */
    private fun assertItems(data: Any?) = assertEquals(
        listOf("B1", "Park", "Road 1", 39.9, 116.4, "B2", "Shop", "Road 2", null, null),
        (data as UTSArray<*>).flatMap { o -> listOf("id", "name", "address", "latitude", "longitude").map { (o as UTSJSONObject)[it] } })

    @Test
    fun poiSearchRepliesWithTheSdkFailureCode() {
        poiSearch("park", "北京市", reply)
        awaitFailureReply()
    }

    @Test
    fun regeoSearchRepliesWithTheSdkFailureCode() {
        regeoSearch(39.9, 116.4, 200, reply)
        awaitFailureReply()
    }

    @Test
    fun poiSearchSuccessGivesEachItem() {
        _poiSearchCB = reply
        val items = arrayListOf(PoiItemV2("B1", point, "Park", "Road 1"), PoiItemV2("B2", null, "Shop", "Road 2"))
        // createPagedResult wraps the two items as one page. Calling the listener directly skips
        // the network.
        PowPoiSearchListener().onPoiSearched(PoiResultV2.createPagedResult(PoiSearchV2.Query("park", "", "北京市"), null, 1, items), 1000)
        assertEquals(1000, replies.single()["code"])
        assertItems(replies.single()["data"])
    }

    @Test
    fun regeoSearchSuccessGivesEachItemAndTheAddress() {
        _poiSearchCB = reply
        val address = RegeocodeAddress()
        address.pois = listOf(PoiItem("B1", point, "Park", "Road 1"), PoiItem("B2", null, "Shop", "Road 2"))
        address.formatAddress = "北京市 Road 1"
        // A regeo success carries the items from address.pois, plus formatAddress under the
        // address key.
        PowRegeoSearchListener().onRegeocodeSearched(RegeocodeResult(RegeocodeQuery(point, 200f, GeocodeSearch.AMAP), address), 1000)
        assertEquals(1000, replies.single()["code"])
        assertItems(replies.single()["data"])
        assertEquals("北京市 Road 1", replies.single()["address"])
    }

    @Test
    fun managerCallbackWaitsForVerifyThenRunsAtOnce() {
        val got = ArrayList<OfflineMapManager>()
        getOfflineMapManager { got.add(it) }
        assertTrue(got.isEmpty())
        // onVerifyComplete runs the queued callback and marks the manager as loaded. The second
        // request therefore runs at once, and both callbacks receive the same instance.
        PowOfflineLoadedListener().onVerifyComplete()
        getOfflineMapManager { got.add(it) }
        assertEquals(listOf(shareOfflineMapManager!!, shareOfflineMapManager!!), got)
    }

    @Test
    fun updateCheckRepliesOnce() {
        offlineMapCityHasNewVersion("北京市", reply)
        PowOfflineLoadedListener().onVerifyComplete()
        await { replies.isNotEmpty() }
        // Across the real update check and this direct event, the test expects exactly one reply,
        // holding hasNew true and the city name. So the update callback answers only once.
        PowOfflineMapDownloadListener().onCheckUpdate(true, "北京市")
        assertEquals(listOf(true, "北京市"), replies.flatMap { listOf(it["hasNew"], it["name"]) })
    }

    @Test
    fun removeIsLogged() {
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Stdout is swapped for a UTF-8 buffer because the remove event is only printed. It is
        // restored in finally so that a failure does not leave output captured.
        System.setOut(PrintStream(out, true, "UTF-8"))
        try {
            getOfflineMapManager { it.remove("北京市") }
            PowOfflineLoadedListener().onVerifyComplete()
            await { out.toString("UTF-8").contains("onRemove b=true s=北京市") }
        } finally {
            System.setOut(stdout)
        }
        assertTrue(out.toString("UTF-8").contains("onRemove b=true s=北京市"))
    }
}
