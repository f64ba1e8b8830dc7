/*
 * Lists the opinion entries of one author and opens the chosen one in a web view. The caller
 * passes the entry names through setDataToAdapter and the author name in the "OpinatorName"
 * argument before the view is made. onCreateView sets the header and builds an AdapterOpinionsList
 * over those names. On a tap it builds an address from the author and the tapped name and hands a
 * WebViewFragment to UtilsFragments for the main fragment container.
 */
package com.elriren.glorioso117.OptionsPrograma;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elriren.glorioso117.ArrayAdapters.AdapterOpinionsList;
import com.elriren.glorioso117.CommonFragments.WebViewFragment;
import com.elriren.glorioso117.R;
import com.elriren.glorioso117.Utils.UtilsFragments;

import java.util.ArrayList;

public class OpinionsListFragment extends Fragment
{
    /**
     * Must be called before onCreateView, since the adapter is built from m_dataSource there;
     * later calls only change the list the click handler reads.
     */
    public void setDataToAdapter(ArrayList<String> dataSource)
    {
        this.m_dataSource = dataSource;
    }

    private Context m_context = null;
    private ListView m_listView;
    private int m_position;
    private AdapterOpinionsList m_listAdapter = null;
    private ArrayList<String> m_dataSource = null;
    private String m_opinatorId = null;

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
        // Create the List fragment layout
        View view = inflater.inflate(R.layout.opinions_list_fragment, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            m_opinatorId = bundle.getString("OpinatorName");
            m_position = bundle.getInt("PositionListView");
        }

        // The header shows whatever author name came in the arguments.
        TextView txtHeader = (TextView)view.findViewById(R.id.txtHeader);
        if (txtHeader != null)
        {
            txtHeader.setText("Las opiniones de " + m_opinatorId);
        }

        m_listView = (ListView) view.findViewById(android.R.id.list);

        if (m_listView != null)
        {
            // m_context comes from onAttach, which runs before this method.
            m_listAdapter = new AdapterOpinionsList(m_context, R.layout.item_opinions_list_fragment,m_dataSource);
            if (m_listAdapter != null)
            {
                m_listAdapter.setOpinatorId(m_opinatorId);
                m_listView.setAdapter(m_listAdapter);
            }
        }

        if ((m_listView != null) && (m_listAdapter != null))
        {
            m_listView.setOnItemClickListener(new ListView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Open the selected opinion article in a web view
                    String strHTML = "http://www.club-site.example/app/uploads/data_options/opinion/" + m_opinatorId + "/" + m_dataSource.get(position);
                    WebViewFragment webFragment = new WebViewFragment();
                    webFragment.init(strHTML);
                    UtilsFragments.replaceCurrentFragment(R.id.mainfragmentLayout, webFragment);
                }
            });
        }

        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Kept for onCreateView, which hands it to the adapter.
        m_context = context;

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
}
