/*
 * Starts FCMMessagingService under Robolectric with a Firebase messaging intent that carries a
 * notification title and body, then reads the posted notification back through the shadow
 * NotificationManager. Last, it fires the notification's content intent and checks, through the
 * shadow application's queue of started activities, that MainActivity is what opens.
 */
package tr.com.galratec.kocaeli.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.galratec.kocaeli.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {

    @Test
    public void pushShowsANotificationThatOpensHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The extras use the keys Firebase messaging reads for a notification payload's title and
        // body, so the service gets them as it would from a real push.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Yeni parkur")
                .putExtra("gcm.notification.body", "Kartepe zirve parkuru açıldı.");
        // startCommand passes flags 0 and start id 1.
        Robolectric.buildService(FCMMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted: none or a duplicate fails here.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Yeni parkur", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kartepe zirve parkuru açıldı.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // send() fires the PendingIntent; Robolectric records the activity start instead of
        // running it, and getNextStartedActivity pops that record.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
