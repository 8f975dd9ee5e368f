/*
 * Sends reviews from the rating screen to a local HTTPS ReviewServer, started on a free port
 * before each test and stopped after it. Each test checks the toast, the documents the server
 * stored and the screen left showing. The target address goes into the review_url preference as
 * the server's port, a path and an apiKey query. The send completes after the click returns, so
 * tests that reach the server poll for its toast.
 */
package com.brivetra.puzzlewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.brivetra.puzzlewords.play.MainFragment;
import com.brivetra.puzzlewords.play.RatingFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import reviewserver.ReviewServer;

public class ReviewTest extends AppTest {
    /**
     * The toast texts compared after a send that reached the server and after one that failed.
     */
    private static final String SENT = "تم ارسال المراجعة";
    private static final String NOT_SENT = "لم يتم ارسال المراجعة . تأكد من الاتصال";

    private ReviewServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, which url reads back through getPort; the trust store and
        // its password come from the JVM's javax.net.ssl properties.
        server = new ReviewServer(0, System.getProperty("javax.net.ssl.trustStore"),
                System.getProperty("javax.net.ssl.trustStorePassword"));
    }

    @After
    public void stopServer() {
        // Runs after every test, including one that has already stopped the server itself.
        server.stop();
    }

    private String url(String path) {
        return "https://localhost:" + server.getPort() + path + "?apiKey=test";
    }

    /** Writes a review on the rating screen (already rated) and sends it to review_url. */
    private void send(String review, String reviewUrl) throws Exception {
        // rate2 4 opens the rating screen in its rated layout, ttt 2 is the value the stored
        // review must carry as step_id, and review_url is the address the send targets.
        prefs.edit().putInt("rate2", 4).putInt("ttt", 2).putString("review_url", reviewUrl).commit();
        // A test that launched on its own keeps its activity and screen, so changes it made, such
        // as clearing networks, still hold.
        if (activity == null) {
            launchConsented();
            click(R.id.btn_rating);
        }
        ((EditText) view(R.id.editText)).setText(review);
        click(R.id.btn_sent_msg);
    }

    /** Waits for the answer of the task that sends the review, which shows a toast. */
    private String toastAfter(int shown) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s, until the toast count rises above shown,
        // running main-looper posts on each pass; on timeout it returns whatever toast is latest.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private List<JSONObject> stored() {
        // The documents stored under database puzzlewords_revew and collection msgs, the names
        // that appear in the posted path.
        return server.documents("puzzlewords_revew", "msgs");
    }

    @Test
    public void aReviewReachesTheServerWithTheProgressAndReturnsHome() throws Exception {
        send("لعبة جميلة ومفيدة", url("/api/1/databases/puzzlewords_revew/collections/msgs"));
        assertEquals(SENT, toastAfter(0));
        // One document, with the review text as msg and ttt's 2 as step_id.
        assertEquals(1, stored().size());
        assertEquals("لعبة جميلة ومفيدة", stored().get(0).getString("msg"));
        assertEquals(2, stored().get(0).getInt("step_id"));
        // The return to the home comes after the toast, so one more idle runs it.
        idle();
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void aShortReviewIsNotSent() throws Exception {
        // A text this short is refused with a toast at once, before any request, so no polling is
        // needed.
        send("جيد", url("/api/1/databases/puzzlewords_revew/collections/msgs"));
        assertEquals("يجب أن تكتب مراجعة", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void offlineTheReviewIsNotSent() throws Exception {
        launchConsented();
        click(R.id.btn_rating);
        // Networks are cleared after the rating screen is open; send reuses this activity.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        send("لعبة جميلة ومفيدة", url("/api/1/databases/puzzlewords_revew/collections/msgs"));
        assertEquals("تأكد من الاتصال بالشبكة", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void anErrorStatusOrNoServerSaysTheReviewWasNotSent() throws Exception {
        // The path lacks the collection, so the server answers with an error status; the app must
        // report not sent and stay on the rating screen with the button clickable and labelled
        // again.
        send("لعبة جميلة ومفيدة", url("/api/1/databases/puzzlewords_revew"));
        assertEquals(NOT_SENT, toastAfter(0));
        assertTrue(screen() instanceof RatingFragment);
        assertTrue(view(R.id.btn_sent_msg).isClickable());
        assertEquals("إرسال", ((Button) view(R.id.btn_sent_msg)).getText().toString());
        // With the server stopped the connection fails; toastAfter(1) waits for a toast beyond the
        // first failure's.
        server.stop();
        send("لعبة جميلة ومفيدة", url("/api/1/databases/puzzlewords_revew/collections/msgs"));
        assertEquals(NOT_SENT, toastAfter(1));
        assertTrue(stored().isEmpty());
    }
}
