/*
 * Posts a JSON text to the exception report endpoint on an AsyncTask background thread, with
 * ten-second connect and read timeouts.
 */
package com.elriren.glorioso117.GlobalCatchManage;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncTaskUploadExceptionInfo extends AsyncTask<String, Integer, Integer> {
	
	/**
	 * Only the first argument is sent as the request body; network and other errors are printed
	 * and swallowed, and the finally block closes the connection whether or not the write
	 * succeeded.
	 */
	@Override
	protected Integer doInBackground(String... jsonData) {
		
		int rtnCode = 0;
		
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
				// The writer uses the platform default charset, while the response is decoded as
				// UTF-8.
				OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
				out.write(jsonData[0]); 
				out.close();

				// The response body is read line by line only on HTTP 200; other statuses leave it
				// unread.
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
					sb.toString();
				} 
				else 
				{	
					connection.getResponseMessage();
					rtnCode = 0;
				}
        	} catch( IOException e ) {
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
	
	protected  Integer onPostExecute() {
        return 0;
    }

}
