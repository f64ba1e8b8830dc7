/*
 * Plays one fixed network audio stream through a static MediaPlayer and tells registered ICallBack
 * listeners when playback starts. StartPlayRadio prepares the stream asynchronously so the
 * prepared listener can start it, or resumes it at once after PausePlayRadio. StopPlayRadio resets
 * the player and sets the stream source again so a later start can prepare it anew. Listeners
 * receive event 1 with command 0 and no data each time playback begins.
 */
package com.elriren.glorioso117.Multimedia;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.elriren.glorioso117.Interfaces.ICallBack;

import java.io.IOException;
import java.util.ArrayList;

public class StreamingRadio
{
    private Context m_context = null;
    private static MediaPlayer m_player = null;
    /**
     * True while prepareAsync is running, so a second start cannot prepare the same source again.
     */
    private boolean m_bWorking = false;
    private boolean m_bPaused = false;

    private ArrayList<ICallBack> lstCallBacks = null;

    public StreamingRadio(Context context)
    {
        lstCallBacks = new ArrayList<ICallBack>();
        m_context = context;

        initializeMediaPlayer();
    }

    /**
     * Leaves the player in the initialized state with its source set, which prepareAsync in
     * startPlaying needs; errors are only printed.
     */
    private void initializeMediaPlayer()
    {
        if (m_player == null)
        {
            m_player = new MediaPlayer();
        }

        try
        {
            m_player.reset();
            // set the audio stream type
            m_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_player.setDataSource("http://203.0.113.10:8000/test.aac;stream/1/;audio.mp3?hash=1525184405480");
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }
    

    private void startPlaying()
    {
        // prepare the stream asynchronously, or resume it if it was paused
        if (m_bWorking == false && (m_player.isPlaying() == false || m_bPaused))
        {
            if (!m_bPaused)
            {
                m_bWorking = true;
                m_player.prepareAsync();
            }
            else
            {
                // a paused stream is already prepared: it plays again at once
                m_player.start();
                m_bPaused = false;
                NotifyCallBacks(1,0);
            }

            // Set on each start; when the async prepare finishes it clears the busy and pause
            // flags before telling listeners.
            m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    // start playing once the stream is prepared
                    m_player.start();
                    m_bWorking = false;
                    m_bPaused = false;
                    NotifyCallBacks(1,0);
                }
            });
        }
    }

    private void stopPlaying()
    {
        m_player.stop();
        m_player.reset();
        // After reset the source is gone, so it is set again here to keep the player ready for the
        // next start.
        initializeMediaPlayer();
        m_bPaused = false;
        m_bWorking = false;

    }

    private void pausePlaying()
    {
        if (m_player.isPlaying())
        {
            m_player.pause();
            m_bPaused = true;
        }
    }

    public void PausePlayRadio()
    {
        pausePlaying();
    }

    public void StartPlayRadio()
    {
        startPlaying();
    }

    public boolean IsPlayingRadio()
    {
        return m_player.isPlaying();
    }

    public void StopPlayRadio()
    {
        stopPlaying();
    }

    // ---------- Interface callback of events
    public void AddCallBackListener(ICallBack cb)
    {
        if (cb != null)
        {
            // Removing first keeps an object from being listed twice, since entries match by
            // reference.
            RemoveCallBackListener(cb);
            lstCallBacks.add(cb);
        }
    }

    public void RemoveCallBackListener(ICallBack cb)
    {
        if (lstCallBacks.size() > 0)
        {
            for (int x = 0; x < lstCallBacks.size(); x++)
            {
                if (lstCallBacks.get(x) == cb)
                {
                    lstCallBacks.remove(x);
                }
            }
        }

    }

    /**
     * Calls each listener in list order with a null data argument.
     */
    private void NotifyCallBacks(int typeEventToNotify, int dwIdentifierCommand)
    {
        if (lstCallBacks.size() > 0)
        {
            for (int x = 0; x < lstCallBacks.size(); x++)
            {
                lstCallBacks.get(x).fireEvent(typeEventToNotify, dwIdentifierCommand,null);
            }
        }
    }
}
