/*
 * Starts AMap POI searches and reverse-geocode searches, and shares one lazily built offline map
 * manager; results reach callers through the listener classes. Both searches store their callback
 * in the shared _poiSearchCB, so starting a search replaces the callback of any search still
 * pending. getOfflineMapManager queues callbacks in managerCBs until offlineMapLoaded is set.
 * After that, each callback runs at once with the same manager.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.offlinemap.OfflineMapManager
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiSearchV2

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

typealias PowCallback = (res: UTSJSONObject) -> Unit
typealias PowManagerCallback = (manager: OfflineMapManager) -> Unit

var _poiSearchCB: PowCallback? = null
var offlineMapCityHasNewVersionCB: PowCallback? = null
val managerCBs: UTSArray<PowManagerCallback> = UTSArray()
var shareOfflineMapManager: OfflineMapManager? = null
var offlineMapLoaded: Boolean = false

fun poiSearch(keyword: String, city: String, callback: PowCallback) {
    _poiSearchCB = callback
    val search = PoiSearchV2(UTSAndroid.appContext, PoiSearchV2.Query(keyword, "", city))
    search.setOnPoiSearchListener(PowPoiSearchListener())
    search.searchPOIAsyn()
}

fun regeoSearch(latitude: Number, longitude: Number, radius: Number, callback: PowCallback) {
    _poiSearchCB = callback
    val search = GeocodeSearch(UTSAndroid.appContext)
    search.setOnGeocodeSearchListener(PowRegeoSearchListener())
    search.getFromLocationAsyn(RegeocodeQuery(LatLonPoint(latitude.toDouble(), longitude.toDouble()), radius.toFloat(), GeocodeSearch.AMAP))
}

/**
 * The manager is built only once. A second request made before loading finishes only adds its
 * callback to the queue.
 */
fun getOfflineMapManager(callback: PowManagerCallback) {
    if (offlineMapLoaded) {
        callback(shareOfflineMapManager!!)
        return
    }
    managerCBs.push(callback)
    if (shareOfflineMapManager == null) {
        shareOfflineMapManager = OfflineMapManager(UTSAndroid.appContext, PowOfflineMapDownloadListener())
        shareOfflineMapManager!!.setOnOfflineLoadedListener(PowOfflineLoadedListener())
    }
}

/**
 * Only the latest callback is kept. The update answer comes back through the download listener's
 * check-update event, not through this call.
 */
fun offlineMapCityHasNewVersion(name: String, callback: PowCallback) {
    offlineMapCityHasNewVersionCB = callback
    getOfflineMapManager { manager -> manager.updateOfflineCityByName(name) }
}
