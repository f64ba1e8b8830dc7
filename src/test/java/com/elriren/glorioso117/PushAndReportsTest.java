/*
 * Robolectric tests deliver push messages to GCMListenerService and open the notification it posts
 * into DialogPushMessage. They then check what each of the dialog's buttons does to the main
 * activity's news list. Two more tests check the device's registration for push and the report
 * written for an uncaught exception. The server side is read back as JSON files under the
 * directory named by the stub.server.reports system property: push/<device id>.json holds a
 * registration and the reports folder holds crash reports.
 */
package com.elriren.glorioso117;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elriren.glorioso117.PushMessages.DialogPushMessage;
import com.elriren.glorioso117.PushMessages.GCMInstanceIDListenerService;
import com.elriren.glorioso117.PushMessages.GCMIntentService;
import com.elriren.glorioso117.PushMessages.GCMListenerService;
import com.google.android.gms.iid.InstanceID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PushAndReportsTest
{
    /**
     * This is read once when the class loads; if the property is unset, new File(null) throws a
     * NullPointerException and no test runs.
     */
    private static final File SERVER = new File(System.getProperty("stub.server.reports"));
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeApp()
    {
        AppHost.stopApp();
    }

    /** Hands a push to the app's listener service as the push host does. */
    private void push(boolean isNew, String urlPhoto, String message)
    {
        Intent push = new Intent(app, GCMListenerService.class);
        push.putExtra("from", "/topics/news");
        // The JSON is built by joining strings, and message and urlPhoto go in unescaped, so they
        // must hold no quotes or backslashes; isNew prints as a bare true or false.
        push.putExtra("message_content", "{\"title\":\"Última hora\",\"message\":\"" + message + "\",\"url_photo\":\""
                + urlPhoto + "\",\"is_new\":" + isNew + ",\"vibrate\":true,\"sound\":false}");
        // The service is created, then given the intent as a start command with flags 0 and start
        // id 1.
        Robolectric.buildService(GCMListenerService.class, push).create().startCommand(0, 1);
    }

    /** Pushes a message and taps its notification, which opens the message. */
    private DialogPushMessage pushAndOpen(boolean isNew, String urlPhoto, String message) throws Exception
    {
        push(isNew, urlPhoto, message);
        // The notification is read under id 0, the id each push here is expected to post under.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Última hora", shadowOf(notification).getContentTitle());
        // Sending the content intent acts as a tap; the activity it starts is recorded on the
        // shadow application.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // setup takes the dialog activity built from that intent through its start lifecycle so
        // its views exist.
        DialogPushMessage dialog = Robolectric.buildActivity(DialogPushMessage.class, opened).setup().get();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        return dialog;
    }

    /** Starts the app and opens the cromos, which hide the news list; returns the list. */
    private static ListView startWithTheCromosOverTheNews()
    {
        MainActivity main = AppHost.startAppAndWaitForCatalogs();
        ListView news = main.findViewById(R.id.mainListView);
        main.findViewById(R.id.btn_cromos).performClick();
        // The list is hidden and already has an adapter, so the news were loaded before the cromos
        // covered them.
        AppHost.waitUntil("the cromos over the news", () -> news.getVisibility() == View.INVISIBLE && news.getAdapter() != null);
        return news;
    }

    @Test
    public void readingANewMessageReloadsAndShowsTheNews() throws Exception
    {
        ListView news = startWithTheCromosOverTheNews();
        // Kept so that a reload shows up as a new adapter object.
        Object shownNews = news.getAdapter();

        DialogPushMessage dialog = pushAndOpen(true, "http://www.sports-news.example/news/resources/photo_derbi.png", "Nuevo fichaje para el derbi");
        ImageView photo = dialog.findViewById(R.id.photo_msg);
        // The photo loads from urlPhoto after the dialog opens.
        AppHost.waitUntil("the message's photo", () -> photo.getDrawable() != null);
        // A new message offers "read" and "later", but no plain exit.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_read).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_after).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btn_ok).getVisibility());

        dialog.findViewById(R.id.btn_read).performClick();
        assertTrue(dialog.isFinishing());
        // "Read" counts as done only once the list is shown again and holds a new adapter.
        AppHost.waitUntil("the news reloaded and shown", () -> news.getVisibility() == View.VISIBLE && news.getAdapter() != shownNews);
        // The reloaded news hold four items.
        assertEquals(4, news.getAdapter().getCount());
    }

    @Test
    public void laterReloadsTheNewsWithoutShowingThem() throws Exception
    {
        ListView news = startWithTheCromosOverTheNews();
        Object shownNews = news.getAdapter();

        pushAndOpen(true, "", "Nuevo fichaje para el derbi").findViewById(R.id.btn_after).performClick();
        // "Later" reloads the news but leaves the list hidden behind the cromos.
        AppHost.waitUntil("the news reloaded", () -> news.getAdapter() != shownNews);
        assertEquals(View.INVISIBLE, news.getVisibility());
    }

    @Test
    public void anOldMessageOffersOnlyTheExitThatClosesIt() throws Exception
    {
        // a new message is left unopened: the notification of the old one after it opens the old one
        push(true, "http://www.sports-news.example/news/resources/photo_derbi.png", "Nuevo fichaje para el derbi");
        // The second push posts under the same id 0, so the notification read there now opens the
        // old message.
        DialogPushMessage dialog = pushAndOpen(false, "", "Resumen de la temporada pasada");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.photo_msg).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btn_read).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btn_after).getVisibility());
        View exit = dialog.findViewById(R.id.btn_ok);
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertTrue(exit.isEnabled());
        exit.performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theStartRegistersTheDeviceForPushOnce() throws Exception
    {
        File registration = new File(SERVER, "push/" + AppHost.DEVICE_ID + ".json");
        // Deleting first keeps a file from an earlier run from passing the checks.
        registration.delete();
        AppHost.startApp();
        // Runs the services the start queued, including the registration.
        AppHost.runStartedServices();

        // The same sender and scope give the token the app should have sent.
        String token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        JSONObject sent = new JSONObject(new String(Files.readAllBytes(registration.toPath()), StandardCharsets.UTF_8));
        assertEquals("1", sent.getString("OS"));
        assertEquals(AppHost.DEVICE_ID, sent.getString("IMEI"));
        assertEquals(token, sent.getString("hash_push"));
        // The app's preferences file is "MainActivity", and mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = app.getSharedPreferences("MainActivity", 0);
        assertTrue(prefs.getBoolean("gcm_registered", false));
        assertEquals(token, prefs.getString("hash_push", ""));

        // another start sends nothing once the registration is stored
        registration.delete();
        // The registration service started again finds gcm_registered already stored.
        app.startService(new Intent(app, GCMIntentService.class));
        AppHost.runStartedServices();
        assertFalse(registration.exists());

        // a new token from the push host is sent and stored all the same
        app.getSharedPreferences("com.google.android.gms.iid.stub", 0).edit().clear().commit();
        // The token refresh reaches the app through its InstanceID listener service.
        Robolectric.buildService(GCMInstanceIDListenerService.class, new Intent()).create().startCommand(0, 1);
        AppHost.runStartedServices();
        String newToken = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        assertNotEquals(token, newToken);
        sent = new JSONObject(new String(Files.readAllBytes(registration.toPath()), StandardCharsets.UTF_8));
        assertEquals(newToken, sent.getString("hash_push"));
        assertEquals(newToken, prefs.getString("hash_push", ""));
    }

    @Test
    public void aNewMessageOpensTheMainScreenWhenItIsNotOpen() throws Exception
    {
        pushAndOpen(true, "", "Nuevo fichaje para el derbi");
        // This test never started the app, so the dialog itself starts MainActivity for a new
        // message.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void anUncaughtExceptionIsReportedAndHandedOn() throws Exception
    {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // The default handler is installed before startApp, so the handler the app sets up has
        // this one to hand the exception on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.set(ex));
        AppHost.startApp();
        IllegalStateException crash = new IllegalStateException("the scoreboard broke");
        Thread worker = new Thread(() -> { throw crash; });
        // An uncaught exception is handled on the dying thread before it ends, so after join the
        // handler has run.
        worker.start();
        worker.join();
        assertSame(crash, handedOn.get());

        AtomicReference<JSONObject> report = new AtomicReference<>();
        // The report is written after the crash, so the test waits until a file with this cause
        // appears.
        AppHost.waitUntil("the crash report", () -> findReport(report, "the scoreboard broke"));
        assertEquals(AppHost.DEVICE_ID, report.get().getString("IMEI"));
        // The first stack frame is the lambda in this class that threw.
        assertTrue(report.get().getJSONArray("StackTrace").getString(0).contains("PushAndReportsTest"));
    }

    private static boolean findReport(AtomicReference<JSONObject> found, String cause)
    {
        // listFiles gives null while the directory is absent, and the loop then throws; the
        // exception is wrapped and rethrown below.
        File[] reports = new File(SERVER, "reports").listFiles();
        try
        {
            for (File file : reports)
            {
                JSONObject report = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                // optString gives an empty string when Cause is missing, so such files never
                // match; a later match overwrites an earlier one.
                if (cause.equals(report.optString("Cause")))
                    found.set(report);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        // Because found keeps its value between polls, a match from an earlier check still ends
        // the wait.
        return found.get() != null;
    }
}
