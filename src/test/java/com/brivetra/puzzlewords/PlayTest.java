/*
 * Plays steps of the shipped database through the UI. It covers opening a step, moving between its
 * questions, tracing answers on the letter grid, winning or leaving a step, the first step's timed
 * hint, and the help button, which uses a rewarded ad. A trace sends down, move and up touch
 * events at cell centres and then idles. Results are read from cell background resources, the
 * question counter, dialogs and the saved ttt value.
 */
package com.brivetra.puzzlewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.puzzlewords.play.MainFragment;
import com.brivetra.puzzlewords.play.PlayFragment;

import org.junit.Test;

/** Step 1 of the shipped database: كتاب [0, 1, 2, 3], بحر [5, 6, 7], نور [4, 8, 12]. */
public class PlayTest extends AppTest {
    /**
     * Grid cell indexes of step 1's three answers, in tracing order, out of its 16 cells.
     */
    private static final int[] BOOK = {0, 1, 2, 3}, SEA = {5, 6, 7}, LIGHT = {4, 8, 12};

    private void play(int step, int progress) throws Exception {
        // ttt is set before launch: play(1, 1) opens step 1 while it is the current step, and
        // play(1, 2) replays it after it is done.
        prefs.edit().putInt("ttt", progress).commit();
        launchConsented();
        openStep(step);
    }

    private View cell(int i) {
        // Uses the grid's child index as the cell index, which matches the adapter position only
        // while the first cell is the first child laid out.
        return ((GridView) view(R.id.gridview)).getChildAt(i);
    }

