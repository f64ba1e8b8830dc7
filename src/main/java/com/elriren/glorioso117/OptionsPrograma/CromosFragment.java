/*
 * Shows a list of cromo photos with captions in a RecyclerView. onAttach starts a DownloadCromos
 * with this fragment as its ICallBack, and when that reports event 4 with command 3 the returned
 * text is parsed as a JSON array of file names. Each name becomes a PhotoData with a photo address
 * under a fixed folder and a caption taken from its first two characters. The adapter is then
 * given the new list and refreshed.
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

import com.elriren.glorioso117.ArrayAdapters.AdapterCromos;
import com.elriren.glorioso117.DataStructures.PhotoData;
import com.elriren.glorioso117.DownloadInfo.DownloadCromos;
import com.elriren.glorioso117.Interfaces.ICallBack;
import com.elriren.glorioso117.R;
import com.elriren.glorioso117.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CromosFragment extends Fragment implements ICallBack
{
    /**
     * Created empty in the constructor so the adapter built in onCreateView has a list even before
     * any data arrives.
     */
    List<PhotoData> m_PhotoAlbumList = null;
    Context m_context = null;
    DownloadCromos m_downloaderCromos = null;
    RecyclerView m_RecyclerView = null;
    RecyclerView.LayoutManager m_LayoutManager = null;
    AdapterCromos m_adapterCromos = null;

    /**
     * Starts true for each new fragment and is set false when download() returns false.
     */
    boolean m_progressOK = true;

    public CromosFragment()
    {
        // Required empty public constructor
        m_PhotoAlbumList = new ArrayList<PhotoData>();
        m_progressOK = true;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Create the List fragment layout
        View view = inflater.inflate(R.layout.cromos_fragment, container, false);

        m_RecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // m_context is set in onAttach, which the framework calls before onCreateView, so the
        // layout manager gets a live context.
        m_LayoutManager = new LinearLayoutManager(m_context);
        m_RecyclerView.setLayoutManager(m_LayoutManager);

        m_adapterCromos = new AdapterCromos(m_PhotoAlbumList);
        m_RecyclerView.setAdapter(m_adapterCromos);

        return view;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        m_context = context;
        // Each attach makes a new downloader and asks for the list again.
        m_downloaderCromos = new DownloadCromos(m_context, this);
        if (m_downloaderCromos != null)
        {
            if (m_downloaderCromos.download() == false)
            {
                m_progressOK = false;
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void fireEvent(int typeEventToNotify, int dwIdentifierCommand, String dataRetrieved)
    {
        // Other event types and commands are ignored; only event 4 with command 3 is parsed as the
        // list of names.
        switch (typeEventToNotify)
        {
            case 4:
            {
                if (dwIdentifierCommand == 3)
                {
                    if (dataRetrieved != null)
                    {
                        if (parser_list_cromos_names(dataRetrieved))
                        {
                            // setDataSource is needed because parsing replaces m_PhotoAlbumList
                            // with a new list object rather than filling the one the adapter was
                            // built with.
                            m_adapterCromos.setDataSource(m_PhotoAlbumList);
                            m_adapterCromos.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private boolean parser_list_cromos_names(String dataRetrieved)
    {
        boolean bRet = false;

        try
        {
            JSONArray listNames = new JSONArray(dataRetrieved);
            if (listNames != null)
            {
                // Each successful parse replaces the whole list rather than appending to it, once
                // every name is read: a failure leaves the list shown as it is.
                List<PhotoData> listParsed = new ArrayList<PhotoData>();

                for (int i = 0; i < listNames.length(); i++)
                {
                    // JSON null entries are skipped, so the result may be shorter than the array.
                    if (!listNames.isNull(i))
                    {
                        String photoName = listNames.getString(i);
                        if (photoName != null)
                        {
                            PhotoData photo = new PhotoData();
                            photo.urlPhoto = "http://www.club-site.example/app/uploads/data_options/cromos/" + photoName;
                            // The first two characters decide the caption: when zerotrimNumber
                            // gives a value it becomes the shirt number, otherwise the pair is
                            // matched against fixed staff codes.
                            String numCromo = Utils.zerotrimNumber(photoName.substring(0, 2));
                            if (numCromo == null)
                            {
                                // substring(0, 2) throws on names shorter than two characters, and
                                // the method then returns false below.
                                if(photoName.substring(0, 2).compareTo("9A") == 0)
                                {
                                    // For example a name starting with "9A" is captioned
                                    // "Entrenador".
                                    photo.strCaption = "Entrenador";
                                }
                                else if(photoName.substring(0, 2).compareTo("9B") == 0)
                                {
                                    photo.strCaption = "Ayudante Entrenador";
                                }
                                else if(photoName.substring(0, 2).compareTo("9C") == 0)
                                {
                                    photo.strCaption = "Asistente Técnico";
                                }
                                else if(photoName.substring(0, 2).compareTo("9J") == 0)
                                {
                                    photo.strCaption = "Preparador Físico";
                                }
                                else if(photoName.substring(0, 2).compareTo("9G") == 0)
                                {
                                    photo.strCaption = "Fisioterapeuta / Recuperador";
                                }
                                else if(photoName.substring(0, 2).compareTo("9H") == 0)
                                {
                                    photo.strCaption = "Coordinador y Psicologo Fútbol Base";
                                }
                                else if(photoName.substring(0, 2).compareTo("9I") == 0)
                                {
                                    photo.strCaption = "Médico";
                                }
                                else if(photoName.substring(0, 2).compareTo("9J") == 0)
                                {
                                    photo.strCaption = "Medicina Deportiva";
                                }
                                else
                                {
                                    // Any pair matching none of the codes above, such as "9Z",
                                    // falls here.
                                    photo.strCaption = "Aún sin dorsal";
                                }
                            }
                            else
                            {
                                // For example a result of "7" gives the caption "Dorsal nº 7".
                                photo.strCaption = "Dorsal nº " + numCromo;
                            }

                            listParsed.add(photo);
                        }
                    }
                }

                m_PhotoAlbumList = listParsed;
                bRet = true;
            }
        }
        catch (JSONException json_ex)
        {
            // Malformed data returns false, and fireEvent leaves the adapter as it is.
            json_ex.printStackTrace();
            return false;
        }
        catch (Exception ex)
        {
            // Covers runtime errors from the loop, so one bad name rejects the whole reply rather
            // than part of it.
            ex.printStackTrace();
            return false;
        }

        return bRet;
    }

}
