/*
 * Tests pure rules: number trimming and date and time formatting in Utils, and
 * OnRadioPublicity.drawShadow drawn onto a real bitmap.
 */
package com.elriren.glorioso117;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.elriren.glorioso117.Publicidad.OnRadioPublicity;
import com.elriren.glorioso117.Utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    @Test
    public void cromoNumbersLoseTheirLeadingZerosAndStaffCodesAreNoNumber()
    {
        assertEquals("7", Utils.zerotrimNumber("07"));
        assertEquals("10", Utils.zerotrimNumber("10"));
        // A code containing a letter is not a number, so the result is null rather than a trimmed
        // string.
        assertNull(Utils.zerotrimNumber("9A"));
    }

    @Test
    public void datesAndTimesInHumanFormOrAsGiven()
    {
        // "yyyy-MM-dd" becomes "dd/MM/yyyy" and "HH:mm:ss" becomes "HH:mm".
        assertEquals("14/12/2026", Utils.convertDateToHumanFormat("2026-12-14"));
        assertEquals("18:30", Utils.convertTimeToHumanFormat("18:30:00"));
        // Text that is not a date, and a date that cannot exist, come back unchanged; a null time
        // gives an empty string.
        assertEquals("ayer", Utils.convertDateToHumanFormat("ayer"));
        assertEquals("2026-13-45", Utils.convertDateToHumanFormat("2026-13-45"));
        assertEquals("", Utils.convertTimeToHumanFormat(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawShadowFramesAShrunkCopyWithShadows()
    {
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        Bitmap result = OnRadioPublicity.drawShadow(src, 10, 5, 15);

        // The result keeps the source's 200 by 100 size, so the image inside is a shrunk copy
        // framed by the bands.
        assertEquals(200, result.getWidth());
        assertEquals(100, result.getHeight());
        // Points inside the copy stay red, including (10, 79) near its left and bottom edges.
        assertEquals(Color.RED, result.getPixel(100, 40));
        assertEquals(Color.RED, result.getPixel(10, 79));
        // the bands fade from black next to the image to transparent at the edges
        assertTrue(Color.alpha(result.getPixel(0, 50)) < 40);
        assertTrue(Color.alpha(result.getPixel(7, 50)) > 200 && Color.red(result.getPixel(7, 50)) < 40);
        assertTrue(Color.alpha(result.getPixel(192, 50)) > 200 && Color.red(result.getPixel(192, 50)) < 40);
        assertTrue(Color.alpha(result.getPixel(100, 81)) > 200 && Color.red(result.getPixel(100, 81)) < 40);
        assertTrue(Color.alpha(result.getPixel(100, 99)) < 40);
        // The far corner is fully transparent.
        assertEquals(0, Color.alpha(result.getPixel(199, 99)));
    }
}
