/*
 * Shared base for Robolectric UI tests. launch builds and starts MainActivity, and the helpers
 * then drive it through the main looper, which runs posted work only when idle or idleFor is
 * called. Clicks, back presses and dialog buttons each idle afterwards, so posted work is done
 * before the assertions run. The board view's private state is reached by reflection through
 * field, and board, setBoard and count build on that.
 */
package com.welnorix.krizcikrozscijpfapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts MainActivity as the launcher does and works its screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected MainActivity launch() {
        // setup runs create, start, postCreate and resume and makes the activity visible, so the
        // menu fragment is attached before the first click.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    @After
    public void destroyActivity() {
        // A destroyed activity ends its ad thread.
        if (controller != null) controller.pause().stop().destroy();
    }

    protected static PrefC prefs() {
        return new PrefC(RuntimeEnvironment.getApplication());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything due by then; the game
     * tests use this to step past the computer's and the dialog's delays.
     */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background threads (the ad thread, Glide, AsyncTask) post to the main looper until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms, about ten seconds. On timeout it returns quietly, so the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentholder);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected Igra game() {
        return (Igra) activity.findViewById(R.id.igralayout);
    }

    /** A tap in the middle of a cell; the board's cells are a third of half the display height. */
    protected void tap(int row, int column) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // Example: an 800-pixel-high display gives cells of 400 / 3 = 133 pixels, so tap(1, 2)
        // lands at x 332.5, y 199.5.
        int cell = (size.y / 2) / 3;
        float x = column * cell + cell / 2f, y = row * cell + cell / 2f;
        // A DOWN and then an UP at the same point, dispatched straight to the board view rather
        // than through the window.
        game().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        game().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected String[][] board() throws Exception {
        // Returns the game's own array, so writes made through setBoard change the game in
        // progress.
        return (String[][]) field(game(), "prostor");
    }

    /** Sets the board: rows of "X", "O" and "." for an empty cell. */
    protected void setBoard(String... rows) throws Exception {
        String[][] board = board();
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                board[i][j] = rows[i].charAt(j) == '.' ? null : "" + rows[i].charAt(j);
    }

    protected int count(String mark) throws Exception {
        int n = 0;
        for (String[] row : board())
            for (String cell : row)
                if (mark.equals(cell)) n++;
        return n;
    }

    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    protected static Dialog dialog() {
        // The latest dialog shown, even if it has been dismissed since; tests check isShowing to
        // tell the two apart.
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected static void dialogButton(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected static String toastText() {
        // Reads the message from the txttoast TextView inside the toast's custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txttoast)).getText().toString();
    }
}
