/*
 * Plays GameFragment screens as a user does. Menu clicks start a game, tap hits board cells, and
 * idleFor steps the main looper past the computer's reply and the delayed result dialog. setBoard
 * rewrites the board array in place so that a single tap can finish a line, which is how
 * winWithTheNextTap ends games quickly. Results are read back from on-screen texts, the dialog,
 * saved preferences and private fields such as komznaki.
 */
package com.welnorix.krizcikrozscijpfapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class GameTest extends AppTestBase {

    /**
     * Names are saved before launch because the menu's game button reads the preferences at click
     * time.
     */
    private void startTwoPlayers(String first, String second) {
        prefs().setVal("prviigralecime", first, String.class);
        prefs().setVal("drugiigralecime", second, String.class);
        launch();
        click(R.id.btnigraigralca);
    }

    private void play(int... cells) {
        // Arguments are row, column pairs; an odd count throws on the missing column.
        for (int i = 0; i < cells.length; i += 2) tap(cells[i], cells[i + 1]);
    }

    /** The player's next tap, on the top right cell, completes the top row. */
    private void winWithTheNextTap() throws Exception {
        // Overwrites the whole board and only works when X is to move, since X then fills the top
        // row; with O to move the tap completes nothing.
        setBoard("XX.", "OO.", "...");
        tap(0, 2);
    }

    @Test
    public void computerAnswersAfter750msAndTheResultDialogFollows() throws Exception {
        launch();
        click(R.id.btnigrarac);
        // With an empty second name, the right-hand label shows the computer.
        assertEquals("Computer (O): 0", text(R.id.txtigralecdva));
        tap(1, 1);
        assertEquals("X", board()[1][1]);
        assertEquals("Turn: O", text(R.id.txtnavrstije));
        // At 700 ms the computer has not moved and by 800 ms it has, so its reply falls between
        // the two, at 750 ms.
        idleFor(700);
        assertEquals(0, count("O"));
        idleFor(100);
        assertEquals(1, count("O"));
        assertEquals("Turn: X", text(R.id.txtnavrstije));

        winWithTheNextTap();
        // Right after the winning tap, the turn label shows / and komznaki lists the winning cells
        // as row-column pairs, before any dialog appears.
        assertEquals("Turn: /", text(R.id.txtnavrstije));
        assertEquals("00,01,02", field(game(), "komznaki"));
        // 850 ms lets the delayed result dialog appear.
        idleFor(850);
        assertEquals("Game over", dialogText(R.id.iddialogtitle));
        assertEquals("The winner is Player 1. Play again?", dialogText(R.id.iddialogcontent));
        dialogButton(R.id.btnacceptdialog);
        // Accepting adds the win to Player 1's score and starts a new game at once.
        assertEquals("Player 1 (X): 1", text(R.id.txtigralecena));
        // Openings alternate: the computer opens the next game.
        assertEquals(0, count("X") + count("O"));
        idleFor(750);
        assertEquals(1, count("O"));

        winWithTheNextTap();
        idleFor(850);
        // Cancel in the result dialog leaves the game for the menu.
        dialogButton(R.id.btncanceldialog);
        assertTrue(current() instanceof MenuFragment);
    }

    @Test
    public void computerOpensWhenSetAndSoundsPlay() throws Exception {
        prefs().setVal("potezarac", true, Boolean.class);
        prefs().setVal("vkljucimzvok", true, Boolean.class);
        String pkg = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        // Each raw sound is registered with ShadowMediaPlayer as a 200 ms clip with no preparation
        // delay, so preparing and playing it succeed under Robolectric.
        for (int raw : new int[] {R.raw.soukrizec, R.raw.soukrogec, R.raw.winingsound, R.raw.failsound, R.raw.drawnsound})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pkg + raw), new ShadowMediaPlayer.MediaInfo(200, 0));
        launch();
        click(R.id.btnigrarac);
        assertEquals("Turn: O", text(R.id.txtnavrstije));
        idleFor(750);
        assertEquals(1, count("O"));
        MediaPlayer cross = (MediaPlayer) field(game(), "soundkrizec");
        assertTrue(((MediaPlayer) field(game(), "soundkrozec")).isPlaying());
        // The X sound has not been played yet; after the winning tap it plays along with the win
        // sound.
        idleFor(300);
        assertFalse(cross.isPlaying());
        winWithTheNextTap();
        assertTrue(cross.isPlaying());
        assertTrue(((MediaPlayer) field(game(), "winnersound")).isPlaying());
    }

    @Test
    public void hardComputerBlocksTheLineThePlayerIsAboutToComplete() throws Exception {
        prefs().setVal("tezavnostigre", 1, Integer.class);
        launch();
        click(R.id.btnigrarac);
        // With X at 0,0 and the tap adding 0,1, the hard computer must take 0,2 to stop the top
        // row.
        setBoard("X..", "...", "..O");
        tap(0, 1);
        idleFor(750);
        assertEquals("O", board()[0][2]);

        // vrednostiHard is called directly. Its answer need not be in the list passed in: with
        // only 0,0 listed, each case still expects the cell that blocks X's line, as "row,column".
        ArrayList<String> free = new ArrayList<>(Arrays.asList("0,0"));
        String[][] cases = {
                {"...", ".X.", ".X.", "0,1"},  // a column
                {"X..", ".X.", "...", "2,2"},  // the main diagonal
                {"..X", ".X.", "...", "2,0"},  // the other diagonal
        };
        for (String[] c : cases) {
            setBoard(c[0], c[1], c[2]);
            assertEquals(c[3], game().vrednostiHard(free));
        }
    }

    /** The middle of the top row, as the board draws it. */
    private int middleOfTheTopRow() {
        // The board view's height spans three cells. The board is drawn into an offscreen bitmap,
        // and the pixel at the centre of cell 0,1 is returned.
        int cell = game().getLayoutParams().height / 3;
        Bitmap bitmap = Bitmap.createBitmap(cell * 3, cell * 3, Bitmap.Config.ARGB_8888);
        game().draw(new Canvas(bitmap));
        return bitmap.getPixel(cell * 3 / 2, cell / 2);
    }

    /**
     * NATIVE graphics makes draw produce real pixels, which the colour checks need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoPlayersAlternateAndTheWinnerIsNamed() {
        startTwoPlayers("Ana", "Bor");
        assertEquals("Ana (X): 0", text(R.id.txtigralecena));
        assertEquals("Bor (O): 0", text(R.id.txtigralecdva));
        tap(0, 0);
        assertEquals("Turn: O", text(R.id.txtnavrstije));
        // After X at 0,0 come O at 1,0, X at 0,1 and O at 1,1, which leaves X two cells of the top
        // row.
        play(1, 0, 0, 1, 1, 1);
        // The red X, then the green line through the won row.
        assertTrue(Color.red(middleOfTheTopRow()) > Color.green(middleOfTheTopRow()));
        tap(0, 2);
        assertTrue(Color.green(middleOfTheTopRow()) > Color.red(middleOfTheTopRow()));
        // A tap on the finished board before the dialog records nothing more.
        tap(2, 2);
        idleFor(850);
        assertEquals("The winner is Ana. Play again?", dialogText(R.id.iddialogcontent));
        // The two-player win is counted under PREMAGAJIGRALCE as soon as the game ends, before the
        // dialog is answered.
        assertEquals(1, prefs().getVal("PREMAGAJIGRALCE", Integer.class));
        dialogButton(R.id.btnacceptdialog);
        assertEquals("Ana (X): 1", text(R.id.txtigralecena));
        // The next game opens with O, the mark that did not open this one.
        assertEquals("Turn: O", text(R.id.txtnavrstije));
    }

    @Test
    public void gameEndsOnEveryLineAndOnAFullBoard() throws Exception {
        startTwoPlayers("Ana", "Bor");
        // X opens: the first column.
        play(0, 0, 0, 1, 1, 0, 1, 1, 2, 0);
        // The moves run X 0,0, O 0,1, X 1,0, O 1,1, X 2,0.
        assertEquals("00,10,20", field(game(), "komznaki"));
        idleFor(850);
        dialogButton(R.id.btnacceptdialog);
        // O opens the second game: the other diagonal, a win for the second player.
        play(0, 2, 0, 0, 1, 1, 0, 1, 2, 0);
        assertEquals("02,11,20", field(game(), "komznaki"));
        idleFor(850);
        assertEquals("The winner is Bor. Play again?", dialogText(R.id.iddialogcontent));
        dialogButton(R.id.btnacceptdialog);
        assertEquals("Bor (O): 1", text(R.id.txtigralecdva));
        // A full board without a line is a draw.
        play(0, 0, 0, 1, 0, 2, 1, 1, 1, 0, 1, 2, 2, 1, 2, 0, 2, 2);
        idleFor(850);
        assertEquals("It's a draw. Play again?", dialogText(R.id.iddialogcontent));
        dialogButton(R.id.btnacceptdialog);
        assertEquals("Draws: 1", text(R.id.txtstneodloceno));
        // A ninth move that completes a line wins.
        play(0, 0, 0, 1, 0, 2, 1, 0, 1, 1, 1, 2, 2, 1, 2, 0, 2, 2);
        // O opened this fourth game, so its fifth mark, at 2,2, completes the main diagonal.
        assertEquals("00,11,22", field(game(), "komznaki"));
        idleFor(850);
        assertEquals("The winner is Bor. Play again?", dialogText(R.id.iddialogcontent));
    }

    @Test
    public void resultDialogListsTheChallengesTheGameCompleted() throws Exception {
        prefs().setVal("tezavnostigre", 1, Integer.class);
        // Hard level, with three hard wins already saved.
        prefs().setVal("PREMAGALRACHARD", 3, Integer.class);
        launch();
        click(R.id.btnigrarac);
        winWithTheNextTap();
        idleFor(850);
        // The first win lifts the count to 4 and the streak to 1 and completes nothing, so the
        // dialog's challenge section stays hidden.
        assertEquals(View.GONE, dialog().findViewById(R.id.challangelayoutdialog).getVisibility());
        assertEquals(4, prefs().getVal("PREMAGALRACHARD", Integer.class));
        assertEquals(1, prefs().getVal("ZAPORED2ZMAGHARD", Integer.class));
        dialogButton(R.id.btnacceptdialog);
        // Lets the computer make its opening move in the next game before the board is
        // overwritten.
        idleFor(750);

        // The fifth hard win and the second in a row.
        winWithTheNextTap();
        idleFor(850);
        assertEquals(5, prefs().getVal("PREMAGALRACHARD", Integer.class));
        assertEquals(2, prefs().getVal("ZAPORED2ZMAGHARD", Integer.class));
        // Both completed challenges are shown, with the names read back from the dialog texts.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.linealayourchallangeenaopravljen).getVisibility());
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.linealayourchallangedveopravljen).getVisibility());
        assertEquals("Challenge 20", dialogText(R.id.textchallangeena));
        assertEquals("Challenge 35", dialogText(R.id.textchallangedve));
        // Clicking a listed challenge toasts its description.
        dialog().findViewById(R.id.textchallangeena).performClick();
        assertEquals("Beat the computer 5 times", toastText());
        dialogButton(R.id.btnacceptdialog);
        idleFor(750);

        // A hard win at 160 completes nothing: no other challenge shares the 150-win one's name.
        prefs().setVal("PREMAGALRACHARD", 160, Integer.class);
        prefs().setVal("ZAPORED2ZMAGHARD", 3, Integer.class);
        winWithTheNextTap();
        idleFor(850);
        assertEquals(View.GONE, dialog().findViewById(R.id.challangelayoutdialog).getVisibility());
    }

    @Test
    public void winStreaksCountOnlyUnbrokenWinsAndKeepTheBest() throws Exception {
        launch();
        click(R.id.btnigrarac);
        Igra game = game();
        @SuppressWarnings("unchecked")
        ArrayList<Integer> easy = (ArrayList<Integer>) field(game, "zmagezaporedeasyarray");
        easy.addAll(Arrays.asList(1, 1, 1));
        assertEquals(3, game.zmagezaporedEASY());
        // A win after a loss is a streak of one, and the next win makes two.
        easy.addAll(Arrays.asList(4, 1));
        assertEquals(1, game.zmagezaporedEASY());
        easy.add(1);
        assertEquals(2, game.zmagezaporedEASY());
        @SuppressWarnings("unchecked")
        ArrayList<Integer> hard = (ArrayList<Integer>) field(game, "zmagezaporedhardarray");
        hard.addAll(Arrays.asList(1, 2, 1));
        assertEquals(1, game.zmagezaporedHARD());

        // After (12, 10) and then (9, 12) the stored value stays 12. For HARD, (4, 2) leaves 0 and
        // (3, 2) writes 3.
        game.zapisizmagezaporedEASY(12, 10);
        game.zapisizmagezaporedEASY(9, 12);
        assertEquals(12, prefs().getVal("ZAPORED10ZMAGEASY", Integer.class));
        game.zapisizmagezaporedHARD(4, 2);
        assertEquals(0, prefs().getVal("ZAPORED2ZMAGHARD", Integer.class));
        game.zapisizmagezaporedHARD(3, 2);
        assertEquals(3, prefs().getVal("ZAPORED2ZMAGHARD", Integer.class));
    }

    @Test
    public void backInAGameAsksAndLeavingRecordsTheOtherPlayer() {
        // STRAZLICNIHIGRALCEV is a comma-separated name list. Leaving a two-player game adds the
        // second name unless a listed name matches it, ignoring case and the leading space.
        prefs().setVal("STRAZLICNIHIGRALCEV", "Ana,Bor", String.class);
        startTwoPlayers("Ana", " bor");
        back();
        assertEquals("Leave the game", dialogText(R.id.iddialogtitle));
        dialogButton(R.id.btncanceldialog);
        // Cancel closes the dialog and keeps the game on screen.
        assertFalse(dialog().isShowing());
        assertTrue(current() instanceof GameFragment);
        back();
        dialogButton(R.id.btnacceptdialog);
        assertTrue(current() instanceof MenuFragment);
        // The same name in another case is not a new player.
        assertEquals("Ana,Bor", prefs().getVal("STRAZLICNIHIGRALCEV", String.class));

        prefs().setVal("drugiigralecime", "Cene", String.class);
        click(R.id.btnigraigralca);
        back();
        dialogButton(R.id.btnacceptdialog);
        assertEquals("Ana,Bor,Cene", prefs().getVal("STRAZLICNIHIGRALCEV", String.class));
    }
}
