/*
 * Runs once the offline map manager finishes verification: it sets the shared offlineMapLoaded
 * flag, then passes shareOfflineMapManager to each callback waiting in managerCBs.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.offlinemap.OfflineMapManager

import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc

open class PowOfflineLoadedListener : OfflineMapManager.OfflineLoadedListener {
    override fun onVerifyComplete() {
        console.log(
            "离线地图初始化完成", " at uni_modules/pow-amapall/utssdk/app-android/index.uts:876"
        )
        offlineMapLoaded = true
        run {
            var i: Number = 0
            while (i < managerCBs.length) {
                val cb = managerCBs[i]
                // The !! throws if shareOfflineMapManager is still null at this point. Callbacks
                // are not removed from managerCBs here, so the list stays as it is.
                cb.invoke(shareOfflineMapManager!!)
                i++
            }
        }
    }
}
