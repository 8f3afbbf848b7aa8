/*
 * Checks that ImageAdapter fills a GridView with SquareImageView cells whose height equals their
 * width. Each cell should first show a placeholder and later the drawable for its resource id,
 * once loading ends. Native graphics mode is needed so that bitmaps hold real pixels the test can
 * sample.
 */
package com.SolroNo.SarkiiiEvreniii;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageGridTest {

    /**
     * Samples the middle pixel of a cell's bitmap, or returns 0 when the cell shows no bitmap yet,
     * so the test can tell the placeholder from a loaded drawable.
     */
    private static int centre(ImageView cell) {
        Drawable drawable = cell.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void gridShowsSquareCellsWithTheirDrawablesOnceLoaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(new ImageAdapter(activity, new int[] {R.drawable.iconmp, R.drawable.ic_play_arrow_black}));
        activity.setContentView(grid);
        // Explicit measure and layout at 400 by 800 make the grid create its cells and give them a
        // size before any assertion.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 800);

        assertEquals(2, grid.getChildCount());
        ImageView first = (ImageView) grid.getChildAt(0);
        ImageView second = (ImageView) grid.getChildAt(1);
        // Right after layout the first cell still shows the placeholder colour, because its image
        // has not loaded yet.
        assertEquals(0xFFB0B0B0, centre(first));
        for (ImageView cell : new ImageView[] {first, second}) {
            assertTrue(cell instanceof SquareImageView);
            assertEquals(cell.getWidth(), cell.getHeight());
            assertTrue(cell.getWidth() > 0);
        }
        // Loading finishes off the main thread, so the looper is pumped until both cells show the
        // centre colours of their own drawables.
        assertTrue(Host.runUntil(() -> centre(first) == 0xFF1565C0 && centre(second) == 0xFF2E7D32, 10000));
    }
}
