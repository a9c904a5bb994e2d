/*
 * Turns each Umeng custom message into a shown notification. NsNotificationFactory builds the
 * data, whose name becomes the title. NotificationNavigator supplies the intent that a tap fires,
 * and the notification is cancelled once it is tapped. All notifications share one channel, keyed
 * by a fixed id.
 */
package net.telnorel.ns.view

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import net.telnorel.app.R
import net.telnorel.ns.entity.NsNotificationFactory

/**
 * Turns a Umeng push's custom message into a notification: [NsNotificationFactory] reads the payload and
 * [NotificationNavigator] makes the intent that opens its screen.
 */
class NsMessageHandler : UmengMessageHandler() {

    override fun dealWithCustomMessage(context: Context, message: UMessage) {
        val data = NsNotificationFactory.create(message)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O. Creating the channel again with the same id on each
        // message keeps it as a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(data.name)
            .setContentIntent(NotificationNavigator.createPendingIntent(context, data))
            .setAutoCancel(true)
            .build()
        // Messages whose ids hash the same replace each other's notification instead of adding a
        // new one.
        manager.notify(data.id.hashCode(), notification)
    }

    companion object {
        private const val CHANNEL_ID = "ns_push"
    }
}
