/*
 * An activity that shows a push message, with an optional photo downloaded in the background.
 * PrepareVista reads the intent extras, sets m_bIsNew and starts the download, and
 * responseDownloadBitmap shows the photo when it arrives. A new message brings the app to the
 * front and offers read and later buttons that broadcast a refresh request before closing. Any
 * other message offers only a close button.
 */
package com.elriren.glorioso117.PushMessages;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elriren.glorioso117.DownloadInfo.DownloadBitmapTask;
import com.elriren.glorioso117.Interfaces.IResponseDownloadBitmap;
import com.elriren.glorioso117.MainActivity;
import com.elriren.glorioso117.R;

import java.util.Iterator;
import java.util.List;

public class DialogPushMessage extends Activity implements IResponseDownloadBitmap
{
	Button btn_ok_read;
	Button btn_ok_after;
	Button btn_ok_exit;

	boolean m_bIsNew = false;

	Context m_context = null;

	private ImageView m_imgPhoto = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		m_context = this;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.push_dialog);

		// This must run before the buttons are configured, because it sets m_bIsNew, which chooses
		// the button set.
		PrepareVista(getIntent().getExtras());

		btn_ok_read = (Button) findViewById(R.id.btn_read);
		btn_ok_after = (Button) findViewById(R.id.btn_after);
		btn_ok_exit = (Button) findViewById(R.id.btn_ok);
		if (true == m_bIsNew)
		{
			appToFront(m_context);

			btn_ok_exit.setEnabled(false);
			btn_ok_exit.setVisibility(View.INVISIBLE);

			btn_ok_read.setEnabled(true);
			btn_ok_read.setVisibility(View.VISIBLE);

			btn_ok_after.setEnabled(true);
			btn_ok_after.setVisibility(View.VISIBLE);
		}
		else
		{
			btn_ok_exit.setEnabled(true);
			btn_ok_exit.setVisibility(View.VISIBLE);

			btn_ok_read.setEnabled(true);
			btn_ok_read.setVisibility(View.INVISIBLE);

			btn_ok_after.setEnabled(true);
			btn_ok_after.setVisibility(View.INVISIBLE);
		}

		btn_ok_exit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		btn_ok_after.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (true == m_bIsNew)
				{
					// Only a new message asks for a refresh; "RefreshNews" only refreshes, while
					// the read button sends "RefreshNewsAndShow".
					Intent resultsIntent = new Intent("com.elriren.glorioso117.PUSH_NOTIFICATION");
					resultsIntent.putExtra("type_msg","RefreshNews");
					sendBroadcast(resultsIntent);
				}

				finish();
			}
		});

		btn_ok_read.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (true == m_bIsNew)
				{
					Intent resultsIntent = new Intent("com.elriren.glorioso117.PUSH_NOTIFICATION");
					resultsIntent.putExtra("type_msg","RefreshNewsAndShow");
					sendBroadcast(resultsIntent);
				}

				finish();
			}
		});
	}

	private void PrepareVista(Bundle b)
	{
		ImageView gloriosoLogo = (ImageView)findViewById(R.id.logog117);
		m_imgPhoto = (ImageView)findViewById(R.id.photo_msg);
		TextView message = (TextView)findViewById(R.id.txt_message);
		TextView photo = (TextView)findViewById(R.id.txt_photo);
			
		// With no extras, m_bIsNew keeps its false default, so only the close button is offered
		// and the layout's texts stay unchanged.
		if (b != null)
		{
			String urlPhoto = b.getString("url_photo");
			m_bIsNew = b.getBoolean("is_new");
				
			photo.setVisibility(View.INVISIBLE);
			// An empty URL hides the photo view; otherwise the view stays as the layout set it
			// until the download reports back.
			if (urlPhoto.length() == 0)
				m_imgPhoto.setVisibility(View.INVISIBLE);
			else
			{
				final DownloadBitmapTask downImg = new DownloadBitmapTask(this, 1);
				downImg.execute(urlPhoto);
			}
				
			message.setText(b.getString("message"));
		}
	}

	@Override
	public void responseDownloadBitmap(int status, int resourceIndex, Bitmap bitmap)
	{
		// Only status 0 with a bitmap updates the view; a failed download leaves the photo view as
		// it was.
		if (status == 0 && bitmap != null)
		{
			if (m_imgPhoto != null)
			{
				m_imgPhoto.setVisibility(View.VISIBLE);
				m_imgPhoto.setImageBitmap(bitmap);
			}
		}
	}

	// Metodo para traer al frente la aplicación en caso de que esté oculta o en segundo plano
	public static boolean appToFrontIsRunning(Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE asks for every running task, so a task started at the main screen is
		// found wherever it is in the list.
		List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(Integer.MAX_VALUE);

		// A null list is treated as not running.
		if (list == null)
		{
			return false;
		}

		final String mainActivityName = MainActivity.class.getName();

		Iterator<ActivityManager.RunningTaskInfo> itr = list.iterator();
		ActivityManager.RunningTaskInfo app;

		while (itr.hasNext())
		{
			app = itr.next();

			// Only a task that starts at the main screen counts: this dialog runs in the app's own
			// process, and alone in its task when the main screen is not open. It stops at the
			// first match.
			if (app.baseActivity != null && app.baseActivity.getClassName().equals(mainActivityName))
			{
				// Brings that task forward and returns true, so appToFront does not launch a
				// second copy.
				manager.moveTaskToFront(app.id, 0);
				return true;
			}
		}

		// No task with the main screen at its base was found, so the caller has to start it.
		return false;
	}

	public boolean appToFront(Context context)
	{
		boolean result = false;

		result = appToFrontIsRunning(context);

		if (result == false)
		{
			Intent intent = new Intent(context, MainActivity.class);

			// With REORDER_TO_FRONT, an existing MainActivity in the task is moved to the front
			// rather than created again.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			startActivity(intent);
		}

		// The result tells whether a running task was found, not whether a new launch happened.
		return result;
	}
}
