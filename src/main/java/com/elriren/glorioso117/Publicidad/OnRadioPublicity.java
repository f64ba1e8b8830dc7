/*
 * A fragment that rotates advertising images and drives the radio play, pause and stop buttons
 * that MainActivity owns, for the shared stream in GlobalVars. It listens to that stream's events
 * so that it can hide the spinner that Play shows. onAttach loads the image array, and
 * onCreateView uses it to show an image and start a Timer. Each timer tick posts the next image to
 * the UI thread. onPause, onStop and onDestroyView cancel the timer and onResume restarts it,
 * while onDestroyView also hides the radio buttons and shows MainActivity's show button again.
 */
package com.elriren.glorioso117.Publicidad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.elriren.glorioso117.CircleProgress.CircleProgressView;
import com.elriren.glorioso117.CircleProgress.TextMode;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Interfaces.ICallBack;
import com.elriren.glorioso117.MainActivity;
import com.elriren.glorioso117.Multimedia.StreamingRadio;
import com.elriren.glorioso117.R;

import java.util.Timer;
import java.util.TimerTask;

public class OnRadioPublicity extends Fragment implements ICallBack
{
	private Context m_context = null;
    private Button m_btnPlay = null;
	private Button m_btnPause = null;
	private Button m_btnStop = null;
    private ImageView m_imagePubli = null;
    /**
     * Index of the image on screen; it starts at -1 so that the first view, which adds one, shows
     * index 0, and it lives in the fragment, so a rebuilt view continues from the next image.
     */
    private int current_publi = -1;
    private TypedArray m_arrayPubliImages;
    private Timer m_timer_publicidad = null;
    private ImageView m_imageViewPubli = null;

	private CircleProgressView m_circularProgress = null;

	//-------------------------------------------------------------------------------------------------------
	public OnRadioPublicity()
	{
		super();

		// Creates the shared stream only if none exists yet, so every fragment instance works with
		// the same player.
		if (null == GlobalVars.g_streamingRadio)
			GlobalVars.g_streamingRadio = new StreamingRadio(m_context);

		if (GlobalVars.g_streamingRadio != null)
			GlobalVars.g_streamingRadio.AddCallBackListener(this);
	}

