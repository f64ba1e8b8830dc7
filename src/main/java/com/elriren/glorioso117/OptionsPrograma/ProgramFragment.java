/*
 * Shows the program list as an expandable list whose adapter reports item actions back through
 * fireEvent, and turns them into downloads, local or streamed playback, file removal, pause and
 * stop. Two pairs of indices carry shared state: the item last sent to the player, and the item
 * whose download is under way. When a download finishes, its callback restores that item and
 * re-enters fireEvent with element 3, which marks the item downloaded and hides the spinner. The
 * code relies on onAttach running before onCreateView, since the stored context builds the
 * adapter, the spinner and the player.
 */
package com.elriren.glorioso117.OptionsPrograma;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.elriren.glorioso117.ArrayAdapters.AdapterOptions;
import com.elriren.glorioso117.CircleProgress.CircleProgressView;
import com.elriren.glorioso117.CircleProgress.TextMode;
import com.elriren.glorioso117.DataStructures.ElementProgram;
import com.elriren.glorioso117.DownloadInfo.DownloadAudioFile;
import com.elriren.glorioso117.GlobalsAndConstants.AppOptions;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Interfaces.ICallBack;
import com.elriren.glorioso117.Multimedia.PlayingProgramAudio;
import com.elriren.glorioso117.R;
import com.elriren.glorioso117.Utils.Utils;

