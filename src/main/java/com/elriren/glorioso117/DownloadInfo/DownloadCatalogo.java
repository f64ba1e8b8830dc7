/*
 * Downloads a general catalog XML and reads from it the url and file name of a programs catalog
 * and of a news catalog, then starts a DownloadPrograms and a DownloadNews to fetch them. download
 * starts a DownloadBufTask with transaction type 1, and the task calls responseDownloadBuffer.
 * That method parses the content through parser_and_load_catalog, which hands each catalog element
 * to its own parser, and those parsers fill the url and file fields. The two follow-on downloaders
 * are held in static fields, so every instance shares them and each newly started one replaces the
 * previous one.
 */
package com.elriren.glorioso117.DownloadInfo;

import android.content.Context;

import com.elriren.glorioso117.Interfaces.IResponseDownload;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadCatalogo implements IResponseDownload {

    private Context m_context = null;
    private DownloadBufTask m_task_download = null;
    /**
     * Becomes true only after a 200 response whose content parsed without failure, and nothing
     * sets it back to false.
     */
    private boolean m_bDownloadedData = false;
    private String m_url_cat_programs = null;
    private String m_file_cat_programs = null;
    static DownloadPrograms m_programs_downloader = null;
    private String m_url_cat_news = null;
    private String m_file_cat_news = null;
    static DownloadNews m_news_downloader = null;

    public DownloadCatalogo(Context in_context) {
        super();
        m_context = in_context;
    }

    public void download() {
        m_task_download = new DownloadBufTask(m_context, this, 1);
        if (m_task_download != null) {
            m_task_download.execute("http://www.club-site.example/g117/uploads/G117GralCatalog.xml");
        }
    }

    @Override
    public void responseDownloadFile(int in_status, int in_iTypeTransaction) {
        // not implemented here!
    }

    @Override
    public void responseDownloadBuffer(int in_status, int in_iTypeTransaction, String in_strContentResponse) {
        boolean ok_parser_catalog = false;
        // A response with another transaction type, or with any status other than 200, is ignored
        // and leaves the state unchanged.
        if (in_iTypeTransaction == 1 && in_status == 200) {
            ok_parser_catalog = parser_and_load_catalog(in_strContentResponse);
            if (ok_parser_catalog) {
                m_bDownloadedData = true;
                // Each follow-on download starts only when its catalog supplied both a url and a
                // file, and either one may start without the other.
                if (m_url_cat_programs != null && m_file_cat_programs != null) {
                    m_programs_downloader = new DownloadPrograms(m_context, m_url_cat_programs, m_file_cat_programs);
                    if (m_programs_downloader != null) {
                        m_programs_downloader.download();
                    }
                }
                if (m_url_cat_news != null && m_file_cat_news != null) {
                    m_news_downloader = new DownloadNews(m_context, m_url_cat_news, m_file_cat_news);
                    if (m_news_downloader != null) {
                        m_news_downloader.downloadAllNewsFilesNames();
                    }
                }
            }
        }
    }

    public boolean isCatalogDownloaded() {
        return (m_bDownloadedData);
    }

    /**
     * Walks the XML events from the start, passes CatalogPrograms and CatalogNews start tags to
     * their parsers, and stops at the first parser that fails. Null content returns true without
     * parsing anything; a malformed document returns false, while an IOException is rethrown
     * unchecked. For example, a document holding only a TestFor element parses to true but leaves
     * all four fields null on a fresh object, so nothing more is downloaded.
     */
    private boolean parser_and_load_catalog(String in_strContent) {
        XmlPullParserFactory pullParserFactory;
        boolean bRet = true;
        try {
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlParser = pullParserFactory.newPullParser();
            if (in_strContent == null) {
                return (bRet);
            }
            xmlParser.setInput(new StringReader(in_strContent));
            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nameTag = null;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.END_TAG:
                        nameTag = xmlParser.getName();
                        break;

                    case XmlPullParser.START_TAG:
                        nameTag = xmlParser.getName();
                        if (nameTag.compareTo("TestFor") == 0) {
                            break;
                        }
                        if (nameTag.compareTo("CatalogPrograms") == 0) {
                            // When lastUpdate is present, the sub-parser consumes events up to the
                            // element's end tag, so the following next() continues after the whole
                            // element.
                            bRet = parser_program_catalog(xmlParser);
                            break;
                        }
                        if (nameTag.compareTo("CatalogNews") == 0) {
                            bRet = parser_news_catalog(xmlParser);
                            break;
                        }
                        break;
                }
                if (bRet == false) {
                    break;
                }
                event = xmlParser.next();
            }
        } catch (XmlPullParserException ex) {
            bRet = false;
            ex.printStackTrace();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return (bRet);
    }

    /**
     * Reads the url and file child texts of a CatalogPrograms element, which must carry a
     * non-empty lastUpdate attribute; without one, its children are not read here. Returns true
     * only when both the programs url and the file are set, and values kept from an earlier parse
     * count, so a url child alone gives false unless a file was stored before.
     */
    private boolean parser_program_catalog(XmlPullParser in_parser) {
        boolean bRet = false;
        try {
            String dateUpdate = in_parser.getAttributeValue(null, "lastUpdate");
            if (dateUpdate != null && dateUpdate.length() > 0) {
                boolean bEndCatalog = false;
                while (bEndCatalog == false) {
                    switch (in_parser.next()) {
                        case XmlPullParser.START_DOCUMENT:
                            break;

                        case XmlPullParser.END_TAG:
                            String nameTag = in_parser.getName();
                            if (nameTag.compareTo("CatalogPrograms") == 0) {
                                bEndCatalog = true;
                            }
                            break;

                        case XmlPullParser.START_TAG:
                            nameTag = in_parser.getName();
                            if (nameTag.compareTo("url") == 0) {
                                // nextText leaves the parser on the closing url tag, so the next
                                // loop step moves past it.
                                m_url_cat_programs = in_parser.nextText();
                                break;
                            }
                            if (nameTag.compareTo("file") == 0) {
                                m_file_cat_programs = in_parser.nextText();
                                break;
                            }
                            break;
                    }
                }
            }
            if (m_url_cat_programs != null && m_file_cat_programs != null) {
                bRet = true;
            }
        } catch (XmlPullParserException ex) {
            bRet = false;
            ex.printStackTrace();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return (bRet);
    }

    /**
     * Does the same walk as parser_program_catalog for a CatalogNews element, but success needs
     * only the news url. The file may stay null, and then responseDownloadBuffer does not start
     * the news download.
     */
    private boolean parser_news_catalog(XmlPullParser in_parser) {
        boolean bRet = false;
        try {
            String lastUpdated = in_parser.getAttributeValue(null, "lastUpdate");
            if (lastUpdated != null && lastUpdated.length() > 0) {
                boolean bEndCatalog = false;
                while (bEndCatalog == false) {
                    switch (in_parser.next()) {
                        case XmlPullParser.START_DOCUMENT:
                            break;

                        case XmlPullParser.END_TAG:
                            String nameTag = in_parser.getName();
                            if (nameTag.compareTo("CatalogNews") == 0) {
                                bEndCatalog = true;
                            }
                            break;

                        case XmlPullParser.START_TAG:
                            nameTag = in_parser.getName();
                            if (nameTag.compareTo("url") == 0) {
                                m_url_cat_news = in_parser.nextText();
                                break;
                            }
                            if (nameTag.compareTo("file") == 0) {
                                m_file_cat_news = in_parser.nextText();
                                break;
                            }
                            break;
                    }
                }
            }
            if (m_url_cat_news != null) {
                bRet = true;
            }
        } catch (XmlPullParserException ex) {
            bRet = false;
            ex.printStackTrace();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return (bRet);
    }
}
