/*
 * Sets up every screen derived from it: onCreate plays the opening transition, starts Fabric with
 * the Crashlytics and Answers kits, and tags crash reports with the stored member profile. It then
 * creates a low-importance notification channel on Android O and later, subscribes to the news
 * topic and passes the starting intent to handleIntent, as onNewIntent does for later intents.
 * Subclasses call setupActionBar after their layout is set, and its navigation button closes the
 * screen through finishWithTransition. onUserLeaveHint raises a flag that onPause reads to pick a
 * zoom transition, then clears.
 */
package tr.com.galratec.kocaeli.base;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jaeger.library.StatusBarUtil;

import io.fabric.sdk.android.Fabric;
import tr.com.galratec.kocaeli.R;
import tr.com.galratec.kocaeli.api.results.MemberProfile;
import tr.com.galratec.kocaeli.service.MemberService;

public class BaseActivity extends AppCompatActivity
{
    /**
     * Filled lazily by ensureToolbar from the view with id MainToolbar; null until then, or if the
     * layout lacks that view.
     */
    protected Toolbar toolbar;

    /**
     * True between onUserLeaveHint and the next onPause, which resets it after choosing its
     * transition.
     */
    protected boolean userLeftHint = false;

    private void handleIntent(Intent startingIntent)
    {
        // Intents without an action are dropped before the action string is compared.
        if (startingIntent == null || startingIntent.getAction() == null)
        {
            return;
        }

        String actionPressed = startingIntent.getAction();

        if (actionPressed.equals("NotificationAction"))
        {
        }
    }

    private void setCrashlyticsUser()
    {
        MemberProfile memberProfile = MemberService.getInstance().getProfile(this);

        // Without a profile or a member id, nothing is attached to crash reports.
        if (memberProfile == null || TextUtils.isEmpty(memberProfile.memberId))
        {
            return;
        }

        Crashlytics.setUserIdentifier(String.valueOf(memberProfile.memberId));

        if (!TextUtils.isEmpty(memberProfile.email))
        {
            Crashlytics.setUserEmail(memberProfile.email);
        }

        if (!TextUtils.isEmpty(memberProfile.name))
        {
            // The display name joins name and surname with one space, so name X and surname Y give
            // "X Y".
            Crashlytics.setUserName(String.format("%s %s", memberProfile.name, memberProfile.surname));
        }
    }

    private void setupNotifications()
    {
        // Notification channel'ı oluşturuyoruz.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
        {
            // Channels exist only from API 26; creating a channel whose id already exists does not
            // add a second one, so repeating this in each activity's onCreate leaves one channel.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null)
            {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }

        FirebaseMessaging.getInstance().subscribeToTopic("news");
        // Get token
        FirebaseInstanceId.getInstance().getToken();
    }

    private Toolbar ensureToolbar()
    {
        // The lookup runs once and needs setContentView to have run first, or findViewById returns
        // null and the toolbar stays unset.
        if (toolbar == null)
        {
            toolbar = findViewById(R.id.MainToolbar);

            if (toolbar != null)
            {
                toolbar.setTitle(getString(R.string.empty));
                toolbar.setNavigationContentDescription(getResources().getString(R.string.app_name));
                // Installing it as the support action bar is what makes getSupportActionBar
                // non-null in setupActionBar.
                setSupportActionBar(toolbar);
            }
        }

        return toolbar;
    }

    protected void finishWithTransition()
    {
        // Overriding the transition right after finish sets the animation used for leaving this
        // screen.
        finish();

        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics(), new Answers())
                .debuggable(true)  // Enables Fabric debug mode
                .build();

        Fabric.with(fabric);

        // Runs after Fabric.with because the Crashlytics setters act on the initialized kit.
        setCrashlyticsUser();
        setupNotifications();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Leaving by Home or a similar user action uses the zoom pair; any other pause uses the
        // scale-and-translate close pair.
        if (!userLeftHint)
        {
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
        else
        {
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }

        userLeftHint = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();

        userLeftHint = true;
    }

    @SuppressLint("RestrictedApi")
    protected void setupActionBar()
    {
        toolbar = ensureToolbar();

        // Hides the title and logo and shows only the up indicator, whose clicks reach the
        // listener set below.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        StatusBarUtil.setTransparent(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finishWithTransition();
            }
        });
    }
}
