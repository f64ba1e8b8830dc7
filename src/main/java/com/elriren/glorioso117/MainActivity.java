/*
 * Hosts the app's main screen. onCreate publishes the activity globally and initializes shared
 * state. It then sets up crash reporting, the storage permission and the push service, wires the
 * menu buttons to fragment screens and the news list to a pager, and starts the catalog download.
 * Screens are pushed on the fragment back stack over the news list, and a back-stack listener
 * hides the list while any screen is open. Push broadcasts restart the download, and its results
 * come back through fireEvent.
 */
package com.elriren.glorioso117;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elriren.glorioso117.ArrayAdapters.AdapterMainListView;
import com.elriren.glorioso117.DataStructures.ItemMainListView;
import com.elriren.glorioso117.DownloadInfo.DownloadCatalogo;
import com.elriren.glorioso117.GlobalCatchManage.GlbCatchManager;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Initializations.Initializer;
import com.elriren.glorioso117.Interfaces.ICallBack;
import com.elriren.glorioso117.Main.NewViewPagerFragment;
import com.elriren.glorioso117.OptionsPrograma.CromosFragment;
import com.elriren.glorioso117.OptionsPrograma.ProgramFragment;
import com.elriren.glorioso117.OptionsPrograma.WritersListFragment;
import com.elriren.glorioso117.PushMessages.GCMIntentService;
import com.elriren.glorioso117.Publicidad.OnRadioPublicity;
import com.elriren.glorioso117.Utils.UtilsFragments;

import java.util.ArrayList;

/**
 * The start: the news list, the menu of the other screens and the radio controls. Downloads the
 * catalogs and is told through fireEvent when the programs (2, 1) and the news (2, 2) are in.
 */
public class MainActivity extends FragmentActivity implements ICallBack
{
    /**
     * Request code matched in onRequestPermissionsResult; AppHost passes the same value, 1.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final String ACTION_PUSH_NOTIFICATION = "com.elriren.glorioso117.PUSH_NOTIFICATION";

    /**
     * Static so that the getters serve callers that have no reference to the activity; each
     * onCreate overwrites them with the views of the newest activity.
     */
    private static Button m_btnRadioShow = null;
    private static Button m_btnRadioPlay = null;
    private static Button m_btnRadioPause = null;
    private static Button m_btnRadioStop = null;

    private Initializer m_initializer = new Initializer();
    private ListView m_listViewNews = null;
    private AdapterMainListView m_adapterNews = null;

    /**
     * A read push message asks for the news again; "RefreshNewsAndShow" also brings the list back.
     */
    private final BroadcastReceiver m_pushReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Popping every entry with POP_BACK_STACK_INCLUSIVE empties the back stack, which
            // makes the back-stack listener show the news list again.
            if ("RefreshNewsAndShow".equals(intent.getStringExtra("type_msg")))
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            new DownloadCatalogo(MainActivity.this).download();
        }
    };

    public static Button getButtonRadioShow()
    {
        return m_btnRadioShow;
    }

    public static Button getButtonRadioPlay()
    {
        return m_btnRadioPlay;
    }

    public static Button getButtonRadioPause()
    {
        return m_btnRadioPause;
    }

    public static Button getButtonRadioStop()
    {
        return m_btnRadioStop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Set before anything else runs, because UtilsFragments.replaceCurrentFragment reaches the
        // fragment manager through this global.
        GlobalVars.g_instanceMainActivity = this;
        m_initializer.InitializerGlobalVars(this);

        // Uncaught exceptions are reported, then handed on to the handler that was there before.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Each onCreate wraps whatever handler is current at that moment, so a recreated activity
        // adds another layer around the earlier one; AppHost.stopApp resets the default handler to
        // null.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            @Override
            public void uncaughtException(Thread thread, Throwable ex)
            {
                GlbCatchManager.uploadExceptionStackTrace(ex, getApplicationContext());
                if (previousHandler != null)
                    previousHandler.uncaughtException(thread, ex);
            }
        });

        // When the permission is already granted the flag is set here; otherwise it is decided in
        // onRequestPermissionsResult, after the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            GlobalVars.g_grantedWriteExternalStorage = true;
        else
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);

        // Started on every onCreate; under test, AppHost.runStartedServices runs it.
        startService(new Intent(this, GCMIntentService.class));

        m_btnRadioShow = (Button) findViewById(R.id.btn_radio_show);
        m_btnRadioPlay = (Button) findViewById(R.id.btn_radio_play);
        m_btnRadioPause = (Button) findViewById(R.id.btn_radio_pause);
        m_btnRadioStop = (Button) findViewById(R.id.btn_radio_stop);
        openOnClick(m_btnRadioShow, OnRadioPublicity.class);
        openOnClick(findViewById(R.id.btn_programs), ProgramFragment.class);
        openOnClick(findViewById(R.id.btn_opinions), WritersListFragment.class);
        openOnClick(findViewById(R.id.btn_cromos), CromosFragment.class);

        m_listViewNews = (ListView) findViewById(R.id.mainListView);
        m_listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Marks the row as selected and redraws the list so that the mark shows.
                m_adapterNews.SetItemSelected(position);
                m_adapterNews.notifyDataSetChanged();
                Bundle args = new Bundle();
                // The position in the copied list equals the item's index in g_listAllNews at the
                // time of the copy.
                args.putInt("ActivePage", position);
                NewViewPagerFragment fragment = new NewViewPagerFragment();
                fragment.setArguments(args);
                // The replacement goes on the back stack, so the listener below hides the news
                // list until Back is pressed.
                UtilsFragments.replaceCurrentFragment(R.id.mainfragmentLayout, fragment);
            }
        });
        // The news list stands in the fragments' container: it is hidden while a screen covers it.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
        {
            @Override
            public void onBackStackChanged()
            {
                // An empty back stack means no screen covers the container; INVISIBLE keeps the
                // list's layout space.
                boolean bShowList = getSupportFragmentManager().getBackStackEntryCount() == 0;
                m_listViewNews.setVisibility(bShowList ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity instance.
        registerReceiver(m_pushReceiver, new IntentFilter(ACTION_PUSH_NOTIFICATION));

        new DownloadCatalogo(this).download();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(m_pushReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, and the length check turns that
        // case into false.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE)
            GlobalVars.g_grantedWriteExternalStorage = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void fireEvent(int idEvent, int idCommand, String message)
    {
        // Command (2, 1) builds the app's options through the Initializer; any other pair is
        // ignored.
        if (idEvent == 2 && idCommand == 1)
        {
            m_initializer.InitializeOptionsApp();
        }
        else if (idEvent == 2 && idCommand == 2)
        {
            // A copy, so that a reload that empties the global list does not change the list shown
            // under the ListView's feet; the rows keep the indexes of g_listAllNews.
            m_adapterNews = new AdapterMainListView(this, R.layout.item_main_listview, new ArrayList<ItemMainListView>(GlobalVars.g_listAllNews));
            m_listViewNews.setAdapter(m_adapterNews);
        }
    }

    /**
     * Each click makes a new instance of the screen by class name, which needs a public
     * no-argument constructor. It pushes a new back-stack entry even when the same screen is
     * already shown.
     */
    private void openOnClick(View button, final Class<? extends Fragment> screen)
    {
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                UtilsFragments.replaceCurrentFragment(R.id.mainfragmentLayout, Fragment.instantiate(MainActivity.this, screen.getName()));
            }
        });
    }
}