	@Override
	public void fireEvent(int idEvent, int newState, String message)
	{
		// Event 1 with state 0 is the only case handled: it ends the spinner started by the Play
		// click, and all other ids and states are ignored.
		if ((1 == idEvent) && (0 == newState))
		{
			if (m_circularProgress != null)
			{
				m_circularProgress.stopSpinning();
				m_circularProgress.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = inflater.inflate(R.layout.radio_publi_fragment, container, false);
		// Each view registers again: onDestroyView removed the previous one.
		GlobalVars.g_streamingRadio.AddCallBackListener(this);

        // Everything below runs only when MainActivity has its show button; otherwise the bare
        // layout is returned with no buttons, images or timer.
        Button btn = MainActivity.getButtonRadioShow();
        if (btn != null)
        {
            btn.setEnabled(false);
            btn.setVisibility(View.INVISIBLE);

            m_btnPause = MainActivity.getButtonRadioPause();
            m_btnStop = MainActivity.getButtonRadioStop();
            m_btnPlay = MainActivity.getButtonRadioPlay();
			// The visible buttons follow the stream's real state, so a fragment opened while the
			// radio plays offers Pause and Stop rather than Play.
			if (GlobalVars.g_streamingRadio.IsPlayingRadio())
            {
                activateButtonPause();
                activateButtonStop();
            }
            else
                activateButtonPlay();

            // m_context is set in onAttach, which runs before onCreateView, and m_arrayPubliImages
            // is loaded in the same call.
            if (m_context != null)
            {
                int total_publis = m_arrayPubliImages.length();
                if (total_publis > 0)
                {
                    m_imageViewPubli = (ImageView) result.findViewById(R.id.image_publi);
                    if (m_imageViewPubli != null)
                    {
                        current_publi += 1;
                        // Wraps to the start: with 3 images and current_publi at 2, the increment
                        // gives 3, which resets to 0.
                        if (current_publi >= total_publis)
                            current_publi = 0;
                        Bitmap orig = BitmapFactory.decodeResource(getResources(), m_arrayPubliImages.getResourceId(current_publi, -1));
                        m_imageViewPubli.setImageBitmap(orig);

                        m_timer_publicidad = new Timer();
                        // The first change comes 4000 ms after the view appears and then every
                        // 4000 ms, so the first image gets a full interval.
                        m_timer_publicidad.scheduleAtFixedRate(new PubliTimerTask(), (1000L * 4), (1000L * 4));
                    }
                }
            }

			if (m_context != null)
			{
				m_circularProgress = (CircleProgressView) result.findViewById(R.id.circularprogressbar);
				m_circularProgress.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener()
				{
					@Override
					public void onProgressChanged(float value)
					{
						Log.d("CIRCLE", "Progress Changed: " + value);
					}
				});

				m_circularProgress.setShowTextWhileSpinning(true);
				m_circularProgress.setTextTypeface(GlobalVars.g_fontSketch);
				m_circularProgress.setText("Un momento...");
				m_circularProgress.setTextColor(Color.parseColor("#000000"));
				m_circularProgress.setTextSize(30);
				m_circularProgress.setTextMode(TextMode.TEXT);
				m_circularProgress.setSpinSpeed(15F);
				// The spinner is configured here but stays hidden until the Play click shows it.
				m_circularProgress.setVisibility(View.INVISIBLE);
				m_circularProgress.setShowBlock(true);
			}
        }

		return result;
	}

	@Override
	public void onAttach(Context context)
	{
		// The context is kept before super.onAttach so onCreateView can test it later.
		m_context = context;

		super.onAttach(context);

        // Loaded at attach time because getResources() needs an attached fragment, and
        // onCreateView reads the array length.
        m_arrayPubliImages = getResources().obtainTypedArray(R.array.publi_images_resources);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The timer stopped by onPause or onStop starts again, with the same 4000 ms steps.
		if (null == m_timer_publicidad && null != m_imageViewPubli)
		{
			m_timer_publicidad = new Timer();
			m_timer_publicidad.scheduleAtFixedRate(new PubliTimerTask(), (1000L * 4), (1000L * 4));
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// The timer stops when the fragment pauses, so images only rotate while it is in the
		// foreground; onResume starts it again.
		if (null != m_timer_publicidad)
		{
			stop_timer_publi();
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop(); 

		// onPause has always run before onStop, so the timer is normally already null here and
		// this check makes the call a no-op.
		if (null != m_timer_publicidad)
			stop_timer_publi(); 
	}
	
	@Override
	public void onDestroyView()
	{
		// Reverses onCreateView: the show button returns, and the three radio buttons are hidden
		// with their click listeners cleared.
		Button btn = MainActivity.getButtonRadioShow();
        if (btn != null)
        {
            btn.setEnabled(true);
            btn.setVisibility(View.VISIBLE);

            deactivateButton(m_btnPause);
            deactivateButton(m_btnPlay);
            deactivateButton(m_btnStop);
		}

        // The timer stops before the view goes, so no queued tick keeps advancing images on a
        // destroyed view.
        if (null != m_timer_publicidad)
		    stop_timer_publi();

        if (GlobalVars.g_streamingRadio != null)
			GlobalVars.g_streamingRadio.RemoveCallBackListener(this);

        super.onDestroyView();
	}

    //***********************************************************************************************************************************
    private void deactivateButton(Button btn)
    {
        // The listener is cleared as well as the button being disabled, so a later activate call
        // always installs a fresh handler.
        if (btn != null)
        {
            btn.setEnabled(false);
            btn.setVisibility(View.INVISIBLE);
            btn.setOnClickListener(null);
        }
    }

    private void activateButtonPlay()
    {
        if (m_btnPlay != null)
        {
            m_btnPlay.setEnabled(true);
            m_btnPlay.setVisibility(View.VISIBLE);
            // Play swaps itself for Pause and Stop, then shows the spinner until fireEvent reports
            // event 1 with state 0.
            m_btnPlay.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    activateButtonPause();
                    activateButtonStop();
                    deactivateButton(m_btnPlay);

					if (m_circularProgress != null)
					{
						m_circularProgress.spin();
						m_circularProgress.setVisibility(View.VISIBLE);
					}

					// After the spinner: a paused stream resumes and reports event 1 at once.
					GlobalVars.g_streamingRadio.StartPlayRadio();
                }
            });
        }
    }

