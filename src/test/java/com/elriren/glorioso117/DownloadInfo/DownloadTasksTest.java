/*
 * Tests the download tasks against a one-shot HTTP server on the loopback interface. The server
 * sends the response head and a first part of the body, pauses, then sends the rest or simply
 * closes. Results come back through a shared IResponseDownload callback whose fields the tests
 * poll with AppHost.waitUntil, which also turns the main looper on which the callbacks run.
 */
package com.elriren.glorioso117.DownloadInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.os.AsyncTask;

import com.elriren.glorioso117.AppHost;
import com.elriren.glorioso117.Interfaces.IResponseDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The download tasks on answers that the server replacement doesn't give: bodies cut or split on
 * their way.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTasksTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * -1 means no answer yet; the callback overwrites it with the task's status.
     */
    private int status = -1;
    private String content = null;

    private final IResponseDownload callback = new IResponseDownload()
    {
        @Override
        public void responseDownloadFile(int in_status, int in_iTypeTransaction)
        {
            status = in_status;
        }

        @Override
        public void responseDownloadBuffer(int in_status, int in_iTypeTransaction, String in_strContentResponse)
        {
            status = in_status;
            content = in_strContentResponse;
        }
    };

    /** Answers one request on this machine: the head and a first part at once, the rest (if any) a moment later. */
    private static String answerOnce(String head, byte[] first, byte[] rest) throws Exception
    {
        // Port 0 asks the system for a free port, and a backlog of 1 is enough for the single
        // request.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() ->
        {
            try (ServerSocket listening = server; Socket client = listening.accept())
            {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                // Reads the request lines up to the blank line that ends the headers, before
                // answering.
                while (!request.readLine().isEmpty())
                    ;
                OutputStream out = client.getOutputStream();
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                out.write(first);
                out.flush();
                // The pause makes the client receive the first part in a separate read from the
                // rest.
                Thread.sleep(300);
                if (rest != null)
                    out.write(rest);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/file";
    }

    @Test
    public void aCharacterSplitBetweenTwoReadsArrivesWhole() throws Exception
    {
        StringBuilder text = new StringBuilder("x");
        // 'ñ' takes two bytes in UTF-8, so the body is 1 + 6000 = 6001 bytes. The first 4096 bytes
        // hold 'x', 2047 whole characters and the lead byte of the next one.
        for (int i = 0; i < 3000; i++)
            text.append('ñ');
        byte[] body = text.toString().getBytes(StandardCharsets.UTF_8);
        // the first part ends in the middle of a character
        String url = answerOnce("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n",
                Arrays.copyOfRange(body, 0, 4096), Arrays.copyOfRange(body, 4096, body.length));
        new DownloadBufTask(app, callback, 1).execute(url);
        AppHost.waitUntil("the text", () -> content != null);
        assertEquals(text.toString(), content);
    }

    @Test
    public void aFileCutOffOnItsWayIsNoDownload() throws Exception
    {
        File file = new File(app.getCacheDir(), "programa.mp3");
        // One 10-byte chunk, then the connection closes without the terminating zero-length chunk,
        // so the body ends early.
        String url = answerOnce("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n",
                "a\r\n0123456789\r\n".getBytes(StandardCharsets.US_ASCII), null);
        new DownloadFileTask(app, callback, 3, file.getPath()).execute(url);
        AppHost.waitUntil("the end of the download", () -> status != -1);
        assertNotEquals(200, status);
        // A partial file must not be left behind.
        assertFalse(file.exists());
    }

    @Test
    public void aCancelledDownloadLetsTheDeviceSleep()
    {
        DownloadBufTask task = new DownloadBufTask(app, callback, 1);
        task.execute("http://www.club-site.example/g117/uploads/G117GralCatalog.xml");
        // cancel(false) lets doInBackground run on but skips onPostExecute; the test then expects
        // the latest wake lock to be released.
        task.cancel(false);
        AppHost.waitUntil("the task's end", () -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
