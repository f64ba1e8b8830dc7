/*
 * Fetches a program catalog from the server as a text buffer, parses it as XML and publishes the
 * result through GlobalVars. download() starts a DownloadBufTask with request type 2 on the joined
 * url and file name. The task calls back responseDownloadBuffer, which parses only for that type
 * and HTTP 200. Parsing descends from ProgramsCatalog into one loop per section, and each loop
 * hands its elements to parse_program, which appends to a slot of m_listPrograms. Every parser
 * returns false on an XmlPullParserException, so a failure at any depth stops the outer loops,
 * while an IOException is rethrown unchecked.
 */
package com.elriren.glorioso117.DownloadInfo;

import android.content.Context;

import com.elriren.glorioso117.DataStructures.ElementProgram;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Interfaces.IResponseDownload;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadPrograms implements IResponseDownload {
	private Context m_context = null;
	private DownloadBufTask m_task_download = null;
	private String m_url_download = null;
	private String m_file_download = null;
	
	/**
	 * Built anew by parser_program_lists with four lists in fixed slots: 0 LastProgram, 1
	 * ProgramsRG, 2 Programs, 3 SpecialPrograms; it stays null until a ProgramsCatalog tag has
	 * been parsed.
	 */
	private List<List<ElementProgram>> m_listPrograms = null;
	
	
	public DownloadPrograms( Context context, String url, String file_archive )
	{
		m_context = context;    // Context from where called to this download
		m_url_download = url;   // Server url
		m_file_download = file_archive;
	}
	
	public void download()
	{
		m_task_download = new DownloadBufTask( m_context, this, 2);
		if( m_task_download != null )
		{
            // The base url and file name are joined with no separator, so url must end exactly
            // where the file name should start.
            m_task_download.execute(m_url_download + m_file_download);
		}
	}

	@Override
	public void responseDownloadFile(int httpCode, int requestType) {
        // Is used for download directly a file

	}

	@Override
	public void responseDownloadBuffer(int httpCode, int requestType, String strResponse) {
		// Type 2 is the value download() passes to the task, so only this class's buffer request
		// is handled; other types and status codes are ignored without any event.
		if( (requestType == 2) && (httpCode == 200) )
		{
			  if( parser_and_load_programs( strResponse ) )
			  {
				  // The global takes the same list object, and the event fires only after parsing
				  // reports success.
				  GlobalVars.g_listAllPrograms = m_listPrograms;
				  GlobalVars.g_instanceMainActivity.fireEvent( 2, 1, null);
			  }

		}
	}
	
	/**
	 * Walks the whole document, hands only ProgramsCatalog to the section parser and skips other
	 * tags; returns false on malformed XML.
	 */
	private boolean parser_and_load_programs( String strBuffer )
	{
		boolean bContinue = true;
		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();

            // A null buffer counts as success and nothing is parsed.
            if( strBuffer == null)
                return true;
            xpp.setInput(new StringReader( strBuffer ));

			int eventType = xpp.getEventType();

			// bContinue turns false when a nested parser fails, ending the walk before
			// END_DOCUMENT.
			while (eventType != XmlPullParser.END_DOCUMENT && bContinue )
			{
				String name = null;
				switch( eventType )
                {
					case XmlPullParser.START_TAG:
						name = xpp.getName();
						if( name.compareTo("TestFor") == 0 )
						{
							bContinue = true;    // Test tag, skipped
						}
						else if( name.compareTo("ProgramsCatalog") == 0 )
						{
							// Returns with the parser on the ProgramsCatalog end tag; the next()
							// below steps past it, so a second ProgramsCatalog would rebuild and
							// replace the lists.
							bContinue = parser_program_lists(xpp);
						}
						else
						{
							bContinue = true;
						}
						break;

					case XmlPullParser.END_TAG:
						name = xpp.getName();
						break;

					case XmlPullParser.TEXT:
						break;
				}
				eventType = xpp.next();
			}
		} catch ( XmlPullParserException e) {
			e.printStackTrace();
			bContinue = false;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return bContinue;
	}

	// At start of parsing function we have ProgramsCatalog tag and expect Programs tag
	private boolean parser_program_lists( XmlPullParser xpp )
	{
		boolean bContinue = true;
        boolean end_document = false;
        try
        {
            // Read while the parser still sits on the ProgramsCatalog start tag, before the first
            // next() moves it away.
            GlobalVars.g_strUrlForDownloadRadioProgs = xpp.getAttributeValue(null, "url");
            m_listPrograms = new ArrayList<List<ElementProgram>>();
            List<ElementProgram> listLastProgram = new ArrayList<ElementProgram>();
            m_listPrograms.add(listLastProgram);
            List<ElementProgram> listRGProgs = new ArrayList<ElementProgram>();
            m_listPrograms.add(listRGProgs);
            List<ElementProgram> listNorProgs = new ArrayList<ElementProgram>();
            m_listPrograms.add(listNorProgs);
            List<ElementProgram> listSpeProgs = new ArrayList<ElementProgram>();
            m_listPrograms.add(listSpeProgs);

            // Starting from START_DOCUMENT instead of the current event makes the first pass only
            // call next(), stepping off the ProgramsCatalog start tag so it is not dispatched
            // again.
            int eventType = XmlPullParser.START_DOCUMENT;
            bContinue = true;
            while (end_document != true && bContinue )
            {
                String name = null;

                switch( eventType )
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        name = xpp.getName();
                        // Each branch returns with the parser on its own section's end tag, so
                        // Program children are never seen at this level.
                        if( name.compareTo("LastProgram") == 0 )
                        {
                            // LastProgram is read as one program itself, not as a container of
                            // Program elements.
                            bContinue = parse_program(xpp, m_listPrograms.get(0), "LastProgram" );
                        }
                        else if( name.compareTo("Programs") == 0 )
                        {
                            bContinue = parse_list_programs(xpp);
                        }
                        else if( name.compareTo("SpecialPrograms") == 0 )
                        {
                            bContinue = parse_special_programs(xpp);
                        }
                        else if( name.compareTo("ProgramsRG") == 0 )
                        {
                            bContinue = parse_list_programs_RagioGorbea( xpp );
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = xpp.getName();
                        if( name.compareTo("ProgramsCatalog") == 0 )
                            end_document = true;
                        break;

                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = xpp.next();
            }
        } catch ( XmlPullParserException e) {
            e.printStackTrace();
            bContinue = false;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

		return bContinue;
	}
	
	/**
	 * Builds one ElementProgram from the start tag the parser is on (date and duration attributes)
	 * and its name, coments and url children, then appends it to listProgram once an end tag named
	 * endTag arrives; nothing is appended if parsing throws.
	 */
	private boolean parse_program( XmlPullParser xpp, List<ElementProgram> listProgram, String endTag )
	{
		boolean bContinue = true;
		boolean end_document = false;

		try
		{
			ElementProgram pRadioProg = new ElementProgram();
			pRadioProg.setDate( xpp.getAttributeValue(null, "date") );
			pRadioProg.setDuration( xpp.getAttributeValue(null, "duration") );
			
			while( end_document == false )
			{
				String name = null;

				switch( xpp.next() )
				{
										
				case XmlPullParser.START_TAG:
					name = xpp.getName();
					if( name.compareTo("name") == 0 )
					{
						// nextText() leaves the parser on the child's end tag, which the END_TAG
						// case passes over because its name differs from endTag.
						pRadioProg.setName( xpp.nextText() );
                        pRadioProg.checkIsDownloaded();
					}
					else if( name.compareTo("coments") == 0 )
					{
						pRadioProg.setComents( xpp.nextText() );
					}
					else if( name.compareTo("url") == 0 )
					{
						pRadioProg.setUrl( xpp.nextText() );
					}
					break;
					
				case XmlPullParser.END_TAG:
					name = xpp.getName();
					if( name.compareTo(endTag) == 0 )
					    end_document = true;
					break;
					
				case XmlPullParser.TEXT:
					break;
				}
			}
			listProgram.add(pRadioProg);	
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			bContinue = false;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return bContinue;
	}
	
	/**
	 * Collects every Program inside Programs into slot 2 and stops at the Programs end tag; the
	 * first malformed-XML error returns false.
	 */
	private boolean parse_list_programs( XmlPullParser xpp1 )
	{
		boolean bContinue = true;
		boolean end_document = false;
		
		while( (end_document == false) && (bContinue == true) )
		{
			String name = null;
		
			try {
				switch( xpp1.next() )
				{
				case XmlPullParser.START_TAG:
					name = xpp1.getName();
					if( name.compareTo("Program") == 0 )
					{
						bContinue = parse_program( xpp1, m_listPrograms.get(2), "Program" );
					}
					break;
					
				case XmlPullParser.END_TAG:
					name = xpp1.getName();
					if( name.compareTo("Programs") == 0 )
						end_document = true;
					break;
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				bContinue = false;
				break;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return bContinue;
	}
	
	/**
	 * Same loop as parse_list_programs, but for ProgramsRG, filling slot 1.
	 */
	private boolean parse_list_programs_RagioGorbea(XmlPullParser xpp1) {
		boolean bContinue = true;
		boolean end_document = false;
		
		while( (end_document == false) && (bContinue == true) )
		{
			String name = null;
		
			try {
				switch( xpp1.next() )
				{
				case XmlPullParser.START_TAG:
					name = xpp1.getName();
					if( name.compareTo("Program") == 0 )
					{
						bContinue = parse_program( xpp1, m_listPrograms.get(1), "Program" );
					}
					break;
					
				case XmlPullParser.END_TAG:
					name = xpp1.getName();
					if( name.compareTo("ProgramsRG") == 0 )
						end_document = true;
					break;
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				bContinue = false;
				break;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return bContinue;
	}
	
	/**
	 * Same loop for SpecialPrograms, filling slot 3.
	 */
	private boolean parse_special_programs(XmlPullParser xpp1) {
		boolean bContinue = true;
		boolean end_document = false;
		
		while( (end_document == false) && (bContinue == true) )
		{
			String name = null;
		
			try {
				switch( xpp1.next() )
				{
				case XmlPullParser.START_TAG:
					name = xpp1.getName();
					if( name.compareTo("Program") == 0 )
					{
						bContinue = parse_program( xpp1, m_listPrograms.get(3), "Program" );
					}
					break;
					
				case XmlPullParser.END_TAG:
					name = xpp1.getName();
					if( name.compareTo("SpecialPrograms") == 0 )
						end_document = true;
					break;
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				bContinue = false;
				break;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return bContinue;
	}
}
