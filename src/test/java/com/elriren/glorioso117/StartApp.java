/*
 * Starts the app under Robolectric, runs the services it started and waits for the first news row,
 * then lets it run two more seconds. It then draws the window's decor view into an ARGB_8888
 * bitmap, saves it as target/main-screen.png, and prints the number of news items with the file
 * path. NATIVE graphics mode makes the Canvas drawing produce real pixels.
 */
package com.elriren.glorioso117;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start of the app under Robolectric, its host here: `mvn test -Dtest=StartApp` (README).
 * The server replacement runs beside it. Writes the main screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        MainActivity activity = AppHost.startApp();
        AppHost.runStartedServices();
        ListView news = activity.findViewById(R.id.mainListView);
        AppHost.waitUntil("the news list", () -> news.getChildCount() > 0);
        AppHost.keepRunning(2000);

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("App started: " + news.getAdapter().getCount() + " news shown, screen in " + file.getAbsolutePath());
    }
}
