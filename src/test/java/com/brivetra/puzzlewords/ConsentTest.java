/*
 * Tests the consent dialog shown to a user with no stored answer. Either answer must close the
 * dialog, thank the user, log an ad kind under the tag tagg and load the interstitial, and a later
 * launch must reuse that answer without asking again. Learn more must list every ad provider as a
 * link, and the privacy button must appear only when euro is set, asking the question again.
 */
package com.brivetra.puzzlewords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ConsentTest extends AppTest {
    private String adsLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("tagg");
        // Returns the last message logged under tagg, or null when there is none; the tests
        // compare it with "1" after yes and "2" after no.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /** Answers the consent dialog, then launches again: the answer loads the same ads at once. */
    private void answer(int button, String ads) throws Exception {
        launch();
        AlertDialog consent = dialog();
        // Only the launch writes euro here, so this checks that an unanswered user was recorded as
        // being in the EEA or at an unknown place.
        assertTrue(prefs.getBoolean("euro", false));
        assertTrue(consent.isShowing());
        // Not cancelable, so back cannot dismiss the dialog without an answer.
        assertFalse(shadowOf(consent).isCancelable());
        assertFalse(activity.interstitialAd.isLoaded());
        // The click runs synchronously, so the checks below need no idle first.
        consent.findViewById(button).performClick();
        assertFalse(consent.isShowing());
        assertEquals(context.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertEquals(ads, adsLog());
        assertTrue(activity.interstitialAd.isLoaded());

        // Clears the logs so that the check after the second launch sees only that launch's
        // message.
        ShadowLog.reset();
        launch();
        // The latest dialog is still the answered one, which proves the second launch, with the
        // answer stored, showed no new consent dialog.
        assertEquals(consent, dialog());
        assertEquals(ads, adsLog());
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void yesLoadsPersonalizedAdsNowAndOnLaterLaunches() throws Exception {
        answer(R.id.btn_eu_consent_yes, "1");
    }

    @Test
    public void noLoadsNonPersonalizedAdsNowAndOnLaterLaunches() throws Exception {
        answer(R.id.btn_eu_consent_no, "2");
    }

    @Test
    public void learnMoreListsEachAdProviderAsALink() throws Exception {
        launch();
        dialog().findViewById(R.id.tv_eu_learn_more).performClick();
        AlertDialog partners = dialog();
        assertEquals(context.getString(R.string.privacy_policy), shadowOf(partners).getTitle().toString());
        // The custom view's first child is a container: row 0 is the heading, and each following
        // row is one provider, in the order of getAdProviders.
        ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(partners).getView()).getChildAt(0);
        assertEquals(context.getString(R.string.google_partners), ((TextView) rows.getChildAt(0)).getText().toString());
        List<AdProvider> providers = ConsentInformation.getInstance(context).getAdProviders();
        assertEquals(providers.size() + 1, rows.getChildCount());
        for (int i = 0; i < providers.size(); i++) {
            Spanned link = (Spanned) ((TextView) rows.getChildAt(i + 1)).getText();
            assertEquals(providers.get(i).getName(), link.toString());
            // Row text must be the provider's name, carrying a URLSpan to its policy; the [0]
            // index throws if a row has no span.
            assertEquals(providers.get(i).getPrivacyPolicyUrlString(), link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
        }
    }

    @Test
    public void privacyButtonShowsOnlyInTheEeaAndAsksAgain() throws Exception {
        launchConsented();
        assertEquals(View.GONE, view(R.id.btn_privacy).getVisibility());
        // With consent stored, euro set to true alone must make the privacy button usable on the
        // next launch, and its click shows the consent question with its yes button.
        prefs.edit().putBoolean("euro", true).commit();
        launch();
        click(R.id.btn_privacy);
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.btn_eu_consent_yes).isShown());
    }
}
