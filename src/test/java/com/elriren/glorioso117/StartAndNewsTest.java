/*
 * Robolectric tests that start the app through AppHost and check its news screen, the pager opened
 * from a news row, pages rebuilt while their photos are loading, downloader answers that hold no
 * news, and going back before photos arrive. Each test starts its own app and closeApp stops it
 * afterwards, but the static lists and flags of GlobalVars are read, and in one test cleared and
 * reset, directly. tapNewsRow opens an item and waits for the pager, and pagerPage then finds a
 * page's view among the child fragments of the NewViewPagerFragment. Text and images appear
 * asynchronously, so checks wait with AppHost.waitUntil rather than asserting at once.
 */
package com.elriren.glorioso117;

import static com.elriren.glorioso117.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elriren.glorioso117.ArrayAdapters.AdapterMainListView;
import com.elriren.glorioso117.DownloadInfo.DownloadNews;
import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.Main.NewViewPagerFragment;
import com.elriren.glorioso117.PushMessages.GCMIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAndNewsTest
{
    /**
     * JUnit runs this after every test, including tests that fail, so each test begins by starting
     * a fresh app.
     */
    @After
    public void closeApp()
    {
        AppHost.stopApp();
    }

    @Test
    public void startShowsTheNewsFromTheServer()
    {
        MainActivity activity = AppHost.startAppAndWaitForCatalogs();
        // getNextStartedService gives the earliest started service not yet taken, so
        // GCMIntentService must be the first service the activity starts.
        assertEquals(GCMIntentService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(GlobalVars.g_grantedWriteExternalStorage);
        ListView list = activity.findViewById(R.id.mainListView);
        AppHost.waitUntil("the news rows", () -> list.getChildCount() > 0);
        // newest first: the last item of the newest catalog file leads
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("Semana de derbi", text(first, R.id.dealTitle));
        assertEquals("La ciudad se prepara para el partido del domingo", text(first, R.id.dealSubtitle));
        assertEquals("15/12/2026", text(first, R.id.dealDate));
        assertEquals("12:45", text(first, R.id.dealHour));
        // The icon is loaded after the text, so the test polls the ImageView's drawable instead of
        // checking it at once.
        AppHost.waitUntil("the downloaded icon", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.dealImg)).getDrawable() != null);

        // a row used again for a news item whose icon is still to come shows no icon of another
        AdapterMainListView adapter = new AdapterMainListView(activity, R.layout.item_main_listview, new ArrayList<>(GlobalVars.g_listAllNews));
        View reused = adapter.getView(1, list.getChildAt(0), list);
        assertEquals("Victoria en casa", text(reused, R.id.dealTitle));
        assertNull(((ImageView) reused.findViewById(R.id.dealImg)).getDrawable());
    }

    @Test
    public void aNewsItemOpensAtItsRowAndPagesOn()
    {
        MainActivity activity = AppHost.startAppAndWaitForCatalogs();
        // Tapping row 1 opens the pager at item 1, so the pager position matches the list index.
        ListView list = tapNewsRow(activity, 1);

        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // While an item is open the list is only INVISIBLE, and 87 waits for it to become VISIBLE
        // again.
        assertEquals(View.INVISIBLE, list.getVisibility());
        View page = pagerPage(activity, 1);
        assertEquals("Victoria en casa", text(page, R.id.newTitle));
        assertEquals("Dos goles en la segunda parte dan los tres puntos", text(page, R.id.newSubtitle));
        assertTrue(text(page, R.id.newContent).startsWith("Tras una primera parte igualada"));
        assertEquals("El primer gol", text(page, R.id.caption1));
        assertEquals("La grada celebra", text(page, R.id.caption2));
        // Both photos arrive after the text, so the test waits for both drawables before it pages
        // on.
        AppHost.waitUntil("both photos", () -> ((ImageView) page.findViewById(R.id.image1)).getDrawable() != null
                && ((ImageView) page.findViewById(R.id.image2)).getDrawable() != null);

        pager.setCurrentItem(2);
        // pagerPage returns null until the pager has made the view for that position, so the test
        // waits for it before reading the title.
        AppHost.waitUntil("the next page", () -> pagerPage(activity, 2) != null);
        assertEquals("Empate en el último minuto", text(pagerPage(activity, 2), R.id.newTitle));

        activity.onBackPressed();
        AppHost.waitUntil("the news list again", () -> list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPageMadeAgainBeforeItsPhotosArriveShowsThem()
    {
        MainActivity activity = AppHost.startAppAndWaitForCatalogs();
        tapNewsRow(activity, 1);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // paging away and back at once makes the page's view again while its photos are on their way
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(1, false);
        View page = pagerPage(activity, 1);
        AppHost.waitUntil("both photos on the page shown", () -> ((ImageView) page.findViewById(R.id.image1)).getDrawable() != null
                && ((ImageView) page.findViewById(R.id.image2)).getDrawable() != null);
    }

    @Test
    public void answersThatAreNoNewsAddNoneAndTheOtherFilesStillCome()
    {
        MainActivity activity = AppHost.startAppAndWaitForCatalogs();
        // The list is copied so it can be compared after the answer is handled; comparing with the
        // live list itself would always pass.
        List<String> files = new ArrayList<>(GlobalVars.g_listAllFilesNews);
        DownloadNews news = new DownloadNews(activity, "http://www.sports-news.example/news/", "news_2026_12.xml");
        // a busy page in place of the file names keeps the names known
        news.responseDownloadBuffer(200, 5, "<html><body>Servidor ocupado</body></html>");
        assertEquals(files, GlobalVars.g_listAllFilesNews);

        // a news file without its catalog adds nothing, and the files named go on coming
        GlobalVars.g_listAllNews.clear();
        GlobalVars.g_firstloadedNews = false;
        news.responseDownloadBuffer(200, 4, "<?xml version=\"1.0\"?><Mantenimiento/>");
        AppHost.waitUntil("the news of the files named", () -> GlobalVars.g_firstloadedNews);
        // The XML answer adds no items, yet the files already named load again and bring back the
        // same four items seen at start.
        assertEquals(4, GlobalVars.g_listAllNews.size());
    }

    @Test
    public void leavingANewsItemBeforeItsPhotosArrive()
    {
        MainActivity activity = AppHost.startAppAndWaitForCatalogs();
        ListView list = tapNewsRow(activity, 0);
        activity.onBackPressed();
        // The app keeps running for 1500 ms after going back, so photo callbacks that finish late
        // can run; the list must still be VISIBLE afterwards.
        AppHost.keepRunning(1500);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Taps a row of the news list, and returns the list once the item is open. */
    private static ListView tapNewsRow(MainActivity activity, int row)
    {
        ListView list = activity.findViewById(R.id.mainListView);
        AppHost.waitUntil("the news rows", () -> list.getChildCount() > row);
        // Position and id are both passed as the row index. The wait above makes sure the row's
        // view exists before it is clicked.
        list.performItemClick(list.getChildAt(row), row, row);
        AppHost.waitUntil("the news pager", () -> activity.findViewById(R.id.viewPager) != null);
        return list;
    }

    /** The view of the pager's page at a position, once the pager has made it. */
    private static View pagerPage(MainActivity activity, int position)
    {
        // The pager is the fragment placed in mainfragmentLayout. Its pages are child fragments,
        // told apart by their "New_Selected" argument.
        Fragment pager = activity.getSupportFragmentManager().findFragmentById(R.id.mainfragmentLayout);
        assertNotNull(pager);
        assertTrue(pager instanceof NewViewPagerFragment);
        // A page whose view is not yet made, or has already been destroyed, is skipped, so null
        // means the pager has no live view for that position.
        for (Fragment page : pager.getChildFragmentManager().getFragments())
            if (page.getArguments().getInt("New_Selected") == position && page.getView() != null)
                return page.getView();
        return null;
    }
}
