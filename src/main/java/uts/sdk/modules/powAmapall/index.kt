package uts.sdk.modules.powAmapall

import com.amap.api.maps.offlinemap.OfflineMapManager

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

typealias PowCallback = (res: UTSJSONObject) -> Unit
typealias PowManagerCallback = (manager: OfflineMapManager) -> Unit

var _poiSearchCB: PowCallback? = null
var offlineMapCityHasNewVersionCB: PowCallback? = null
val managerCBs: UTSArray<PowManagerCallback> = UTSArray()
var shareOfflineMapManager: OfflineMapManager? = null
var offlineMapLoaded: Boolean = false
