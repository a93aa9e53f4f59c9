// The host's part, as the app's script runtime plays it: `mvn -B test -Dtest=Example` runs it under
// Robolectric and prints what each call gives back. It is left out of the default test run.
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.amap.api.services.core.ServiceSettings
import com.ixlerex.pluginamap.NotifyUtils
import com.ixlerex.pluginamap.db.DBHelper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.powAmapall.poiSearch
import uts.sdk.modules.powAmapall.regeoSearch

/**
 * Runs the plug-in's calls one after another in a single Robolectric test. It prints each result
 * instead of asserting it, so a run shows what the SDK and the database give back.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Each search callback sets this field and printReply clears it. One field serves every call
     * in turn, so the calls must stay sequential.
     */
    private var reply: UTSJSONObject? = null

    /**
     * Polls for up to five seconds, then prints code, data and address and resets reply for the
     * next call. A call that never answers prints all nulls once the timeout passes.
     */
    private fun printReply(call: String) {
        val end = System.currentTimeMillis() + 5000
        while (reply == null && System.currentTimeMillis() < end) {
            // Robolectric's main looper is paused, so queued SDK callbacks run only when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println(call + " reply: code=" + reply?.get("code") + " data=" + reply?.get("data") + " address=" + reply?.get("address"))
        reply = null
    }

    @Test
    fun run() {
        // The module builds its SDK objects from UTSAndroid.appContext, so this must be set before
        // any search.
        UTSAndroid.appContext = context
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)

        poiSearch("咖啡", "北京市") { reply = it }
        printReply("poiSearch")
        // The arguments are latitude, then longitude, then radius, in the order regeoSearch hands
        // them to LatLonPoint and RegeocodeQuery.
        regeoSearch(39.909, 116.397, 500) { reply = it }
        printReply("regeoSearch")

        DBHelper.init(context, "track")
        val db = DBHelper.getInstance()
        db.insertData(JSONObject(mapOf("tag" to "day1", "data" to "[[116.39,39.90]]")))
        db.insertData(JSONObject(mapOf("tag" to "day2", "data" to "[[116.41,39.92]]")))
        // The condition is one raw SQL fragment that includes the ordering; "1=1" matches every
        // row.
        val all = JSONObject(mapOf("sqlCondition" to "1=1 order by id"))
        println("stored: " + db.getDatas(all))
        // updateData matches rows by dataTag, so only the day1 row changes. deleteDatas takes a
        // list of tags.
        db.updateData(JSONObject(mapOf("dataTag" to "day1", "data" to "[[116.40,39.91]]")))
        println("after update: " + db.getDatas(all))
        db.deleteDatas(JSONObject(mapOf("dataTags" to listOf("day2"))))
        println("after delete: " + db.getDatas(all))
        db.closeDataBase()

        val manager = context.getSystemService(NotificationManager::class.java)!!
        // This builder form creates the "track" channel and returns a builder that the caller
        // posts itself. The other form posts on its own under the id it is given, here 2, and
        // opens nothing because its class is null.
        manager.notify(1, NotifyUtils.buildNotify(context, "Tracking", "Recording the route", "track", "Track").build())
        NotifyUtils.buildNotify(context, android.R.drawable.stat_sys_download_done, "Saved", "Route saved", 2, null)
        // Lists both posted notifications: id 1 from notify and id 2 from buildNotify.
        for (posted in manager.activeNotifications) {
            val n = posted.notification
            println("notification id=" + posted.id + " channel=" + n.channelId + " title=" + n.extras.getString(Notification.EXTRA_TITLE) +
                    " icon=" + context.resources.getResourceName(n.smallIcon.resId))
        }
    }
}
