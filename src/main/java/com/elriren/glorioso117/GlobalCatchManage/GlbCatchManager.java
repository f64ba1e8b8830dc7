/*
 * Reports a Throwable to the server. uploadExceptionStackTrace collects the device's Android ID,
 * the exception message and each stack frame, assembles them into a JSON string by hand and passes
 * that string to AsyncTaskUploadExceptionInfo for a background POST. sendDataToServer performs the
 * same POST synchronously from a JSONObject and reports whether the server answered 200.
 */
package com.elriren.glorioso117.GlobalCatchManage;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlbCatchManager {

	static public void uploadExceptionStackTrace(final Throwable thw, final Context contxt) {

		try {
			JSONObject JJson = new JSONObject();
			Map<String, Object> jsonProps = new HashMap<String, Object>();
			List<String> listObjsStr = new ArrayList<String>();
			// The hand-built string is the only payload sent; JJson and jsonProps collect the same
			// fields alongside it. With two frames it reads
			// {"IMEI":"id","Cause":"msg","StackTrace":["a","b"]}.
			String strJValues = "{";
			
			final String device_id = getAndroidId(contxt);
			jsonProps.put("IMEI", device_id);
			JJson.put("IMEI", device_id);
			// JSONObject.quote escapes quotes and control characters, and String.valueOf turns a
			// null into the text "null", so a missing ID or message still yields a quoted string.
			strJValues += "\"IMEI\":" + JSONObject.quote(String.valueOf(device_id)) + ",";
			
			final String cause = thw.getMessage();
			jsonProps.put("Cause", cause);
			JJson.put("Cause", cause);
			strJValues += "\"Cause\":" + JSONObject.quote(String.valueOf(cause)) + ",";
				
			
			strJValues += "\"StackTrace\":";
			strJValues += "[";
			
			JSONArray stackTraces = new JSONArray();

			int nIndex = 0;
			int nStackLength = thw.getStackTrace().length;

			// With no frames the string still holds an empty array, but JJson gets no StackTrace
			// key.
			if (nStackLength > 0) {
				for (StackTraceElement stackTrace : thw.getStackTrace()) {
					String detailedStack = stackTrace.toString();
					listObjsStr.add(detailedStack);
					stackTraces.put(detailedStack);

					strJValues += JSONObject.quote(detailedStack);
					nIndex++;
					// nIndex counts frames written so commas go only between entries; with
					// nStackLength 3, commas follow entries 1 and 2, not 3.
					if (nIndex < nStackLength)
						strJValues += ",";
				}
				JJson.put("StackTrace", stackTraces);
			}
			strJValues += "]";
			strJValues += "}";
			
			// Register the StackTrace in a Map
			jsonProps.put("StackTrace", listObjsStr);
			JSONObject jsonObject = new JSONObject(jsonProps);
			
			if (jsonObject != null) 
			{
				AsyncTaskUploadExceptionInfo asynTask = new AsyncTaskUploadExceptionInfo();
		        asynTask.execute(strJValues);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Blocks on network I/O, so it must run off the main thread; returns true only when the server
	 * replies 200, and false on any other status or any exception.
	 */
	static private boolean sendDataToServer(JSONObject jsonData) {
	       boolean rtnCode = false;
	    	StringBuilder sb = new StringBuilder();
	        
	         try {
	        	HttpURLConnection connection = null;
	        	try {
					connection = (HttpURLConnection) new URL("https://www.app-server.example/reports/sendExceptionInfo.php").openConnection();
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setUseCaches (false);
					connection.setConnectTimeout(10000); //set timeout
					connection.setReadTimeout(10000);
					//Send request
					connection.setRequestProperty("Accept", "application/json");
					connection.setRequestProperty("Content-Type", "application/json");
					connection.connect();
					OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
					out.write(jsonData.toString()); 
					out.close();

					if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) 
					{
						String line="";
						InputStream is = connection.getInputStream();
						// Process the response
						BufferedReader reader;   
						reader = new BufferedReader(new InputStreamReader(is,"utf-8"));   
						while ((line = reader.readLine()) != null) {  
							sb.append(line + "\n");   
						}
						reader.close();
						System.out.println("" + sb.toString());
						rtnCode = true;
					} 
					else 
					{	
						connection.getResponseMessage();
						rtnCode = false;
					}
	        	} catch(MalformedURLException e) {
	        		e.printStackTrace();
	        	} catch( IOException e ) {
	        		e.printStackTrace();
	        	} catch (Exception e) {
	         	   e.printStackTrace();
	            } finally {
	        		if( connection != null ) {
	        			connection.disconnect();
	        		}
	        	}
	        } catch (Exception e) {
	         	e.printStackTrace();
	        }   			
			return rtnCode;
	}

	/**
	 * Returns an empty string when the context is null or the lookup throws; otherwise it returns
	 * whatever Settings.Secure gives for ANDROID_ID.
	 */
	static private String getAndroidId(Context contxt) {
		String android_id = "";
		if (contxt != null) {
			try {
				ContentResolver cr = contxt.getContentResolver();
				android_id = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
			} catch (Exception e) {

			}
		}
		return android_id;
	}
	
   		
}
