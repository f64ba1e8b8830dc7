/*
 * Robolectric tests drive the main activity through the opinions and cromos screens and close it
 * with AppHost.stopApp after each test. The first test taps a writer in a RecyclerView, which
 * opens that writer's articles in a ListView. It then clicks an article and checks the URL the
 * resulting WebView loads. The second test checks the captions the cromos adapter holds, and that
 * binding a shown holder again clears its old image. Both tests hand the fragment in
 * R.id.mainfragmentLayout a malformed answer through ICallBack.fireEvent and check that the list
 * keeps its rows.
 */
package com.elriren.glorioso117;

import static com.elriren.glorioso117.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elriren.glorioso117.ArrayAdapters.AdapterCromos;
import com.elriren.glorioso117.DataStructures.PhotoData;
import com.elriren.glorioso117.Interfaces.ICallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpinionsAndCromosTest
{
    @After
    public void closeApp()
    {
        AppHost.stopApp();
    }

    /** A finger's tap on the middle of a view inside the list. */
    private static void tap(RecyclerView list, View row)
    {
        // Both events share the down time now, so the list reads them as one gesture; the up event
        // follows 50 ms later.
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the list, so this is the row's centre in the list's
        // own coordinates; for example, a row at left 0 and width 300 gives x = 150.
        float x = row.getLeft() + row.getWidth() / 2F;
        float y = row.getTop() + row.getHeight() / 2F;
        // The events go to the list rather than to the row, so the list's own touch handling sees
        // the tap as it would see a finger.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aWritersArticleOpensOnItsPage()
    {
        MainActivity activity = AppHost.startApp();
        activity.findViewById(R.id.btn_opinions).performClick();
        // The null check comes first because the list may not exist yet after the click; the wait
        // ends once two writer rows are laid out.
        AppHost.waitUntil("the writers", () -> activity.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() == 2);
        RecyclerView writers = activity.findViewById(R.id.recyclerView);
        // a malformed answer leaves the writers shown
        ((ICallBack) activity.getSupportFragmentManager().findFragmentById(R.id.mainfragmentLayout)).fireEvent(4, 4, "{\"Marta\": [");
        assertEquals(2, writers.getAdapter().getItemCount());
        // The test does not assume the order of the rows; it picks whichever of the two children
        // shows Marta.
        View marta = text(writers.getChildAt(0), R.id.txtOpinator).equals("Marta") ? writers.getChildAt(0) : writers.getChildAt(1);
        assertEquals("Marta", text(marta, R.id.txtOpinator));

        tap(writers, marta);
        // The article screen is ready once its header exists and two article rows are laid out.
        AppHost.waitUntil("the articles", () -> activity.findViewById(R.id.txtHeader) != null
                && ((ListView) activity.findViewById(android.R.id.list)).getChildCount() == 2);
        assertEquals("Las opiniones de Marta", text(activity.findViewById(R.id.txtHeader), R.id.txtHeader));
        ListView articles = activity.findViewById(android.R.id.list);
        assertEquals("El derbi del domingo", text(articles.getChildAt(1), R.id.idlTitle));
        // The author line carries three leading spaces before "by".
        assertEquals("   by Marta", text(articles.getChildAt(1), R.id.idAuthor));

        // Clicks position 1 with id 1, the same row read above.
        articles.performItemClick(articles.getChildAt(1), 1, 1);
        AppHost.waitUntil("the article's page", () -> activity.getSupportFragmentManager().findFragmentById(R.id.mainfragmentLayout).getView() instanceof WebView);
        WebView page = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.mainfragmentLayout).getView();
        // The last URL loaded is built from the writer's name and the title with spaces turned
        // into underscores: "El derbi del domingo" becomes El_derbi_del_domingo.html.
        assertEquals("http://www.club-site.example/app/uploads/data_options/opinion/Marta/El_derbi_del_domingo.html",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theCromosAreCaptionedByNumberOrStaffCode()
    {
        MainActivity activity = AppHost.startApp();
        activity.findViewById(R.id.btn_cromos).performClick();
        AppHost.waitUntil("the cromos", () -> activity.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() > 0);
        RecyclerView cromos = activity.findViewById(R.id.recyclerView);
        List<String> captions = new ArrayList<>();
        // Reading m_PhotoList directly covers every entry, including rows not yet laid out on
        // screen.
        for (PhotoData cromo : ((AdapterCromos) cromos.getAdapter()).m_PhotoList)
            captions.add(cromo.strCaption);
        // Numbered cromos read "Dorsal nº" plus the number without leading zeros, as
        // zerotrimNumber gives in RulesTest, and the two staff entries carry titles instead.
        assertEquals(Arrays.asList("Dorsal nº 1", "Dorsal nº 7", "Dorsal nº 10", "Entrenador", "Asistente Técnico"), captions);
        // a malformed answer, or a name too short for its code, leaves the cromos shown
        ICallBack fragment = (ICallBack) activity.getSupportFragmentManager().findFragmentById(R.id.mainfragmentLayout);
        // The cromos use event codes 4 and 3, where the writers used 4 and 4; this array is never
        // closed.
        fragment.fireEvent(4, 3, "[\"07_extremo.png\"");
        fragment.fireEvent(4, 3, "[\"07_extremo.png\", \"7\"]");
        // After both bad answers the adapter still holds the five cromos.
        assertEquals(5, cromos.getAdapter().getItemCount());

        View first = cromos.getChildAt(0);
        assertEquals("Dorsal nº 1", text(first, R.id.txtCaption));
        // The image arrives after the caption, so the wait looks up the first row again on each
        // check.
        AppHost.waitUntil("the first image", () -> ((ImageView) cromos.getChildAt(0).findViewById(R.id.imageCromo)).getDrawable() != null);
        // The loaded bitmap is also stored on the list entry, not only in the ImageView.
        assertNotNull(((AdapterCromos) cromos.getAdapter()).m_PhotoList.get(0).bmpPhoto);

        // a holder used again for a cromo whose image is still to come shows no image of another
        PhotoData next = new PhotoData();
        // This entry has a URL and a caption but no bmpPhoto yet.
        next.urlPhoto = "http://www.club-site.example/app/uploads/data_options/cromos/07_extremo.png";
        next.strCaption = "Dorsal nº 7";
        View shown = cromos.getChildAt(0);
        // A one-entry adapter binds into the holder that now shows cromo 1, as the RecyclerView
        // would when reusing that holder.
        new AdapterCromos(Arrays.asList(next)).onBindViewHolder(cromos.getChildViewHolder(shown), 0);
        assertEquals("Dorsal nº 7", text(shown, R.id.txtCaption));
        // A null drawable shows that the previous cromo's image was cleared rather than left in
        // place.
        assertNull(((ImageView) shown.findViewById(R.id.imageCromo)).getDrawable());
    }
}
