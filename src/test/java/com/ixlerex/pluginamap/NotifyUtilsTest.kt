/*
 * Checks NotifyUtils' two builders against Robolectric's NotificationManager. The channel form
 * returns an ongoing builder on its channel, with the default small icon and an intent back to the
 * class of the passed context. The id form posts the notification itself and adds a content intent
 * only when a class is given.
 */
package com.ixlerex.pluginamap

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotifyUtilsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)!!

    @Test
    fun ongoingNotificationOnItsChannel() {
        val notification = NotifyUtils.buildNotify(context, "Tracking", "On the way", "track", "Track").build()
        assertEquals("Track", manager.getNotificationChannel("track").name)
        assertEquals("track", notification.channelId)
        assertEquals(R.drawable.ic_small_logo, notification.smallIcon.resId)
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags and Notification.FLAG_ONGOING_EVENT)
        // The content intent reopens the component named by the context's class, here the
        // Robolectric application.
        assertEquals(context.javaClass.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun postsUnderItsIdOpeningClsWhenGiven() {
        NotifyUtils.buildNotify(context, android.R.drawable.star_on, "A", "a", 1, Activity::class.java)
        NotifyUtils.buildNotify(context, android.R.drawable.star_on, "B", "b", 2, null)
        val posted = shadowOf(manager)
        // The shadow manager looks up posted notifications by the id that was passed to
        // buildNotify.
        assertEquals(Activity::class.java.name, shadowOf(posted.getNotification(1).contentIntent).savedIntent.component!!.className)
        assertEquals(android.R.drawable.star_on, posted.getNotification(2).smallIcon.resId)
        assertNull(posted.getNotification(2).contentIntent)
    }
}
