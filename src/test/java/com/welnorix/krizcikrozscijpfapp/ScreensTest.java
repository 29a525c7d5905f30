/*
 * Exercises the challenges and settings screens. The first test counts the list rows and distinct
 * names, clicks rows for their toasts and checks the loaded tick and cross images by colour. The
 * second calls pridobiIzive directly to check the percentages per challenge and per level. The
 * third edits each setting, saves by going back, reopens the screen and resets the challenges
 * through the dialog.
 */
package com.welnorix.krizcikrozscijpfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void challengesScreenShowsEachChallengeAndItsProgress() throws Exception {
        // 30 easy wins against the computer, the only progress saved for this test.
        prefs().setVal("PREMAGALRACEASY", 30, Integer.class);
        launch();
        click(R.id.btnizivi);
        ListView list = (ListView) activity.findViewById(R.id.countryLV);
        ListAdapter adapter = list.getAdapter();
        // Collecting the non-header rows' names into a set gives 44; the set also drops any name
        // used on more than one row.
        assertEquals(47, adapter.getCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ChallangeFragment.ElementIziv el = (ChallangeFragment.ElementIziv) adapter.getItem(i);
            if (!el.headerIS) names.add(el.stiziva);
        }
        assertEquals(44, names.size());

        // At these counts, row 1 is a completed challenge and row 2 an open one.
        View done = adapter.getView(1, null, list);
        View open = adapter.getView(2, null, list);
        done.performClick();
        // A completed row shows no toast, while an open row toasts its progress as current / goal,
        // here 30 of 50.
        assertNull(ShadowToast.getLatestToast());
        open.performClick();
        assertEquals("30 / 50 ", toastText());
        // Row 0 is a header, and clicking it toasts the level's completion percentage.
        adapter.getView(0, null, list).performClick();
        // Easy level: the 11 "beat the computer" rows at 30 wins add up to 275.74 % of 19 rows.
        assertEquals("Completed 14.51 %", toastText());

        ImageView doneMark = (ImageView) done.findViewById(R.id.izivopravljenslika);
        ImageView openMark = (ImageView) open.findViewById(R.id.izivopravljenslika);
        // Glide loads the images off the main thread, so the test waits until both drawables are
        // set.
        waitFor(() -> doneMark.getDrawable() != null && openMark.getDrawable() != null);
        // The tick is green, the cross grey.
        assertTrue(greenOverRed(doneMark) > 1000);
        assertEquals(0, greenOverRed(openMark));
    }

    /**
     * Sums green minus red over every pixel: large and positive for a green image, and zero for a
     * grey one, whose channels are equal.
     */
    private static long greenOverRed(ImageView mark) {
        Bitmap bitmap = ((GlideBitmapDrawable) mark.getDrawable()).getBitmap();
        long sum = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                sum += Color.green(bitmap.getPixel(x, y)) - Color.red(bitmap.getPixel(x, y));
        return sum;
    }

    @Test
    public void levelPercentagesAverageTheCappedChallenges() {
        PrefC prefs = prefs();
        // A streak of 30 completes entries 16 to 19, each reported at 100 % rather than above it.
        prefs.setVal("ZAPORED10ZMAGEASY", 30, Integer.class);
        // "a,b," counts as two names, as doST at entry 39 shows, so the trailing empty part adds
        // nothing.
        prefs.setVal("STRAZLICNIHIGRALCEV", "a,b,", String.class);
        ChallangeFragment.ElementIziv[] el =
                new ChallangeFragment().pridobiIzive(prefs, RuntimeEnvironment.getApplication());
        for (int i = 16; i <= 19; i++) {
            assertTrue(el[i].izivopravljen);
            assertEquals(100.0, el[i].challengeProcent, 1e-9);
        }
        // Four full challenges out of the level's 19 entries give 400 / 19, about 21.05 %, carried
        // on entry 0.
        assertEquals(400.0 / 19, el[0].levelProcentCompliteChallange, 1e-9);
        assertEquals(0.0, el[20].levelProcentCompliteChallange, 1e-9);
        assertEquals(2, el[39].doST);
        // Entry 38's level averages eight entries, 100, 40, 25 and 200 / 11 ≈ 18.18 plus four
        // zeros, which comes to about 22.90 %.
        assertEquals((100 + 40 + 25 + 200.0 / 11) / 8, el[38].levelProcentCompliteChallange, 1e-9);
    }

    @Test
    public void settingsLoadSaveOnBackAndResetTheChallenges() {
        launch();
        click(R.id.btnnastavitve);
        EditText first = (EditText) activity.findViewById(R.id.editTextprviigralec);
        EditText second = (EditText) activity.findViewById(R.id.editTextdrugiigralec);
        // With nothing saved, the fields show their defaults and the easy level is checked.
        assertEquals("Player 1", first.getText().toString());
        assertEquals("Player 2", second.getText().toString());
        assertEquals(R.id.rdeasy, ((RadioGroup) activity.findViewById(R.id.rdgrouptez)).getCheckedRadioButtonId());
        assertEquals("2.1", text(R.id.tvappversiontext));

        // The first name is trimmed and cut to 15 characters, and a blank second name falls back
        // to the default.
        first.setText("  Aleksandra Novakova  ");
        second.setText("   ");
        ((CheckBox) activity.findViewById(R.id.checkBoxzvok)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkboxPotezarac)).setChecked(true);
        ((RadioGroup) activity.findViewById(R.id.rdgrouptez)).check(R.id.rdhard);
        // Going back saves every field before the menu returns.
        back();
        assertTrue(current() instanceof MenuFragment);
        PrefC prefs = prefs();
        assertEquals("Aleksandra Nova", prefs.getVal("prviigralecime", String.class));
        assertEquals("Player 2", prefs.getVal("drugiigralecime", String.class));
        assertEquals(true, prefs.getVal("vkljucimzvok", Boolean.class));
        assertEquals(true, prefs.getVal("potezarac", Boolean.class));
        // The hard radio button is stored as level 1.
        assertEquals(1, prefs.getVal("tezavnostigre", Integer.class));

        click(R.id.btnnastavitve);
        assertEquals("Aleksandra Nova", ((EditText) activity.findViewById(R.id.editTextprviigralec)).getText().toString());
        assertEquals(R.id.rdhard, ((RadioGroup) activity.findViewById(R.id.rdgrouptez)).getCheckedRadioButtonId());

        // Seeds challenge counters and the name list so the reset has something to clear.
        for (String key : new String[] {"PREMAGALRACEASY", "ZAPORED2ZMAGHARD", "PREMAGAJIGRALCE"})
            prefs.setVal(key, 7, Integer.class);
        prefs.setVal("STRAZLICNIHIGRALCEV", "Ana", String.class);
        click(R.id.btnpoenostavimizive);
        assertEquals("Reset challenges", dialogText(R.id.iddialogtitle));
        dialogButton(R.id.btnacceptdialog);
        assertFalse(dialog().isShowing());
        for (String key : new String[] {"PREMAGALRACEASY", "ZAPORED2ZMAGHARD", "PREMAGAJIGRALCE"})
            assertEquals(0, prefs.getVal(key, Integer.class));
        // The reset sets each counter checked here to 0 and the name list to an empty string.
        assertEquals("", prefs.getVal("STRAZLICNIHIGRALCEV", String.class));
    }
}
