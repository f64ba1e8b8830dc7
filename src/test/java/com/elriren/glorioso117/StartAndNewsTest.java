package com.elriren.glorioso117;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndNewsTest
{
    @Test
    public void startShowsTheNewsFromTheServer()
    {
        MainActivity activity = AppHost.startAppAndWaitForCatalogs();
        ListView list = activity.findViewById(R.id.mainListView);
        AppHost.waitUntil("the news rows", () -> list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Semana de derbi", ((TextView) list.getChildAt(0).findViewById(R.id.dealTitle)).getText().toString());
        assertEquals("15/12/2026", ((TextView) list.getChildAt(0).findViewById(R.id.dealDate)).getText().toString());
        assertEquals("12:45", ((TextView) list.getChildAt(0).findViewById(R.id.dealHour)).getText().toString());
    }
}
