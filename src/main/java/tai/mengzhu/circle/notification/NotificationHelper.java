/*
 * A lazy singleton that, on Android O and later, creates the "other" and "system" notification
 * channels when it is built. It then hands out NotificationCompat builders preset with the app
 * name, the current time and the launcher icons. The holder class delays construction, and with it
 * channel creation, until getInstance is first called. The JVM's class initialization runs that
 * only once, even across threads.
 */
package tai.mengzhu.circle.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.nnipng.kaeshl.iog.R;

import tai.mengzhu.circle.App;

public class NotificationHelper {
    private NotificationHelper() {
        createChannels();
    }

    /**
     * 创建消息渠道
     */
    private void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel("other", "其他消息", NotificationManager.IMPORTANCE_MIN, false);
            // "other" is minimum importance with no badge, and "system" is high importance with a
            // badge; the recording notification uses "system".
            createChannel("system", "系统通知", NotificationManager.IMPORTANCE_HIGH, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, String name, int importance, boolean isShowBadge) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(isShowBadge);
        NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service is null, channel creation is skipped without an error.
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    private static class SingletonHolder {
        private static final NotificationHelper INSTANCE = new NotificationHelper();
    }

    public static NotificationHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public NotificationCompat.Builder createBuilder(String channelId) {
        Context context = App.getContext();
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
    }


    public NotificationCompat.Builder createSystemBuilder() {
        // The fixed "system" id must match the channel created above; callers add their own text,
        // flags and defaults.
        return createBuilder("system");
    }

}
