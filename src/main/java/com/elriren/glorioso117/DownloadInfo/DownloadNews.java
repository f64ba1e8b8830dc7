/*
 * Builds the shared news list from a server catalog: a JSON array of file names is fetched first,
 * then each named XML file is fetched and parsed in turn until GlobalVars.g_listAllNews holds 15
 * items or the names run out. Each request is a DownloadBufTask with this object as callback. The
 * number given to each task is the one responseDownloadBuffer branches on: 5 for the name list and
 * 4 for a news file. Parsing walks NewsCatalogContent, then News, then each New element through
 * nested pull-parser methods that fill m_listItemsNews. Once 15 items are held or no names are
 * left, the main activity gets an event and g_firstloadedNews is set.
 */
package com.elriren.glorioso117.DownloadInfo;

import android.content.Context;

import com.elriren.glorioso117.DataStructures.ItemMainListView;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Interfaces.IResponseDownload;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

///////////////////////////////////////////////////////////////////////////////
// CLASS
///////////////////////////////////////////////////////////////////////////////
public class DownloadNews implements IResponseDownload{
    // Member
    private Context m_context = null;
    private DownloadBufTask m_task_download = null;
    private String m_url_download = null;
    private String m_file_download = null;
    /**
     * Index of the next name in g_listAllFilesNews to fetch. It is advanced by
     * downloadCatalogNews, and nothing in this class resets it.
     */
    private int m_currentNewsMonth = 0;
    /**
     * Items of the most recently parsed news file. It is null before any file and after a file
     * without a catalog element.
     */
    private ArrayList<ItemMainListView> m_listItemsNews = null;
    // Methods
    public DownloadNews(Context context, String url_download, String file_download){
        m_context = context;
        m_url_download = url_download;
        m_file_download = file_download;
    }
    public void downloadAllNewsFilesNames(){
        // Descargar el nombre de los archivos a descargar
        m_task_download = new DownloadBufTask(m_context, this, 5);
        if(m_task_download != null) {
            // The reply to this request comes back as type 5 and is read as the JSON array of file
            // names that drives the later file requests.
            m_task_download.execute("http://www.sports-news.example/api/getAllNewCatalog.php");
        }
    }
    public void download(){
        m_task_download = new DownloadBufTask(m_context, this, 4);
        if(m_task_download != null) {
            // Fetches one named file as type 4, so its reply is parsed and merged like any catalog
            // file. If fewer than 15 items result, it may go on to request names from
            // g_listAllFilesNews.
            m_task_download.execute(m_url_download+m_file_download);
        }
    }
    @Override
    public void responseDownloadFile(int response, int typeTransaction) {
    }
    @Override
    public void responseDownloadBuffer(int response, int typeTransaction, String strBuffer) {
        if(typeTransaction == 4) {
            // Any other status stops the chain: no next file is requested and no event is fired.
            if (response == 200) {
                // A file that fails to parse, or holds no news catalog (the list stays null), adds
                // no items, and the files after it are still fetched.
                if(parser_and_load_last_news(strBuffer) == true && m_listItemsNews != null){
                    // Items are taken from the end of the file's list backwards and copied until
                    // 15 are held. Example: with 12 already held and 5 parsed, indices 4, 3 and 2
                    // are added, and 1 and 0 are dropped.
                    int iNumNewsLoaded = m_listItemsNews.size();
                    while (GlobalVars.g_listAllNews.size() < 15) {
                        if (iNumNewsLoaded > 0) {
                            iNumNewsLoaded--;
                            ItemMainListView obj = new ItemMainListView(m_listItemsNews.get(iNumNewsLoaded));
                            GlobalVars.g_listAllNews.add(obj);
                        } else {
                            break;
                        }
                    }
                }
                // m_currentNewsMonth equals the number of files already requested, so the chain
                // continues while names remain. Example: with 3 names all fetched and only 9
                // items, the else branch fires the event with 9 items held.
                if((GlobalVars.g_listAllNews.size() < 15) && (m_currentNewsMonth < GlobalVars.g_listAllFilesNews.size())) {
                    downloadCatalogNews();
                }else{
                    GlobalVars.g_instanceMainActivity.fireEvent(2, 2, null);
                    GlobalVars.g_firstloadedNews = true;
                }
            }
        }else if(typeTransaction == 5){
            if(response == 200){
                if(parser_and_load_news_file_names(strBuffer) == true){
                    // Old items are cleared only after a good name list, and the chain starts from
                    // m_currentNewsMonth. With an empty name list no file is requested and no
                    // event follows.
                    GlobalVars.g_listAllNews.clear();
                    downloadCatalogNews();
                }
            }
        }
    }
    /**
     * Requests the file at m_currentNewsMonth and moves the index on. Past the last name it
     * requests nothing.
     */
    private void downloadCatalogNews(){
        m_task_download = new DownloadBufTask(m_context, this, 4);
        if(m_task_download != null) {
            if(GlobalVars.g_listAllFilesNews.size() > m_currentNewsMonth) {
                m_task_download.execute(m_url_download + GlobalVars.g_listAllFilesNews.get(m_currentNewsMonth++));
            }
        }
    }
    private boolean parser_and_load_news_file_names(String strFile){
        try {
            boolean success = true;
            // Expects a JSON array of strings. A parse error returns false before the clear, so
            // the old list survives it.
            JSONArray json_array = new JSONArray(strFile);
            // Check for errors
            if (json_array != null) {
                GlobalVars.g_listAllFilesNews.clear();
                for(int t = 0; t < json_array.length(); t++)
                {
                    // JSON nulls are skipped, so the name list can be shorter than the array.
                    if(!json_array.isNull(t))
                    {
                        String item_value = json_array.getString(t);
                        if(item_value != null){
                            GlobalVars.g_listAllFilesNews.add(item_value);
                        }
                    }
                }
                success = true;
            }
            return success;
        }catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            // Errors other than JSON parsing are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
    private boolean parser_and_load_last_news(String strXml){
        boolean success = true;
        // Each file starts without items, so those of the file before are never copied twice.
        m_listItemsNews = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xml_parser = factory.newPullParser();
            // A null body counts as success with the list left null, which the caller's null check
            // turns into no items.
            if (strXml == null) {
                return success;
            }
            xml_parser.setInput(new ByteArrayInputStream(strXml.getBytes()), "UTF-8");
            int eventType = xml_parser.getEventType();
            String strTag;
            // A failed section ends the scan and returns false, so the caller adds nothing from
            // this file.
            while (eventType != XmlPullParser.END_DOCUMENT && success) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        strTag = xml_parser.getName();
                        if (strTag.compareTo("TestFor") == 0) {
                            success = true;
                        } else if (strTag.compareTo("NewsCatalogContent") == 0) {
                            // A second NewsCatalogContent element starts a new list, so only the
                            // last one's items are kept.
                            success = parser_news_list(xml_parser);

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        strTag = xml_parser.getName();
                        break;
                }
                eventType = xml_parser.next();
            }
        } catch (IOException e) {
            // Read errors are rethrown unchecked instead of failing the file.
            throw new RuntimeException(e);
        } catch (XmlPullParserException e) {
            // Malformed XML is logged and fails the file.
            e.printStackTrace();
            success = false;
        }
        return success;
    }
    private boolean parser_news_list(XmlPullParser xml_parser) {
        boolean success = true;
        try {
            String url_contents = xml_parser.getAttributeValue(null, "url_contents");
            // Every parsed catalog overwrites this global, so the last file parsed sets the
            // resource URL. It is null when the attribute is absent.
            GlobalVars.g_strUrlForDownloadNewsResources = url_contents;
            m_listItemsNews = new ArrayList<ItemMainListView>();
            boolean endTags = false;
            // Reads until the closing NewsCatalogContent tag. News elements go to parse_list_news,
            // and other tags are skipped.
            while (endTags == false && success){
                switch (xml_parser.next()){
                    case XmlPullParser.START_TAG:
                        if (xml_parser.getName().compareTo("News") == 0){
                            success = parse_list_news(xml_parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xml_parser.getName().compareTo("NewsCatalogContent") == 0){
                            endTags = true;
                        }
                        break;
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            success = false;
        }
        return(success);
    }
    private boolean parse_list_news(XmlPullParser xml_parser){
        boolean success = true;
        String startTag = "New";
        boolean endTags = false;
        while (endTags == false && success) {
            try {
                // Each New element is parsed whole by parse_new, and the loop ends at the closing
                // News tag.
                switch (xml_parser.next()) {
                    case XmlPullParser.START_TAG:
                        if (xml_parser.getName().compareTo(startTag) == 0) {
                            success = parse_new(xml_parser, startTag);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xml_parser.getName().compareTo("News") == 0) {
                            endTags = true;
                        }
                        break;
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                // Ends this list and fails it.
                success = false;
                break;
            }
        }
        return(success);
    }
    private boolean parse_new(XmlPullParser xml_parser, String startNews){
        boolean success = true;
        String startTag = startNews;
        String photoCaption = null;
        boolean endTags = false;
        try{
            ItemMainListView obj = new ItemMainListView();
            // The parser still sits on the New start tag here, so date and time come from its
            // attributes.
            String date = xml_parser.getAttributeValue(null, "date");
            obj.setDate(date);
            String time = xml_parser.getAttributeValue(null, "time");
            obj.setTime(time);
            while (endTags == false){
                // nextText leaves the parser on each child's end tag, so only the closing New tag
                // ends the loop.
                switch (xml_parser.next()){
                    case XmlPullParser.START_TAG:
                        String attributeSubject = xml_parser.getName();
                        if (attributeSubject.compareTo("Title") == 0){
                            obj.setTitle(xml_parser.nextText());
                        }else if (attributeSubject.compareTo("Subtitle") == 0){
                            obj.setSubTitle(xml_parser.nextText());
                        }else if (attributeSubject.compareTo("Content") == 0){
                            obj.setContent(xml_parser.nextText());
                        } else if (attributeSubject.compareTo("PhotoItemList") == 0){
                            obj.setIcon(xml_parser.nextText());
                        }else if (attributeSubject.compareTo("Photo") == 0){
                            // The caption is held for the next FileName and then cleared. Example:
                            // a Photo with caption A, then FileName x, adds photo x with caption
                            // A. A FileName with no Photo before it gets a null caption.
                            photoCaption = xml_parser.getAttributeValue(null, "caption");
                        }else if (attributeSubject.compareTo("FileName") == 0){
                            obj.addPhoto(xml_parser.nextText(), photoCaption);
                            photoCaption = null;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xml_parser.getName().compareTo(startTag) == 0){
                            endTags = true;
                        }
                        break;
                }
            }
            // The item is added only after its closing tag is reached, so one cut short by a parse
            // error is left out.
            m_listItemsNews.add(obj);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            success = false;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return(success);
    }
}
