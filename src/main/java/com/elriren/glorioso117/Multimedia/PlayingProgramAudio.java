/*
 * Plays a local audio file through one MediaPlayer held in a static field, so every instance
 * drives the same player, pause flag, duration and playing group/item indices, while each instance
 * keeps its own views and Timer. The constructor binds a current-time label, a total-time label
 * and a SeekBar from the given layout. StartPlay loads and starts a file, and a Timer task every
 * 500 ms posts to a Handler that moves the slider and the time label. PausePlay, StartPlay(null)
 * and StopPlay give pause, resume and stop, and StopPlay drops the Timer so the next StartPlay
 * makes a new one.
 */
package com.elriren.glorioso117.Multimedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elriren.glorioso117.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlayingProgramAudio
{
    private Context m_context = null;
    /**
     * Static so that a new instance made for another screen finds the player, and the audio it
     * holds, still in place.
     */
    private static MediaPlayer m_player = null;
    private String m_path_and_file = null;
    private static boolean m_bPaused = false;
    private Timer m_timer = null;
    /**
     * Length in milliseconds of the loaded file, shared with the slider math; the slider runs from
     * 0 to 200, so each step is duration/200.
     */
    private static int m_duration;
    private TextView m_textTotalDuration = null;
    private TextView m_textCurrentDuration = null;
    private SeekBar m_slider = null;
    private RelativeLayout m_relative_layout = null;
    private static int m_groupPlaying = -1;
    private static int m_itemPlaying = -1;

    /**
     * layout must be a RelativeLayout holding the two time labels and the slider, or null for an
     * instance with no views; the cast throws on any other type.
     */
    public PlayingProgramAudio(Context context, Object layout)
    {
        m_context = context;

        if (m_player == null)
        {
            m_player = new MediaPlayer();
        }

        if (layout != null)
        {
            m_relative_layout = (RelativeLayout) layout;

            if (m_relative_layout != null)
            {
                m_textCurrentDuration = (TextView) m_relative_layout.findViewById(R.id.current_duration);
                m_textTotalDuration = (TextView) m_relative_layout.findViewById(R.id.total_duration);

                m_slider = (SeekBar) m_relative_layout.findViewById(R.id.slider_audio);

                m_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // Maps slider steps to milliseconds: with a 180000 ms file, progress 100
                        // gives 90000 ms, shown as 00:01:30.
                        int intCurrTim = (progress * m_duration) / 200;
                        String strCurrentTime = buildTimeText(intCurrTim);
                        if (m_textCurrentDuration != null)
                        {
                            m_textCurrentDuration.setText(strCurrentTime);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        int intNewCurrentTime = (seekBar.getProgress() * m_duration) / 200;
                        boolean bWasPlaying = false;

                        // The player is paused around seekTo and restarted only if it was playing,
                        // so a seek on a paused or stopped player leaves it that way.
                        if (!isPaused() && m_player.isPlaying())
                        {
                            bWasPlaying = true;
                            m_player.pause();
                        }
                        m_player.seekTo(intNewCurrentTime);
                        if (bWasPlaying)
                        {
                            m_player.start();
                        }
                    }
                });

                m_timer = new Timer();
            }
        }
    }

    public void StartPlay(String strPathAndFile)
    {
        if (m_player != null)
        {
            try
            {
                // A new source is loaded when not paused, or when a path is given even while
                // paused: reset first lets go of the source that is loaded. Resuming with null
                // skips loading and restarts from the paused position.
                if (m_bPaused == false || strPathAndFile != null)
                {
                    m_path_and_file = strPathAndFile;

                    m_player.reset();
                    m_player.setDataSource(m_path_and_file);

                    m_player.prepare();
                    // Read after prepare, since the duration is only known once the source is
                    // prepared.
                    m_duration = m_player.getDuration();

                    if (m_relative_layout != null)
                    {
                        m_relative_layout.setVisibility(RelativeLayout.VISIBLE);
                    }

                    if (m_textTotalDuration != null)
                    {
                        m_textTotalDuration.setText(buildTimeText(m_duration));
                    }
                }

                // StopPlay cancels and drops the Timer, and a cancelled Timer cannot take new
                // tasks, so a fresh one is made here.
                if (m_timer == null) m_timer = new Timer();

                if (m_timer != null)
                {
                    m_timer.schedule(new timerSliderTask(), 0L, 500L);
                }
                m_player.start();
                m_bPaused = false;
            }
            catch (Exception e)
            {
                // On a failed load the pause flag and the player keep their state, and the caller
                // gets no sign of the failure.
                e.printStackTrace();
            }
        }
    }

    public void StopPlay()
    {
        if (m_player != null)
        {
            m_player.stop();
            m_bPaused = false;

            // reset returns the player to its idle state so StartPlay can set a new data source.
            m_player.reset();
        }
        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer.purge();
            m_timer = null;
        }
    }

    public void PausePlay()
    {
        if (m_player != null)
        {
            // Only a player that is actually playing is paused, so calling this twice or while
            // stopped does nothing.
            if (!m_bPaused)
            {
                if (m_player.isPlaying())
                {
                    if (m_timer != null)
                    {
                        m_timer.purge();
                    }
                    m_player.pause();
                    m_bPaused = true;
                }
            }
        }
    }

    /**
     * Reports false while the pause flag is set, whatever the player itself says.
     */
    public boolean isPlaying()
    {
        boolean bRet = false;

        if (m_player != null)
        {
            if (!m_bPaused)
            {
                bRet = m_player.isPlaying();
            }
        }

        return bRet;
    }

    public boolean isPaused()
    {
        boolean bRet = false;

        if (m_player != null)
        {
            bRet = m_bPaused;
        }

        return bRet;
    }

    /*
        0 -> está parada o no hay nada en proceso.
        1 -> reproduciendo.
        2 -> pausada.
     */

    public static int getStatusPlayer()
    {
        int nRet = 0;

        if (m_player != null)
        {
            // The pause flag is checked first because the player's isPlaying is also false while
            // paused.
            if (m_bPaused)
            {
                nRet = 2;
            }
            else
            if (m_player.isPlaying())
            {
                nRet = 1;
            }
        }

        return nRet;
    }

    /**
     * Stored in static fields so getGroupId and getChildId can tell any caller which group and
     * child entry is playing without needing an instance.
     */
    public void setItemPlaying(int ngroupPlaying, int nitemPlaying)
    {
        m_groupPlaying = ngroupPlaying;
        m_itemPlaying = nitemPlaying;
    }

    public static int getChildId()
    {
        return m_itemPlaying;
    }

    public static int getGroupId()
    {
        return m_groupPlaying;
    }

    class timerSliderTask extends TimerTask
    {
        @Override
        public void run()
        {
            hdlReceiver.sendEmptyMessage(0);
        }
    }

    /**
     * Built with the looper of the thread that creates this object, so handleMessage runs there
     * and may touch the views, while the Timer thread only sends an empty message.
     */
    final Handler hdlReceiver = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            int nCurrentPosition = m_player.getCurrentPosition();
            String strCurrentTime = buildTimeText(nCurrentPosition);

            if (m_textCurrentDuration != null)
            {
                m_textCurrentDuration.setText(strCurrentTime);
            }

            // Inverse of the slider mapping: at 45000 ms of a 180000 ms file, progress is
            // 45000*200/180000 = 50.
            int nProgress = (nCurrentPosition * 200) / m_duration;
            if (m_slider != null)
            {
                m_slider.setProgress(nProgress);
            }

            return false;
        }

    });


    /**
     * Splits milliseconds into hours, minutes and seconds with two-digit padding: 3725000 ms gives
     * 1 h, 125000 / 60000 = 2 min and 5000 / 1000 = 5 s, so "01:02:05".
     */
    protected String buildTimeText(int milliseconds)
    {
        int hours = milliseconds / (60 * 60 * 1000);
        int minutes = ((milliseconds % (60 * 60 * 1000)) / (60 * 1000));
        int seconds = ((milliseconds % (60 * 1000)) / 1000);
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

}
