/*
 * Robolectric tests open the programs screen, an ExpandableListView of five options that each list
 * programs, and drive each row's play and download buttons. Play state comes from the static
 * values of PlayingProgramAudio: the tests expect 1 after play, 2 after a pause and 0 after a
 * stop. The source the player was given comes from AppHost.lastMediaSource. Each read builds a new
 * row through the adapter's getChildView, so labels and backgrounds show the state at that moment.
 * Downloads are checked against files in Utils.getDefaultFolderForFilesDownloaded and against the
 * visibility of the circular progress spinner.
 */
package com.elriren.glorioso117;

import static com.elriren.glorioso117.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elriren.glorioso117.Multimedia.PlayingProgramAudio;
import com.elriren.glorioso117.Utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest
{
    /**
     * The streaming sources the tests expect: regular programs come from AUDIO and the special
     * program from SPECIALS.
     */
    private static final String AUDIO = "http://www.club-site.example/g117/uploads/programs/audio/";
    private static final String SPECIALS = "http://www.club-site.example/g117/uploads/programs/especiales/";
    /**
     * Both fields are set by openPrograms before every test.
     */
    private MainActivity activity;
    private ExpandableListView list;

    @Before
    public void openPrograms()
    {
        // Unlike RadioTest, the start also waits for the catalogs before the programs are opened.
        activity = AppHost.startAppAndWaitForCatalogs();
        activity.findViewById(R.id.btn_programs).performClick();
        AppHost.waitUntil("the programs screen", () -> activity.findViewById(android.R.id.list) != null);
        list = activity.findViewById(android.R.id.list);
    }

    @After
    public void closeApp()
    {
        AppHost.stopApp();
    }

    /** The row of a program as the list shows it now. */
    private View row(int group, int child)
    {
        // A null convertView makes the adapter build a fresh row on every call, so no row left
        // over from earlier state is read.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private void tap(int group, int child, int button)
    {
        // The click goes to the button in a freshly built row, and the adapter's listeners act on
        // it.
        row(group, child).findViewById(button).performClick();
        AppHost.waitUntil("the tap", () -> true);
    }

    private String label(int group, int child, int button)
    {
        return text(row(group, child), button);
    }

    @Test
    public void theFiveOptionsListTheirPrograms()
    {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(5, adapter.getGroupCount());
        // Expected programs per option: 1, 2, 2 and 1, and none under the fifth.
        int[] programs = {1, 2, 2, 1, 0};
        for (int group = 0; group < 5; group++)
            assertEquals(programs[group], adapter.getChildrenCount(group));
        // Group 3's row carries the title of the special programs.
        View group = adapter.getGroupView(3, false, null, list);
        assertEquals("Programas Especiales", text(group, R.id.title));
        // the view used again for the first option shows its logo, without the image of the other
        ImageView image = adapter.getGroupView(0, false, group, list).findViewById(R.id.list_image);
        assertNull(image.getDrawable());
        // The option's logo is set as a background resource, which is why the drawable itself is
        // null.
        assertEquals(R.drawable.mini_logo_rg_auriculares, shadowOf(image.getBackground()).getCreatedFromResId());
        View program = row(1, 0);
        assertEquals("Crónica de la victoria en casa", text(program, R.id.content_child));
        // The date reads dd/MM/yyyy, like convertDateToHumanFormat in RulesTest, then two spaces
        // and the length in minutes.
        assertEquals("07/12/2026  55 min", text(program, R.id.description_child));
        // Before any action the buttons read "Down" and "Play".
        assertEquals("Down", label(1, 0, R.id.bnt_download));
        assertEquals("Play", label(1, 0, R.id.bnt_play));
    }

    @Test
    public void playPauseResumeSeekAndStop()
    {
        View slider = activity.findViewById(R.id.slider_layout);
        tap(0, 0, R.id.bnt_play);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The first program of group 0 streams from AUDIO plus its file name.
        assertEquals(DataSource.toDataSource(AUDIO + "programa_2026_12_14.mp3"), AppHost.lastMediaSource);
        // The total length is shown as HH:MM:SS, four minutes here.
        assertEquals("00:04:00", ((TextView) activity.findViewById(R.id.total_duration)).getText().toString());
        assertEquals(1, PlayingProgramAudio.getStatusPlayer());
        // While the program plays, its play button loses its text and shows the pause image.
        assertEquals("", label(0, 0, R.id.bnt_play));
        assertEquals(R.drawable.small_pause, shadowOf(row(0, 0).findViewById(R.id.bnt_play).getBackground()).getCreatedFromResId());

        // Progress only moves while the player runs, so a value above 0 shows that the slider
        // follows the playback.
        AppHost.waitUntil("the slider moving", () -> ((SeekBar) activity.findViewById(R.id.slider_audio)).getProgress() > 0);

        // A second tap on the same row pauses, and a third resumes.
        tap(0, 0, R.id.bnt_play);
        assertEquals(2, PlayingProgramAudio.getStatusPlayer());
        assertEquals(R.drawable.small_play, shadowOf(row(0, 0).findViewById(R.id.bnt_play).getBackground()).getCreatedFromResId());

        tap(0, 0, R.id.bnt_play);
        assertEquals(1, PlayingProgramAudio.getStatusPlayer());

        // a finger moves the slider to its middle: the player goes on from 00:02:00
        SeekBar seek = activity.findViewById(R.id.slider_audio);
        long now = SystemClock.uptimeMillis();
        // The track lies between the paddings, so its middle is the left padding plus half the
        // inner width; for example, a width of 300 with paddings of 20 gives 20 + 260 / 2 = 150.
        float middle = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2F;
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, seek.getHeight() / 2F, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, middle, seek.getHeight() / 2F, 0));
        // Progress 100 at the middle puts the bar's maximum at 200.
        assertEquals(100, seek.getProgress());
        AppHost.keepRunning(600);
        // 240 s over 200 steps is 1.2 s a step, so 600 ms more of play from 120 s still sits on
        // step 100.
        assertEquals(100, seek.getProgress());
        // Only the prefix is checked, so a few seconds of further playback still pass.
        assertTrue(((TextView) activity.findViewById(R.id.current_duration)).getText().toString().startsWith("00:02:0"));

        // Tapping download on the row that is playing stops the audio and hides the slider.
        tap(0, 0, R.id.bnt_download);
        assertEquals(0, PlayingProgramAudio.getStatusPlayer());
        assertEquals(View.INVISIBLE, slider.getVisibility());
        assertEquals("Play", label(0, 0, R.id.bnt_play));
    }

    @Test
    public void aNewFileGivenToAPausedPlayerPlays()
    {
        // The player is built directly on the activity and its slider layout, outside the list.
        PlayingProgramAudio player = new PlayingProgramAudio(activity, activity.findViewById(R.id.slider_layout));
        player.StartPlay(AUDIO + "rg_2026_12_07.mp3");
        player.PausePlay();
        // A new file given while paused replaces the paused one and starts playing.
        player.StartPlay(AUDIO + "rg_2026_11_30.mp3");
        assertEquals(DataSource.toDataSource(AUDIO + "rg_2026_11_30.mp3"), AppHost.lastMediaSource);
        assertEquals(1, PlayingProgramAudio.getStatusPlayer());
        // The player's status is static, so stopping here keeps it from carrying into later tests.
        player.StopPlay();
    }

    @Test
    public void aProgramWithItsOwnUrlStreamsFromThere()
    {
        tap(3, 0, R.id.bnt_play);
        // The special program plays from SPECIALS rather than from AUDIO.
        assertEquals(DataSource.toDataSource(SPECIALS + "especial_centenario.mp3"), AppHost.lastMediaSource);
    }

    @Test
    public void playOnAnotherProgramWhilePausedLoadsThatProgram()
    {
        tap(1, 0, R.id.bnt_play);
        tap(1, 0, R.id.bnt_play);
        // Program (1, 0) is now paused.
        assertEquals(2, PlayingProgramAudio.getStatusPlayer());

        tap(1, 1, R.id.bnt_play);
        assertEquals(1, PlayingProgramAudio.getStatusPlayer());
        // The static group and child ids now point at the newly loaded program (1, 1).
        assertEquals(1, PlayingProgramAudio.getGroupId());
        assertEquals(1, PlayingProgramAudio.getChildId());
        assertEquals(DataSource.toDataSource(AUDIO + "rg_2026_11_30.mp3"), AppHost.lastMediaSource);
        // The program that was paused before returns to the "Play" label.
        assertEquals("Play", label(1, 0, R.id.bnt_play));
    }

    @Test
    public void downloadThenDeleteAProgram()
    {
        File file = new File(Utils.getDefaultFolderForFilesDownloaded(), "rg_2026_12_07.mp3");
        View spinner = activity.findViewById(R.id.circularprogressbar);
        tap(1, 0, R.id.bnt_download);
        // The spinner hides once the download has ended.
        AppHost.waitUntil("the download", () -> spinner.getVisibility() == View.INVISIBLE);
        assertTrue(file.isFile());
        // A downloaded program offers "Del", and a second tap deletes the file.
        assertEquals("Del", label(1, 0, R.id.bnt_download));

        tap(1, 0, R.id.bnt_download);
        assertFalse(file.exists());
        assertEquals("Down", label(1, 0, R.id.bnt_download));
    }

    @Test
    public void twoDownloadsAtOnceEachMarkTheirProgram()
    {
        // Both clicks happen without waiting between them, so the two downloads overlap; each row
        // must end on "Del", not only the one started last.
        row(1, 0).findViewById(R.id.bnt_download).performClick();
        row(1, 1).findViewById(R.id.bnt_download).performClick();
        AppHost.waitUntil("both downloads", () -> label(1, 0, R.id.bnt_download).equals("Del") && label(1, 1, R.id.bnt_download).equals("Del"));
    }

    @Test
    public void theSpinnerShowsWhileDownloadingAndAMissingFileStaysDown()
    {
        View spinner = activity.findViewById(R.id.circularprogressbar);
        row(2, 1).findViewById(R.id.bnt_download).performClick();
        // The spinner shows straight after the click, before any wait.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        AppHost.waitUntil("the failed download", () -> spinner.getVisibility() == View.INVISIBLE);
        // A failed download leaves no file behind and the label stays "Down".
        assertFalse(new File(Utils.getDefaultFolderForFilesDownloaded(), "programa_2024_09_01.mp3").exists());
        assertEquals("Down", label(2, 1, R.id.bnt_download));
    }

    @Test
    public void aDownloadedProgramPlaysFromItsFile()
    {
        View spinner = activity.findViewById(R.id.circularprogressbar);
        tap(3, 0, R.id.bnt_download);
        AppHost.waitUntil("the download", () -> spinner.getVisibility() == View.INVISIBLE);
        tap(3, 0, R.id.bnt_play);
        assertEquals(1, PlayingProgramAudio.getStatusPlayer());
        File file = new File(Utils.getDefaultFolderForFilesDownloaded(), "especial_centenario.mp3");
        // Once the file is on disk, play uses its local path rather than the URL.
        assertEquals(DataSource.toDataSource(file.getPath()), AppHost.lastMediaSource);

        // leaving the programs stops the audio and takes its slider away
        activity.onBackPressed();
        // The news screen has no android.R.id.list, so that view's absence marks the way back.
        AppHost.waitUntil("the news", () -> activity.findViewById(android.R.id.list) == null);
        assertEquals(0, PlayingProgramAudio.getStatusPlayer());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.slider_layout).getVisibility());
    }
}
