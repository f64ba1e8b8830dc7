/*
 * Robolectric tests open the radio screen from the main activity and check, after each tap, which
 * of its four buttons are visible. They also check the spinner while the stream prepares and the
 * playing state of GlobalVars.g_streamingRadio. The last two tests cover the ad images that change
 * on the radio screen. openRadio sets the fields before each test.
 */
package com.elriren.glorioso117;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RadioTest
{
    private MainActivity activity;
    /**
     * The four buttons are found on the activity before the radio opens, and they are still used
     * after the screen changes; the spinner is looked up only once the radio screen is shown.
     */
    private View show, play, pause, stop, spinner;

    @Before
    public void openRadio()
    {
        activity = AppHost.startApp();
        show = activity.findViewById(R.id.btn_radio_show);
        play = activity.findViewById(R.id.btn_radio_play);
        pause = activity.findViewById(R.id.btn_radio_pause);
        stop = activity.findViewById(R.id.btn_radio_stop);
        show.performClick();
        // The radio screen counts as open once the ad image exists.
        AppHost.waitUntil("the radio screen", () -> activity.findViewById(R.id.image_publi) != null);
        spinner = activity.findViewById(R.id.circularprogressbar);
    }

    @After
    public void closeApp()
    {
        AppHost.stopApp();
    }

    private void assertOffered(View... buttons)
    {
        for (View button : new View[] {show, play, pause, stop})
            assertEquals(activity.getResources().getResourceEntryName(button.getId()), Arrays.asList(buttons).contains(button) ? View.VISIBLE : View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void playPauseResumeAndStopAsTapped()
    {
        assertOffered(play);
        play.performClick();
        // The spinner shows right after play, before the stream is prepared.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertOffered(pause, stop);
        AppHost.waitUntil("the stream prepared", () -> spinner.getVisibility() == View.INVISIBLE);
        assertTrue(GlobalVars.g_streamingRadio.IsPlayingRadio());

        pause.performClick();
        assertFalse(GlobalVars.g_streamingRadio.IsPlayingRadio());
        assertOffered(play, stop);

        play.performClick();
        AppHost.waitUntil("the resume", () -> true);
        assertTrue(GlobalVars.g_streamingRadio.IsPlayingRadio());
        // Resuming after a pause shows no spinner.
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertOffered(pause, stop);

        stop.performClick();
        assertFalse(GlobalVars.g_streamingRadio.IsPlayingRadio());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertOffered(play);

        activity.onBackPressed();
        AppHost.waitUntil("the main screen", () -> activity.findViewById(R.id.image_publi) == null);
        // Leaving the radio screen leaves only the show button offered.
        assertOffered(show);
    }

    @Test
    public void theAdChangesEveryFourSeconds()
    {
        ImageView ad = activity.findViewById(R.id.image_publi);
        assertEquals(R.drawable.publi_1, adShown(ad));
        long start = System.currentTimeMillis();
        AppHost.waitUntil("the next ad", () -> adShown(ad) != R.drawable.publi_1);
        // More than 3.5 s must pass before the next ad, which leaves a margin below four seconds.
        assertTrue(System.currentTimeMillis() - start > 3500);
        assertEquals(R.drawable.publi_2, adShown(ad));

        // they go on once the user comes back to the app
        AppHost.leaveAndComeBack();
        AppHost.waitUntil("the ad after coming back", () -> adShown(ad) != R.drawable.publi_2);
    }

    @Test
    public void comingBackFromTheProgramsTheAdsRotateAgain()
    {
        activity.findViewById(R.id.btn_programs).performClick();
        AppHost.waitUntil("the programs screen", () -> activity.findViewById(R.id.image_publi) == null);
        activity.onBackPressed();
        AppHost.waitUntil("the radio screen again", () -> activity.findViewById(R.id.image_publi) != null);
        assertOffered(play);
        ImageView ad = activity.findViewById(R.id.image_publi);
        // The spinner is looked up again after coming back.
        spinner = activity.findViewById(R.id.circularprogressbar);
        // The test does not assume which ad shows after the return; it only waits for a change.
        int first = adShown(ad);
        AppHost.waitUntil("the next ad", () -> adShown(ad) != first);
        play.performClick();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        AppHost.waitUntil("the stream prepared", () -> spinner.getVisibility() == View.INVISIBLE);
    }

    private static int adShown(ImageView ad)
    {
        // Gives the resource id the shown bitmap was made from; a drawable that is null or not a
        // BitmapDrawable throws instead.
        return shadowOf(((BitmapDrawable) ad.getDrawable()).getBitmap()).getCreatedFromResId();
    }
}
