/*
 * Receives offline map events. Download progress and removal results are only logged. An update
 * check is also passed on once to the pending offlineMapCityHasNewVersionCB, which is then
 * cleared.
 */
package uts.sdk.modules.powAmapall

import com.amap.api.maps.offlinemap.OfflineMapManager

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

open class PowOfflineMapDownloadListener : OfflineMapManager.OfflineMapDownloadListener {
    override fun onDownload(status: Int, completeCode: Int, downName: String) {
        console.log(
            "onDownload i=" + status +
                    " i1=" + completeCode +
                    " s=" + downName, " at uni_modules/pow-amapall/utssdk/app-android/index.uts:856"
        )
    }

    override fun onCheckUpdate(hasNew: Boolean, name: String) {
        console.log(
            "onCheckUpdate b=" + hasNew +
                    " s=" + name, " at uni_modules/pow-amapall/utssdk/app-android/index.uts:859"
        )
        if (offlineMapCityHasNewVersionCB != null) {
            // The result holds just the two values from the check, under the keys hasNew and name.
            val res = UTSJSONObject()
            res.set("hasNew", hasNew)
            res.set("name", name)
            offlineMapCityHasNewVersionCB!!.invoke(res)
            // Clearing the callback makes it one-shot. A later onCheckUpdate only logs unless a
            // new callback has been stored in the meantime.
            offlineMapCityHasNewVersionCB = null
        }
    }

    override fun onRemove(success: Boolean, name: String, describe: String) {
        console.log(
            "onRemove b=" + success +
                    " s=" + name +
                    " s1=" + describe, " at uni_modules/pow-amapall/utssdk/app-android/index.uts:869"
        )
    }
}
