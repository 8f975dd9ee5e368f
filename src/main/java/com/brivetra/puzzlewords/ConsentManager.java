/*
 * Asks the ad consent library for the user's consent status and turns the answer into an ad load
 * on the owning MainActivity. requestConsentUpdate starts the lookup, and a known status loads
 * personalized or non-personalized ads directly. An unknown status for a user in the EEA or an
 * unknown region instead records a "euro" preference and opens a Yes/No dialog whose buttons store
 * the choice and then load the matching ads. From that dialog a link opens a second, scrollable
 * list of ad providers with privacy policy links.
 */
package com.brivetra.puzzlewords;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

public class ConsentManager {
    private String [] publisherIds;

    private Context context;
    private MainActivity activity;
    /**
     * Set by showConsentDialog and read by its button listeners, which cancel it; a listener can
     * only run after the assignment, since the buttons belong to this dialog's view.
     */
    private AlertDialog dialog;

    ConsentManager(MainActivity activity, Context context, String [] publisherIds) {
        this.activity = activity;
        this.context = context;
        this.publisherIds = publisherIds;
    }

    private void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private void showPartnersDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ScrollView scrollView = new ScrollView(context);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // One params object is reused for every provider row, giving each a 40-pixel side margin
        // and a 20-pixel top and bottom margin; the header is added without it and relies on its
        // own padding instead.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(40,20,40,20);

        final TextView headerTextView = new TextView(context);
        headerTextView.setText(R.string.google_partners);
        headerTextView.setPadding(40,40,40,20);

        linearLayout.addView(headerTextView);

        for (AdProvider adProvider : ConsentInformation.getInstance(this.context).getAdProviders()) {
            // Builds an HTML anchor so the provider's name is shown as the text and its privacy
            // policy URL becomes the link target.
            String linkedAdProvider = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">" + adProvider.getName() + "</a>";

            TextView adProviderTextView = new TextView(context);

            // Support all Android versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                adProviderTextView.setText(Html.fromHtml(linkedAdProvider, Html.FROM_HTML_MODE_LEGACY));
            } else {
                adProviderTextView.setText(Html.fromHtml(linkedAdProvider));
            }
            // Without LinkMovementMethod the anchor would render as styled text, but taps would
            // not follow the link.
            adProviderTextView.setMovementMethod(LinkMovementMethod.getInstance());

            linearLayout.addView(adProviderTextView, params);
        }

        scrollView.addView(linearLayout);

        builder.setTitle(R.string.privacy_policy)
                .setView(scrollView)
                .setPositiveButton(R.string.dialog_close, null);

        builder.create().show();
    }

    public void showConsentDialog() {
        // Creating the alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // Set layout to the dialog
        View dialogView = activity.getLayoutInflater().inflate(R.layout.eu_consent, null);

        // Not cancelable, so back presses and outside taps do not close it, which leaves the Yes
        // and No buttons as the way to dismiss it.
        builder.setView(dialogView).setCancelable(false);

        dialog = builder.create();
        dialog.show();

        Button consentYesButton = dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button consentNoButton = dialogView.findViewById(R.id.btn_eu_consent_no);

        // Consent says yes
        consentYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hide dialog
                dialog.cancel();
                // Show toast
                showToast(context.getString(R.string.thank_you), context);

                // Make consent true (YES)
                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

                // Yes leads to ad requests without the npa extra; No, below, leads to requests
                // that carry npa set to 1.
                activity.loadPersonalizedAds();
            }
        });

        // Consent says No
        consentNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hide dialog
                dialog.cancel();
                // Show toast
                showToast(context.getString(R.string.thank_you), context);

                // Make consent false (NO)
                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                activity.loadNonPersonalizedAds();
            }
        });

        // Show learn more dialog when clicking learn more button
        TextView learnMoreButton = dialogView.findViewById(R.id.tv_eu_learn_more);
        learnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the provider list on top of the consent dialog, which stays open because
                // this listener does not cancel it.
                showPartnersDialog();
            }
        });
    }

    /**
     * A non-null testDeviceId makes the lookup treat the device as located in the EEA, so the
     * UNKNOWN branch can show the consent dialog during testing; MainActivity passes null, so the
     * real geography applies.
     */
    void requestConsentUpdate(String testDeviceId) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);

        // The geography of the user is being debugged.
        if (testDeviceId != null) {
            consentInformation.addTestDevice(testDeviceId);
            consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }

        // The listener runs once the library answers, and its status decides which ad load runs,
        // so this class requests no ads before it fires.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        activity.loadPersonalizedAds();
                        break;

                    case NON_PERSONALIZED:
                        // Request non personalized ads
                        activity.loadNonPersonalizedAds();
                        break;

                    // For example, an unknown status with the request located in the EEA stores
                    // euro as true and shows the dialog, deferring the ad load to the button
                    // press; outside the EEA personalized ads load at once.
                    case UNKNOWN:
                        // Check to see if the user is in the EEA.
                        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {

                            // We're in EU, show the consent dialog.
                            activity.prefs.edit()
                                    .putBoolean("euro", true).apply();

                            showConsentDialog();

                        } else {
                            // No consent needed, move on to loading personalized ads.
                            activity.loadPersonalizedAds();
                        }
                        break;
                }
            }

            // On failure no status arrives, so no ad load is started from this path.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }
}
