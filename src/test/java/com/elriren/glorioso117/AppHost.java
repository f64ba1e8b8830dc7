package com.elriren.glorioso117;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.PushMessages.GCMIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, as a device and a user would do it: the device's id, media
 * info and a device's state rules for the media player stand-in, the storage permission granted at the app's request, the services that the app
 * starts run, and the main looper turned while the app waits for its downloads.
 */
public class AppHost
{
    public static final int AUDIO_LENGTH_MS = 240000;
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    private static ActivityController<MainActivity> controller = null;
    /** The stream or file that the app gave the media player last. */
    public static DataSource lastMediaSource = null;

    /** Starts MainActivity as the launcher does, and grants the permission that it asks for. */
    public static MainActivity startApp()
    {
        // The tests share one JVM: the app's globals start unset, as in a new process.
        GlobalVars.g_listAllPrograms = null;
        GlobalVars.g_firstloadedNews = false;
        GlobalVars.g_grantedWriteExternalStorage = false;
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) ->
        {
            lastMediaSource = source;
            return new ShadowMediaPlayer.MediaInfo(AUDIO_LENGTH_MS, 0);
        });
        // as on a device, a call that the player's state doesn't allow fails
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (permission.equals(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]))
        {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
            activity.onRequestPermissionsResult(1, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        return activity;
    }

    /** Closes the app started last, and lets go of the crash handler that it set. */
    public static void stopApp()
    {
        if (controller != null)
            controller.pause().stop().destroy();
        controller = null;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Starts the app and waits until the programs and the news are in. */
    public static MainActivity startAppAndWaitForCatalogs()
    {
        MainActivity activity = startApp();
        waitUntil("the programs and the news", () -> GlobalVars.g_listAllPrograms != null && GlobalVars.g_firstloadedNews);
        return activity;
    }

    /** The user leaves the app for a moment and comes back to it. */
    public static void leaveAndComeBack()
    {
        controller.pause().stop().start().resume();
    }

    /** Runs the registration service that the app asked to start, as the system would. */
    public static void runStartedServices()
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null)
        {
            if (GCMIntentService.class.getName().equals(intent.getComponent().getClassName()))
                Robolectric.buildIntentService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
        }
    }

    /** The text that a TextView inside the parent shows. */
    public static String text(View parent, int id)
    {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Turns the main looper for a while, as the app runs on by itself. */
    public static void keepRunning(long millis)
    {
        long end = System.currentTimeMillis() + millis;
        waitUntil("the time to pass", () -> System.currentTimeMillis() > end);
    }

    /** Turns the main looper, with its clock and so its frames, until the condition holds (20 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }
}
