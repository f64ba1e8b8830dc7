/*
 * Registers the device for push messages in one background pass. onHandleIntent fills the shared
 * map with a fixed OS code, the device's Android ID and an InstanceID token, posts them as JSON to
 * a register endpoint, then asks a check endpoint whether a record for that ID exists. The token
 * is saved to the MainActivity-named SharedPreferences, with a registered flag, the app version
 * code and a marker value, only when both server calls succeed. isRegistratedId reads those keys
 * on later runs to skip the pass. Any empty value or failed step ends the chain without saving, so
 * the next intent starts over.
 */
package com.elriren.glorioso117.PushMessages;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.iid.InstanceID;
import com.elriren.glorioso117.MainActivity;
import com.elriren.glorioso117.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GCMIntentService extends IntentService {

    private static final String TAG = "RegIntentServiceGCM";

    /**
     * Request body fields for one pass. They are rebuilt on every onHandleIntent call, and
     * RegistrationToServer receives this map through a parameter of the same name.
     */
    Map<String, String> m_mapRegGCM = new HashMap<String, String>();

    public GCMIntentService() {
        // IntentService uses this name for its worker thread, where onHandleIntent runs.
        super(TAG);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only forwards to IntentService, which queues each intent and handles them one at a time
        // off the main thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String strIMEI;
        String strHASH_ANDROID = "";

        // Gates every later step: once false, the remaining steps are skipped and nothing is
        // saved.
        boolean bResultRegistration = true;

        // Cleared first so that values from an earlier pass that stopped partway do not leak into
        // this request.
        m_mapRegGCM.clear();

        // Skip all network work when preferences already hold a complete registration (see
        // isRegistratedId for the three conditions), unless the token was refreshed: the new one
        // must reach the server.
        if(isRegistratedId(getApplicationContext()) && !intent.getBooleanExtra("token_refreshed", false))
            return;

        // The value is put as a String, so the JSON body carries "1" as a string, not a number.
        m_mapRegGCM.put("OS", Integer.toString(1));

        strIMEI = getIMEI();

        // getIMEI returns "" when the lookup threw, and that counts as failure here.
        if(strIMEI.length() == 0)
            bResultRegistration = false;

        if(bResultRegistration)
        {
            m_mapRegGCM.put("IMEI", strIMEI);

            // A blocking network call, which is allowed here because onHandleIntent runs on the
            // worker thread.
            strHASH_ANDROID = getHASH_ANDROID();

            if(strHASH_ANDROID.length() == 0)
                bResultRegistration = false;
        }

        if(bResultRegistration)
        {
            m_mapRegGCM.put("hash_push", strHASH_ANDROID);

            //Todos los datos ya los tenemos, ahora los hay que envir al servidor
            bResultRegistration = RegistrationToServer(m_mapRegGCM);

            if(bResultRegistration)
            {
                //Verifica en el servidor que existe el registro con el IMEI correspondiente
                bResultRegistration = CheckRegistrationOnServer(strIMEI);

                if(bResultRegistration)
                    //Save on sharedpreferences
                    setRegistrationId(strHASH_ANDROID);
            }
        }
    }

    /**
     * Despite its name, this returns Settings.Secure.ANDROID_ID. Any exception yields "".
     */
    private String getIMEI()
    {
        String strIMEI ="";

        try {
            strIMEI = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.getMessage();
        }

        return strIMEI;
    }

    private String getHASH_ANDROID()
    {
        String strHASH_ANDROID="";

        try {
            // Asks InstanceID for a token for the given sender with scope "GCM". On IOException
            // the method returns "".
            strHASH_ANDROID = InstanceID.getInstance(this).getToken(
                    "YOUR_GCM_SENDER_ID", "GCM", null);
        } catch (IOException e) {
            e.getMessage();
        }

        return strHASH_ANDROID;
    }

    /**
     * Sends the map as a JSON object, for example {"OS":"1","IMEI":"<id>","hash_push":"<token>"}.
     * Returns true only on HTTP 200. The body is read and printed but not inspected. Any exception
     * gives false, and the connection is disconnected in every case.
     */
    private boolean RegistrationToServer(Map<String,String> m_mapRegGCM)
    {
        HttpURLConnection conn = null;
        StringBuilder result = new StringBuilder();
        boolean bResultReg = false;

        JSONObject jsonRegGCM;

        try {
            jsonRegGCM = new JSONObject(m_mapRegGCM);

            if (jsonRegGCM != null) {
                try {

                    URL url = new URL("https://push.example/api/registerApp.php");
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    // Ten-second connect and read limits stop the worker thread from waiting
                    // forever on an unreachable server.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);

                    conn.setRequestProperty("Accept", "application/json");
                    conn.setRequestProperty("Content-Type", "application/json");

                    // The body must be written and closed before getResponseCode, which finishes
                    // the request and blocks until the status arrives.
                    conn.connect();

                    //Envio al servidor el Objeto JSON en formato String
                    OutputStreamWriter os = new OutputStreamWriter(conn.getOutputStream());
                    os.write(jsonRegGCM.toString());
                    os.close();


                    //Abro el InputStream y Leo la informacion desde el servidor
                    int iCodeResult = conn.getResponseCode();

                    switch (iCodeResult) {
                        case HttpURLConnection.HTTP_OK:
                            // The reply is read as UTF-8, line by line, with the newline added
                            // back to each line.
                            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream()), "utf-8"));
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                result.append(line + "\n");
                            }
                            br.close();

                            bResultReg  = true;

                            System.out.println("" + result.toString());

                            break;

                        // Any status other than 200 leaves bResultReg false, so onHandleIntent
                        // stops before the check request.
                        default:
                            //Mandar aviso de fallo: no puedo registrarme
                            conn.getResponseMessage();

                            break;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return  bResultReg;
    }

    /**
     * Uses a plain GET, the default method, with the ID in the query string. Returns true only for
     * status 200 with a body that starts with "TRUE", case-sensitive. For example, "TRUE\n" gives
     * true, while "true" or "FALSE" gives false.
     */
    private boolean CheckRegistrationOnServer(String strIMEI)
    {
        boolean bResult = false;
        HttpURLConnection urlConnection = null;

        try {

            URL url = new URL("https://push.example/api/checkRegisterApp.php?id=" + strIMEI);
            urlConnection = (HttpURLConnection) url.openConnection();

            int iCodeResult = urlConnection.getResponseCode();

                if(iCodeResult == HttpURLConnection.HTTP_OK)
                {
                    InputStream in = urlConnection.getInputStream();
                    InputStreamReader isw = new InputStreamReader(in);
                    // Reads one character at a time until read returns -1 at end of stream.
                    int data = isw.read();
                    String result_str = "";
                    while(data != -1){
                        char current = (char) data;
                        data = isw.read();
                        result_str += current;
                    }

                    if(result_str.startsWith("TRUE"))
                        bResult = true;
                }
            }catch(MalformedURLException e){
                e.printStackTrace();

            } catch(IOException e){
                e.printStackTrace();

            }finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return bResult;
    }

    private void setRegistrationId(String strHash)
    {
        // The file name is MainActivity's simple name. isRegistratedId must open the same file to
        // see these values.
        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        int appVersion = getAppVersion(getApplicationContext());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("gcm_registered", true);
        editor.putString("hash_push", strHash);
        editor.putInt("app_version", appVersion);
        // isRegistratedId requires this key to equal exactly the same string, so both literals
        // must change together.
        editor.putString("gcm_reg_valid", "test");
        // commit writes synchronously, so the registration is stored before onHandleIntent
        // returns.
        editor.commit();
    }

    /**
     * Returns this app's own versionCode. The lookup of the app's own package is not expected to
     * fail, so NameNotFoundException is rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Error al obtener versi\u00f3n: " + e);
        }
    }

    /**
     * True only when three things hold: gcm_registered is true, hash_push is non-empty, and
     * gcm_reg_valid equals the marker. For example, a true flag with token "abc" but no marker
     * reads "" and gives false.
     */
    private boolean isRegistratedId(Context context) {
        boolean bRegistrated = false;

        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        bRegistrated = prefs.getBoolean("gcm_registered", false);

        if(bRegistrated)
        {
            String strIMEI = prefs.getString("hash_push", "");

            if(strIMEI.length() == 0)
                bRegistrated = false;

            if(bRegistrated) {
                String strHashValid = prefs.getString("gcm_reg_valid", "");
                if ((strHashValid.length() == 0) || (strHashValid.compareTo("test") != 0 ))
                    bRegistrated = false;
            }
        }

        return bRegistrated;
    }

    private void sendFakeNotification()
    {
        Bundle bundle = new Bundle();
        bundle.putString("message", "El mensaje es el que es y nada m\u00e1s" );
        bundle.putString("url_photo", "");
        bundle.putBoolean("is_new", true);

        Intent intent = new Intent(this, DialogPushMessage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo_g117)
                .setContentTitle("Title")
                .setContentText("MeSage")
                .setAutoCancel(true)
                .setVibrate( new long[] { 0,100,1000 } )
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());

    }
}