    private int background(int i) {
        return res(cell(i).getBackground());
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void trace(int... cells) {
        GridView grid = view(R.id.gridview);
        // The path opens with a down on its first cell, then a move over every cell, the first
        // included, and ends with an up on the last cell, the same order a finger produces.
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cells[0]));
        for (int c : cells)
            grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, c));
        grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cells[cells.length - 1]));
        idle();
    }

    private MotionEvent touch(int action, int i) {
        View v = cell(i);
        // The centre of the cell in the grid's coordinates, because a child's left and top are
        // offsets within its parent; down time and event time are 0, as nothing here reads them.
        return MotionEvent.obtain(0, 0, action, v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0);
    }

    private void assertCells(int drawable, int... cells) {
        for (int c : cells)
            assertEquals("cell " + c, drawable, background(c));
    }

    @Test
    public void tappingTheCurrentStepPlaysItsGridAndQuestions() throws Exception {
        // Step 1 is current, so tapping it opens PlayFragment with step_id 1.
        play(1, 1);
        assertTrue(screen() instanceof PlayFragment);
        assertEquals(1, screen().getArguments().getInt("step_id"));
        assertEquals(16, ((GridView) view(R.id.gridview)).getCount());
        StringBuilder word = new StringBuilder();
        for (int c : BOOK)
            word.append(((TextView) cell(c)).getText());
        // BOOK's cells, read in order, must spell the first answer.
        assertEquals("كتاب", word.toString());
        assertEquals("نقرأ فيه", text(R.id.tv_qus));
        assertEquals("1/3", text(R.id.tv_qus_number));
        // Back is hidden on the first question and next is hidden on the last.
        assertEquals(View.INVISIBLE, view(R.id.btn_back).getVisibility());
        click(R.id.btn_next);
        click(R.id.btn_next);
        assertEquals("3/3", text(R.id.tv_qus_number));
        assertEquals(View.INVISIBLE, view(R.id.btn_next).getVisibility());
        click(R.id.btn_back);
        assertEquals("2/3", text(R.id.tv_qus_number));
        assertEquals(View.VISIBLE, view(R.id.btn_back).getVisibility());
    }

    @Test
    public void tracingTheAnswerSolvesItAndMovesToTheNextQuestion() throws Exception {
        play(1, 1);
        trace(BOOK);
        assertCells(R.drawable.true_background, BOOK);
        assertEquals("2/3", text(R.id.tv_qus_number));
        // Solving moves on to question 2, which is unsolved, so the true mark is hidden; going
        // back to the solved question shows it.
        assertEquals(View.INVISIBLE, view(R.id.imageView_true_mark).getVisibility());
        click(R.id.btn_back);
        assertEquals(View.VISIBLE, view(R.id.imageView_true_mark).getVisibility());
    }

    @Test
    public void aWrongOrReversedPathIsResetAndAnswersNothing() throws Exception {
        play(1, 1);
        // A partial path (three of four cells) and the full word traced backwards both fail,
        // leaving every cell with the plain background.
        trace(0, 1, 2);
        trace(3, 2, 1, 0);
        assertCells(R.drawable.char_background, BOOK);
        assertEquals("1/3", text(R.id.tv_qus_number));
    }

    @Test
    public void aPathThroughASolvedCellSkipsItAndKeepsItSolved() throws Exception {
        play(1, 1);
        trace(BOOK);
        // The path crosses cell 1, already solved by BOOK; that cell is skipped, so 5, 6 and 7
        // match SEA, cell 1 stays solved, and the counter moves to 3/3.
        trace(5, 1, 6, 7);
        assertCells(R.drawable.true_background, 1, 5, 6, 7);
        assertEquals("3/3", text(R.id.tv_qus_number));
    }

    @Test
    public void finishingAStepSavesProgressAndTheOffButtonLeavesDirectly() throws Exception {
        play(1, 1);
        trace(BOOK);
        trace(SEA);
        trace(LIGHT);
        assertEquals(context.getString(R.string.msg_victory), dialogText());
        // Winning step 1 while it is current moves ttt from 1 to 2.
        assertEquals(2, prefs.getInt("ttt", 0));
        dialog().findViewById(R.id.ask_btn_close).performClick();
        // Once the victory dialog closes, btn_off shows the go arrow and leaves without asking.
        assertEquals(R.mipmap.ic_arrow_go, res(((ImageView) view(R.id.btn_off)).getDrawable()));
        click(R.id.btn_off);
        assertFalse(dialog().isShowing());
        assertTrue(screen() instanceof MainFragment);
        // Step 2 is now the current step on the map.
        assertEquals(R.mipmap.ic_false, res(step(2).getDrawable()));
    }

    @Test
    public void replayingAFinishedStepKeepsTheProgress() throws Exception {
        // With ttt 2, step 1 is already done, so winning it again must leave ttt at 2.
        play(1, 2);
        trace(BOOK);
        trace(SEA);
        trace(LIGHT);
        dialog().findViewById(R.id.ask_btn_ok).performClick();
        idle();
        assertTrue(screen() instanceof MainFragment);
        assertEquals(2, prefs.getInt("ttt", 0));
    }

    @Test
    public void theFirstStepFlashesItsFirstAnswer() throws Exception {
        play(0, 0);
        long start = System.currentTimeMillis();
        boolean flashed = false;
        boolean reset = false;
        // The hint runs on its own thread for about 6.8 s and ends with the cells reset; wait for
        // that end so that nothing of it reaches a later test.
        while (!(flashed && reset && System.currentTimeMillis() - start > 7000) && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // flashed stays true once seen, while reset is re-evaluated every pass, so it must
            // still hold when the loop ends.
            flashed |= background(0) == R.drawable.true_background && background(1) == R.drawable.true_background
                    && background(2) == R.drawable.true_background;
            reset = background(0) == R.drawable.char_background && background(1) == R.drawable.char_background
                    && background(2) == R.drawable.char_background;
        }
        assertTrue(flashed);
        assertTrue(reset);
    }

    @Test
    public void leavingAsksFirstFromTheOffButtonAndTheBackKey() throws Exception {
        play(1, 1);
        click(R.id.btn_off);
        assertEquals(context.getString(R.string.msg_exit), dialogText());
        dialog().findViewById(R.id.ask_btn_close).performClick();
        idle();
        assertTrue(screen() instanceof PlayFragment);
        // The earlier dialog was closed, so a showing dialog after the back key is one that the
        // back key itself opened.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog().isShowing());
        dialog().findViewById(R.id.ask_btn_ok).performClick();
        idle();
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void leavingTheFirstStepDuringItsHintKeepsTheHome() throws Exception {
        play(0, 0);
        click(R.id.btn_off);
        // Leaves while the hint is still running; the hint's later posts must not take the screen
        // away from the home.
        dialog().findViewById(R.id.ask_btn_ok).performClick();
        // The hint's thread keeps posting for about 6.8 s; run them all on the home screen.
        for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < 8000; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void helpShowsTheRewardedAdWhoseRewardRevealsTheAnswer() throws Exception {
        play(1, 1);
        ImageView help = view(R.id.btn_help);
        // Help starts green, turns red once used, and turns green again after the idle that
        // follows the msg_no_ads dialog.
        assertEquals(R.mipmap.ic_help_green, res(help.getDrawable()));
        // The click shows the ad and grants its reward at once: BOOK is solved and its mark shows,
        // still on question 1.
        help.performClick();
        assertCells(R.drawable.true_background, BOOK);
        assertEquals(View.VISIBLE, view(R.id.imageView_true_mark).getVisibility());
        assertEquals(R.mipmap.ic_help_red, res(help.getDrawable()));
        view(R.id.btn_next).performClick();
        // Help on the next question finds no ad left to show and reports msg_no_ads.
        help.performClick();
        assertEquals(context.getString(R.string.msg_no_ads), dialogText());
        idle();
        assertEquals(R.mipmap.ic_help_green, res(help.getDrawable()));
    }

    @Test
    public void helpOnTheLastQuestionWins() throws Exception {
        play(1, 1);
        trace(BOOK);
        trace(SEA);
        // Help on the last unsolved question solves LIGHT, which finishes the step and brings the
        // victory dialog.
        click(R.id.btn_help);
        assertCells(R.drawable.true_background, LIGHT);
        assertEquals(context.getString(R.string.msg_victory), dialogText());
    }

    @Test
    public void helpOfflineSaysThereIsNoNetwork() throws Exception {
        play(1, 1);
        // With every network cleared, help must show msg_no_net and leave BOOK unsolved.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        click(R.id.btn_help);
        assertEquals(context.getString(R.string.msg_no_net), dialogText());
        assertCells(R.drawable.char_background, BOOK);
    }
}
