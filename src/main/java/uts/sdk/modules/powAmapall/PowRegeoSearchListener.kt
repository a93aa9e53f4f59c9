/*
 * Handles reverse-geocode results and reports them through the same _poiSearchCB used by the POI
 * search listener. The nearby POIs are mapped exactly as in a POI search, and the formatted
 * address is added to the result. Forward geocode results are only logged.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc

open class PowRegeoSearchListener : GeocodeSearch.OnGeocodeSearchListener {
    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, errorCode: Int) {
        console.log("搜索结果 onRegeocodeSearched", " at uni_modules/pow-amapall/utssdk/app-android/index.uts:93")
        if (errorCode != 1000) {
            console.log(
                "搜索失败，错误码:" + errorCode.toString(),
                " at uni_modules/pow-amapall/utssdk/app-android/index.uts:95"
            )
            // Failures look the same as POI search failures: a bare {code} with no data or
            // address. The method returns before it reads the result.
            if (_poiSearchCB != null) {
                val res = object : UTSJSONObject() {
                    var code = errorCode
                }
                (_poiSearchCB as PowCallback)(res)
            }
            return
        }
        // A non-null result is assumed whenever the code is 1000.
        val address = regeocodeResult!!.getRegeocodeAddress()
        val pois = UTSArray.fromNative(address.getPois())
        // 将PoiItem转换为JSONObject
        val poiList:UTSArray<UTSJSONObject> =  UTSArray<UTSJSONObject>()
        run {
            var i: Number = 0
            while (i < pois.length) {
                val poi = pois[i]
                // Uses the same field mapping as the POI search. Latitude and longitude become
                // null when a POI has no point.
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
        // The address is read into a separate local first. The result object below declares its
        // own address property, and inside that object it would shadow the outer RegeocodeAddress
        // variable.
        val formatAddress = address.getFormatAddress()
        if (_poiSearchCB != null) {
            // A success holds code 1000, the POI list under data, and the formatted address string
            // under address.
            val res = object : UTSJSONObject() {
                var code = 1000
                var data = poiList
                var address = formatAddress
            }
            (_poiSearchCB as PowCallback)(res)
        }
    }

    /**
     * Forward geocoding results are logged but never passed to any callback.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult, errorCode: Int) {
        console.log("搜索结果 onGeocodeSearched", " at uni_modules/pow-amapall/utssdk/app-android/index.uts:132")
    }
}
