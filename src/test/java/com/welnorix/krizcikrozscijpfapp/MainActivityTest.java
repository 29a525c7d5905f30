/*
 * Checks MainActivity as a whole: the menu, moves between screens and back, the exit dialog and
 * the ad logic. The ad tests reach AdsLogic and the MyThread beside it through field. They either
 * let the real thread run, waiting with waitFor, or call displayCorrectAd directly with a thread
 * of their own so the test controls the timing.
 */
package com.welnorix.krizcikrozscijpfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheMenuAndStartsTheAdThread() throws Exception {
        launch();
        assertTrue(current() instanceof MenuFragment);
        // Prints the button labels to standard output as a readable record of the first screen.
        System.out.println("MainActivity started; its first screen, the menu, shows:");
        for (int id : new int[] {R.id.btnigrarac, R.id.btnigraigralca, R.id.btnizivi, R.id.btnnastavitve}) {
            Button button = (Button) activity.findViewById(id);
            assertTrue(button.isShown());
            System.out.println("  [" + button.getText() + "]");
        }
        // getOglasholder returns the view with id admobholder, the banner's container.
        assertEquals(R.id.admobholder, activity.getOglasholder().getId());
        // The ad thread is already alive when launch returns.
        assertTrue(((Thread) field(activity, "myAdThread")).isAlive());
    }

    @Test
    public void menuLeadsToEachScreen() {
        launch();
        click(R.id.btnigrarac);
        assertTrue(current() instanceof GameFragment);
        // A game against the computer gets an empty second name, while a two-player game gets the
        // default "Player 2".
        assertEquals("", current().getArguments().getString("nameplayerdva"));
        back();
        // Leaving a game needs the dialog's accept, whereas the challenge and settings screens
        // return to the menu on a single back.
        dialogButton(R.id.btnacceptdialog);
        click(R.id.btnigraigralca);
        assertEquals("Player 2", current().getArguments().getString("nameplayerdva"));
        assertEquals("Player 2 (O): 0", text(R.id.txtigralecdva));
        back();
        dialogButton(R.id.btnacceptdialog);
        click(R.id.btnizivi);
        assertTrue(current() instanceof ChallangeFragment);
        back();
        click(R.id.btnnastavitve);
        assertTrue(current() instanceof SettingFragment);
        back();
        assertTrue(current() instanceof MenuFragment);
    }

    @Test
    public void backOnTheMenuAsksBeforeExiting() {
        launch();
        back();
        assertEquals("Exit", dialogText(R.id.iddialogtitle));
        dialogButton(R.id.btncanceldialog);
        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());
        back();
        dialogButton(R.id.btnacceptdialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsAndTheFullScreenAdWaitsForTheNextCount() throws Exception {
        launch();
        // Waits up to ten seconds for the ad thread to reveal the banner holder.
        waitFor(() -> activity.getOglasholder().getVisibility() == View.VISIBLE);
        assertTrue(activity.getOglasholder().getChildAt(0) instanceof AdView);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The main container gets the display height less 50 dp of banner, converted with the
        // display density; at density 1.5 that is 75 pixels less.
        int banner = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        assertEquals(size.y - banner, activity.getMaincontainer().getLayoutParams().height);

        AdsLogic ads = (AdsLogic) field(activity, "adsLogic");
        assertTrue(ads.isSetFullScreenTime());
        long firstCount = ads.getFullScreenAdStartTime();
        ads.setPreviusFullScreenAdEndTime(180000);
        // The loaded full-screen ad shows, and closing it starts a new count.
        waitFor(() -> ads.getFullScreenAdStartTime() != firstCount);
        assertTrue(ads.getFullScreenAdStartTime() > firstCount);
        // Once the ad has closed, showBigBanner is false again and a new count is running.
        assertFalse(ads.showBigBanner());
        assertTrue(ads.isSetFullScreenTime());

        MyThread thread = (MyThread) field(activity, "myAdThread");
        // Pausing the activity pauses the thread, and resuming lets it run again.
        controller.pause();
        assertFalse(thread.canResumeThread());
        controller.resume();
        assertTrue(thread.canResumeThread());
    }

    @Test
    public void offlineTimeIsNotCounted() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        OpeHel opeHel = new OpeHel();
        // Robolectric starts with a connected network, and clearing the active network info turns
        // the check false.
        assertTrue(opeHel.isNetworkAvailable(RuntimeEnvironment.getApplication()));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(opeHel.isNetworkAvailable(RuntimeEnvironment.getApplication()));

        // A do-nothing thread that is never started; displayCorrectAd only reads its pause flag.
        MyThread thread = new MyThread(obj -> null);
        AdsLogic ads = new AdsLogic();
        ads.setBigLoaderStartParameters();
        // The start lies 100 s back, so the first online call banks 100000 ms or a little more as
        // the end time.
        ads.setFullScreenAdStartTime(System.currentTimeMillis() - 100000);
        ads.displayCorrectAd(true, thread);
        long counted = ads.getFullScreenAdEndTime();
        assertTrue(counted >= 100000 && counted < 101000);
        // Two offline calls 300 ms apart and then an online call add less than 300 ms, so the
        // offline span is not counted.
        ads.displayCorrectAd(false, thread);
        Thread.sleep(300);
        ads.displayCorrectAd(false, thread);
        ads.displayCorrectAd(true, thread);
        assertTrue(ads.getFullScreenAdEndTime() - counted < 300);

        // A paused thread counts nothing; the banked time and 80 s more make the full count.
        thread.setPauseThread(true);
        ads.setFullScreenAdStartTime(System.currentTimeMillis() - 80000);
        ads.displayCorrectAd(true, thread);
        // While the thread is paused the call leaves showBigBanner false; the unpaused call then
        // turns it true and clears the count.
        assertFalse(ads.showBigBanner());
        thread.setPauseThread(false);
        ads.displayCorrectAd(true, thread);
        assertTrue(ads.showBigBanner());
        assertFalse(ads.isSetFullScreenTime());
    }
}
