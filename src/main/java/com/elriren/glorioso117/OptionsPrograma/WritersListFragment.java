/*
 * Fetches opinions as soon as the fragment is attached, parses the JSON reply into a map from
 * writer name to a list of strings, and shows the writers in a RecyclerView. The download reports
 * back through fireEvent, which refills the map and refreshes the adapter. Tapping a row looks up
 * the writer at that position by walking the map's keys in iteration order, which a HashMap leaves
 * unspecified. It then opens an OpinionsListFragment carrying the writer's name, the position and
 * that writer's list.
 */
package com.elriren.glorioso117.OptionsPrograma;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elriren.glorioso117.ArrayAdapters.AdapterWritersList;
import com.elriren.glorioso117.ArrayAdapters.RecyclerItemClickListener;
import com.elriren.glorioso117.DownloadInfo.DownloadOpinions;
import com.elriren.glorioso117.Interfaces.ICallBack;
import com.elriren.glorioso117.R;
import com.elriren.glorioso117.Utils.UtilsFragments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WritersListFragment extends Fragment implements ICallBack {

    /**
     * Created in the constructor, so it is never null; the adapter is given this same instance,
     * and the parser clears and refills it in place.
     */
    Map<String, List<String>>      m_mapOpinions          = null;
    Context                        m_context              = null;
    DownloadOpinions               m_downloaderOpinions   = null;
    RecyclerView                   m_RecyclerView          = null;
    RecyclerView.LayoutManager     m_LayoutManager         = null;
    AdapterWritersList             m_adapterWritersList   = null;
    /**
     * Set false only when starting the download fails.
     */
    boolean                        m_progressOK           = true;


    public WritersListFragment() {
        m_mapOpinions = new HashMap<>();
        m_progressOK = true;
    }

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
        View view = inflater.inflate(R.layout.opinions_fragment, container, false);

        m_RecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Uses the context stored in onAttach, which runs before the view is created.
        m_LayoutManager = new LinearLayoutManager(m_context);
        m_RecyclerView.setLayoutManager(m_LayoutManager);
        m_adapterWritersList = new AdapterWritersList(m_mapOpinions);
        m_RecyclerView.setAdapter(m_adapterWritersList);
        m_RecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(m_context, m_RecyclerView ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, final int position)
                    {
                        OpinionsListFragment fragment = new OpinionsListFragment();
                        if (fragment != null)
                        {
                            Bundle bundle = new Bundle();
                            if (bundle != null)
                            {
                                // An out-of-range position yields an empty name; getEntry then
                                // finds no list and passes null to the new fragment.
                                String writer_name = getEntryKey(position);
                                bundle.putString("OpinatorName", writer_name);
                                bundle.putInt("PositionListView", position);
                                fragment.setArguments(bundle);
                                // The list handed over is the map's own list object, so a later
                                // reparse that clears the map does not empty it.
                                fragment.setDataToAdapter(getEntry(writer_name));
                                UtilsFragments.replaceCurrentFragment(R.id.mainfragmentLayout, fragment);
                            }
                        }
                    }
                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );

        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        this.m_context = context;
        super.onAttach(context);
        // The download starts at attach time, before any view exists; its result arrives later
        // through fireEvent.
        m_downloaderOpinions = new DownloadOpinions(this.m_context, this);
        if (m_downloaderOpinions != null)
        {
            // A false return from download() marks the fragment's progress as failed.
            if (!m_downloaderOpinions.download())
                m_progressOK = false;
        }
    }

    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void fireEvent(int idElement, int idEvent, String dataToCallBack){
        // 4/4: the opinions download finished with data
        if (idElement == 4) {
            if (idEvent == 4) {
                if (dataToCallBack != null)
                {
                    // Only a successful parse refreshes the adapter; a malformed reply keeps the
                    // current rows.
                    if (parser_list_opinions(dataToCallBack)) {
                        m_adapterWritersList.setDataSource(m_mapOpinions);
                        m_adapterWritersList.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private boolean parser_list_opinions(String dataOpinions)
    {
        try {
            JSONObject objOpinion = new JSONObject(dataOpinions);
            // Cleared once the body reads as JSON, so that a second result replaces the writers
            // instead of merging with them, and a malformed one leaves them as they are.
            m_mapOpinions.clear();
            Iterator<String> iter = objOpinion.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Only array values are kept and null entries are skipped:
                // {"A":["x",null,"y"],"B":5} yields A with [x, y] and no entry for B.
                if (objOpinion.get(key) instanceof JSONArray) {
                    List<String> list = new ArrayList<String>();
                    JSONArray value = (JSONArray) objOpinion.get(key);
                    for (int i=0; i<value.length(); i++) {
                        if (!value.isNull(i))
                            list.add(value.getString(i));
                    }
                    m_mapOpinions.put(key, list);
                }
            }
        } catch (JSONException e)  {
            // A parse error returns false, and the list shown stays as it is.
            e.printStackTrace();
            return false;
        } catch (Exception ex) {
            // Any error other than a JSON one is rethrown unchecked instead of being reported as
            // false.
            throw new RuntimeException(ex);
        }
        return true;
    }

    public String getEntryKey(int position)
    {
        String writer_name = "";
        // Positions outside 0 to size minus 1 return the empty name.
        if (position < m_mapOpinions.size() && position >= 0)
        {
            int actual_pos = 0;
            for (String keyWriter : m_mapOpinions.keySet()) {
                // The empty-name check keeps only the first match. With keys K0, K1 and K2 in
                // iteration order, position 1 returns K1, though the loop still visits every key.
                if (actual_pos == position && writer_name.length() == 0)
                    writer_name = keyWriter;
                actual_pos++;
            }
        }
        return  writer_name;
    }

    public ArrayList<String> getEntry(String writer_name)
    {
        if (writer_name != null)
            return (ArrayList<String>)m_mapOpinions.get(writer_name);
        return null;

    }
}
