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
 * 推送消息处理: Umeng 的自定义消息由 [NsNotificationFactory] 解析, 以 [NotificationNavigator] 的跳转发出通知
 */
class NsMessageHandler : UmengMessageHandler() {

    override fun dealWithCustomMessage(context: Context, message: UMessage) {
        val data = NsNotificationFactory.create(message)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(data.name)
            .setContentIntent(NotificationNavigator.createPendingIntent(context, data))
            .setAutoCancel(true)
            .build()
        manager.notify(data.id.hashCode(), notification)
    }

    companion object {
        private const val CHANNEL_ID = "ns_push"
    }
}
