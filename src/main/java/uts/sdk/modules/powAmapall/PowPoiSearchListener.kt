/*
 * Converts the results of an asynchronous POI search into plain JSON objects and passes them to
 * the shared _poiSearchCB. Any response code other than 1000 goes through the same callback as a
 * bare code. Single-item lookups are only logged.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc

open class PowPoiSearchListener : PoiSearchV2.OnPoiSearchListener {
    /**
     * This single-item result is never passed to _poiSearchCB.
     */
    override fun onPoiItemSearched(poiItemV2: PoiItemV2, errorCode: Int) {
        console.log("搜索结果 onPoiItemSearched", " at uni_modules/pow-amapall/utssdk/app-android/index.uts:46")
    }

    override fun onPoiSearched(poiResultV2: PoiResultV2?, errCode: Int) {
        console.log("搜索结果 onPoiSearched", " at uni_modules/pow-amapall/utssdk/app-android/index.uts:49")
        // Any code other than 1000 counts as a failure. The caller gets only {code} and no data
        // key, and the method stops before touching the possibly null result.
        if (errCode != 1000) {
            console.log(
                "搜索失败，错误码:" + errCode.toString(),
                " at uni_modules/pow-amapall/utssdk/app-android/index.uts:51"
            )
            if (_poiSearchCB != null) {
                val res = object : UTSJSONObject() {
                    var code = errCode
                }
                (_poiSearchCB as PowCallback)(res)
            }
            return
        }
        // On the success path the result is assumed to be non-null, and the !! throws if it is
        // not.
        val pois = UTSArray.fromNative(poiResultV2!!.getPois())
        // 将PoiItem转换为JSONObject
        val poiList:UTSArray<UTSJSONObject> =  UTSArray<UTSJSONObject>()
        run {
            var i: Number = 0
            while (i < pois.length) {
                val poi = pois[i]
                // Each POI maps to id, name (its title), address (its snippet), latitude and
                // longitude. The coordinates are null when the POI has no LatLonPoint. For
                // example, a POI with no point yields latitude = null and longitude = null.
                val poiObj = object : UTSJSONObject() {
                    var id = poi.getPoiId()
                    var name = poi.getTitle()
                    var address = poi.getSnippet()
                    var latitude = poi.getLatLonPoint()?.getLatitude()
                    var longitude = poi.getLatLonPoint()?.getLongitude()
                }
                poiList.push(poiObj)
                i++
            }
        }
        // A success sends code 1000 with the list, which may be empty. The callback is not
        // cleared, so it stays in place for later searches.
        if (_poiSearchCB != null) {
            val res = object : UTSJSONObject() {
                var code = 1000
                var data = poiList
            }
            (_poiSearchCB as PowCallback)(res)
        }
    }
}