    private void activateButtonPause()
    {
        if (m_btnPause != null)
        {
            m_btnPause.setEnabled(true);
            m_btnPause.setVisibility(View.VISIBLE);
            m_btnPause.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Pause leaves Stop visible and only swaps Pause for Play, so the stream can
                    // still be stopped from the paused state.
                    GlobalVars.g_streamingRadio.PausePlayRadio();
                    deactivateButton(m_btnPause);
                    activateButtonPlay();
                }
            });
        }
    }

    private void activateButtonStop()
    {
        if (m_btnStop != null)
        {
            m_btnStop.setEnabled(true);
            m_btnStop.setVisibility(View.VISIBLE);
            m_btnStop.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Stop hides the spinner itself, since Stop may be pressed while the spinner
                    // from Play is still running.
                    deactivateButton(m_btnPause);
                    deactivateButton(m_btnStop);
                    activateButtonPlay();
					GlobalVars.g_streamingRadio.StopPlayRadio();

					if (m_circularProgress != null)
					{
						m_circularProgress.stopSpinning();
						m_circularProgress.setVisibility(View.INVISIBLE);
					}
                }
            });
        }
    }

    //*******************************************************************************************************************************
    public static Bitmap drawShadow(Bitmap src, int paddingLeft, int paddingTop, int paddingBottom)
    {
        int width = src.getWidth();
        int height = src.getHeight();
        // The source is scaled into an inner box narrowed by paddingLeft on both sides and
        // shortened by the top and bottom paddings; both sizes must stay positive or the scaled
        // bitmap cannot be created.
        int destWidth = width - (paddingLeft * 2);
        int destHeight = height - (paddingTop + paddingBottom);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap destSrc = Bitmap.createScaledBitmap(src, destWidth, destHeight, false);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(result);
        // Integer division: with paddingLeft 10, shadowWidth is (10+7)/2 = 8.
        int shadowWidth = (paddingLeft + 7) / 2;

        //********************************************************************************
        //Sombra izquierda
        paint.setShader(new LinearGradient(0, 0, shadowWidth, 0, Color.TRANSPARENT, Color.BLACK,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, paddingBottom, shadowWidth, destHeight, paint);

        //Sombra derecha
        paint.setShader(new LinearGradient(width - shadowWidth, 0, width, 0,  Color.BLACK, Color.TRANSPARENT,
                Shader.TileMode.CLAMP));
        // With CLAMP, the part of this strip left of width - shadowWidth stays solid black; for a
        // 200 px wide image with paddingLeft 10, x 180 to 192 is black and x 192 to 200 fades out.
        canvas.drawRect(destWidth, paddingBottom, width, destHeight, paint);

        //Sombra inferior
        paint.setShader(new LinearGradient(0, destHeight, 0, src.getHeight(), Color.BLACK, Color.TRANSPARENT,
                Shader.TileMode.CLAMP));
        // The bottom strip reaches 3 px past the side shadows at each end; in the 200 px example
        // with shadowWidth 8 it spans x 5 to 191.
        canvas.drawRect(shadowWidth - 3, destHeight, destWidth + shadowWidth + 3, src.getHeight(), paint);

        //Imagen
        canvas.drawBitmap(destSrc, paddingLeft, 0, null);

        // The image is drawn last at x = paddingLeft, y = 0, so it covers any overlap with the
        // shadow strips.
        return result;
    }


    //******************************************************************************************************************************
    private void stop_timer_publi()
    {
        if (m_timer_publicidad != null)
        {
            m_timer_publicidad.cancel();
            // Setting the field to null is what lets onResume and the lifecycle checks tell that
            // no timer is running.
            m_timer_publicidad = null;
        }
    }

    //******************************************************************************************************************************
    // A TimerTask runs on one Timer only: each new view's timer gets a new task.
    class PubliTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // Timer runs its tasks on its own background thread, so the image change is posted to
            // the UI thread, where views may be touched.
            getActivity().runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (m_imageViewPubli != null)
                    {
                        int total_publis = m_arrayPubliImages.length();
                        if (total_publis > 0)
                        {
                            // Same wrap as in onCreateView: the last index goes back to 0, so 3
                            // images cycle 0, 1, 2, 0.
                            if (current_publi < (total_publis - 1))
                                current_publi++;
                            else
                                current_publi = 0;

                            Bitmap orig = BitmapFactory.decodeResource(getResources(), m_arrayPubliImages.getResourceId(current_publi, -1));
                            m_imageViewPubli.setImageBitmap(orig);
                        }
                    }
                }
            });
        }
    }
}