public class ProgramFragment extends Fragment implements ICallBack
{
    /**
     * Set in onAttach and cast to Activity in onCreateView, so it must be the hosting activity.
     */
    private Context                    m_context                   = null;
    private ExpandableListView         m_expandedListView          = null;
    private AdapterOptions             m_mapAdapter                = null;
    private PlayingProgramAudio        m_playerAudio               = null;
    private CircleProgressView         m_circularProgress          = null;
    /**
     * Each of these four indices is -1 when no item is recorded.
     */
    private int                        m_group_playing             = -1;
    private int                        m_child_playing             = -1;
    private int                        m_group_downloading         = -1;
    private int                        m_child_downloading         = -1;
    /**
     * Set true by the first listen action and cleared only by stop (event 4); pause leaves it
     * true.
     */
    private boolean                    m_playing_audio             = false;
    private RelativeLayout             m_relative_layout_audio     = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.program_fragment, container, false);

        m_expandedListView = (ExpandableListView)view.findViewById(android.R.id.list);
        if (m_expandedListView != null ) {
            // The adapter is built from the shared option tables and calls fireEvent on this
            // fragment, which is registered as its callback just below.
            m_mapAdapter = new AdapterOptions(this.m_context, AppOptions.gProgramOptions, AppOptions.gMapSuboptionsOptions);
            if(m_mapAdapter != null ) {
                m_expandedListView.setAdapter(m_mapAdapter);
                m_expandedListView .setGroupIndicator(null);
                m_expandedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                int childPosition, long id)
                    {
                         // Returning false leaves the click unconsumed, so the list still applies
                         // its own default handling after the selection is recorded.
                         m_mapAdapter.setSelectedChildItem(groupPosition, childPosition);
                        return false;
                    }
                });
                m_mapAdapter.setCallBackToActions(this);
            }
        }
        // Without a context the spinner stays null, and every later use of it checks for that.
        if (m_context != null )
        {
            m_circularProgress = (CircleProgressView) view.findViewById(R.id.circularprogressbar);
            m_circularProgress.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(float value) {
                    Log.d("CIRCLE", "Progress Changed: " + value);
                }
            });
            m_circularProgress.setShowTextWhileSpinning(true);
            m_circularProgress.setTextTypeface(GlobalVars.g_fontSketch);
            m_circularProgress.setText("Descargando...");
            m_circularProgress.setTextColor( Color.parseColor("#000000"));
            m_circularProgress.setTextSize(12);
            m_circularProgress.setTextMode(TextMode.TEXT); // if you want to show some text
            m_circularProgress.setSpinSpeed(15);
            // It stays hidden until a download starts and is hidden again when a download
            // completes.
            m_circularProgress.setVisibility(View.INVISIBLE);
            m_circularProgress.setShowBlock(true);
        }
        // The slider sits in the activity's content view, not in this fragment's layout, which is
        // why the lookup goes through the activity window.
        m_relative_layout_audio = (RelativeLayout )((Activity) this.m_context).getWindow().getDecorView().findViewById(android.R.id.content).findViewById(R.id.slider_layout);
        // A new player is created each time the view is built; onDestroyView stops it.
        m_playerAudio = new PlayingProgramAudio(this.m_context, m_relative_layout_audio);

        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        this.m_context = context;
        super.onAttach(context);
    }

    public void onDestroyView(){
        super.onDestroyView();
        // Stops audio when the view goes away, so playback and its slider do not outlive the list.
        m_playerAudio.StopPlay();
        m_relative_layout_audio.setVisibility(View.INVISIBLE);
    }

    @Override
    public void fireEvent(int idElement, int idEvent, String dataToCallBack) {
        // 1: action on a program item; data holds the group (2 digits) followed by the child position
        if (idElement == 1) {
            // The first two characters give the group and the rest give the child, so "0312"
            // selects group 3, child 12; the data must have at least two characters.
            int position_group = Integer.parseInt(dataToCallBack.substring(0, 2));
            int position_child = Integer.parseInt(dataToCallBack.substring(2));
            String url = null;
            if (dataToCallBack != null) {
                if (GlobalVars.g_listAllPrograms != null) {
                    ElementProgram element = GlobalVars.g_listAllPrograms.get(position_group).get(position_child);
                    if (element != null) {
                        // The item's own URL wins over the shared base. With base B and name N the
                        // result is B followed by N. If neither URL exists, url stays null.
                        if (GlobalVars.g_strUrlForDownloadRadioProgs != null || element.getUrl() != null) {
                            url = (element.getUrl() != null ? element.getUrl() : GlobalVars.g_strUrlForDownloadRadioProgs);
                            url += element.getName();
                        }
                    }
                }
            }
            // 1: download, 2: listen, 3: remove downloaded file, 5: pause, 4: stop
            if (idEvent == 1) {
                // The download folder plus "/" plus the item name; listen and remove build the
                // same path, so all three actions agree on the file.
                String pathToFile = Utils.getDefaultFolderForFilesDownloaded().toString().concat("/").concat(GlobalVars.g_listAllPrograms.get(position_group).get(position_child).getName());
                // The item of the download being started: downloadAudio hands it to that
                // download's completion event, so overlapping downloads each flag their own item.
                m_group_downloading = position_group;
                m_child_downloading = position_child;
                downloadAudio(url, pathToFile);
                // Without a URL no download starts, and no completion would hide the spinner.
                if (m_circularProgress != null && url != null)
                {
                    m_circularProgress.spin();
                    m_circularProgress.setVisibility(View.VISIBLE);
                    m_circularProgress.bringToFront();
                    m_circularProgress.invalidate();
                }
            } else if (idEvent == 2) {
                // A downloaded item plays from its local file. Otherwise it streams from the URL
                // that a download would use: the item's own, or the shared base, plus the name.
                String fullPathToAudio = GlobalVars.g_listAllPrograms.get(position_group).get(position_child).getIsDownloaded() ?
                                         Utils.getDefaultFolderForFilesDownloaded().toString().concat("/").concat(GlobalVars.g_listAllPrograms.get(position_group).get(position_child).getName()) :
                                         url;
                // When the same item the player reports as current is chosen again, StartPlay gets
                // null instead of a path and the recorded item fields are left unchanged.
                if (m_playing_audio == true && PlayingProgramAudio.getChildId() == position_child && PlayingProgramAudio.getGroupId() == position_group) {
                    m_playerAudio.StartPlay(null);
                }
                else {
                    // Choosing a different item while audio is playing stops the old one before
                    // the new source starts.
                    if (m_playing_audio ) {
                        m_playerAudio.StopPlay();
                    }
                    m_playerAudio.setItemPlaying(position_group, position_child);
                    m_group_playing = position_group;
                    m_child_playing = position_child;
                    m_playing_audio = true;
                    m_playerAudio.StartPlay(fullPathToAudio);
                }
            } else if (idEvent == 3) {
                // Removal applies only to items flagged as downloaded; otherwise this action
                // changes nothing but the refresh below.
                if (GlobalVars.g_listAllPrograms.get(position_group).get(position_child).getIsDownloaded())
                {
                    String pathToFile = Utils.getDefaultFolderForFilesDownloaded().toString().concat("/").concat(GlobalVars.g_listAllPrograms.get(position_group).get(position_child).getName());
                    Utils.removeFile(pathToFile);
                    GlobalVars.g_listAllPrograms.get(position_group).get(position_child).setIsDownloaded(false);
                    m_mapAdapter.notifyDataSetChanged();
                }
            } else if (idEvent == 5) {
                m_playerAudio.PausePlay();
            } else if  (idEvent == 4) {
                m_playerAudio.StopPlay();
                m_playing_audio = false;
                m_relative_layout_audio.setVisibility(View.INVISIBLE);
            }
            // Every item action ends with a list refresh, so buttons reflect the new play or
            // download state.
            m_mapAdapter.notifyDataSetChanged();
        } else if (idElement == 3) {
            // 3: download thread finished; 0 means success
            if (idEvent == 0) {
                // A completion with no recorded item only refreshes the list and marks nothing.
                if (m_group_downloading != -1 && m_child_downloading != -1) {
                    GlobalVars.g_listAllPrograms.get(m_group_downloading).get(m_child_downloading).setIsDownloaded(true);
                    // The indices are reset so a later completion cannot flag this item again.
                    m_group_downloading = -1;
                    m_child_downloading = -1;
                }
                m_mapAdapter.notifyDataSetChanged();
            }
            // The spinner is stopped on every completion, whether or not idEvent reports success.
            if (m_circularProgress != null)
            {
                m_circularProgress.stopSpinning();
                m_circularProgress.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * With a null URL no downloader is created, so no callback will ever arrive for this request.
     */
    private void downloadAudio(String url, String toFile)
    {
        if (url != null)
        {
            DownloadAudioFile downloader = new DownloadAudioFile(this.m_context, url, toFile);
            if (downloader != null ) {
                // Set the callback with parameter call it when all things in thread finished: it
                // brings back this download's item before the completion event reads it.
                final int group_downloading = m_group_downloading;
                final int child_downloading = m_child_downloading;
                downloader.SetCallback(new ICallBack() {
                    @Override
                    public void fireEvent(int idElement, int idEvent, String dataToCallBack) {
                        m_group_downloading = group_downloading;
                        m_child_downloading = child_downloading;
                        // The outer fireEvent then handles it as element 3 with the downloader's
                        // own event code.
                        ProgramFragment.this.fireEvent(idElement, idEvent, dataToCallBack);
                    }
                });
                // The downloader reports back only through the callback set just above.
                downloader.DownloadFile();
            }
        }
    }
}
