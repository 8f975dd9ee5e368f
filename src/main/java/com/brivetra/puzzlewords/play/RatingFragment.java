/*
 * Shows a two-stage rating screen. The first panel takes a star rating and stores it, rounded,
 * under the "rate2" preference. The second panel offers a store link for a top score and a
 * free-text review form. The stored value picks the starting panel each time the view is created,
 * and the default 6 means no rating yet. A review is sent only after a length check and a
 * connectivity check, then SendReviewTask posts it as JSON over HTTPS through postJson on a
 * background thread and, back on the UI thread, either leaves the screen on status 200 or
 * re-enables the send button.
 */
package com.brivetra.puzzlewords.play;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.puzzlewords.MainActivity;
import com.brivetra.puzzlewords.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingFragment extends Fragment {



    /**
     * Set in onViewCreated, so every listener and SendReviewTask depends on that method having run
     * first.
     */
    MainActivity activity;
    RatingBar ratingBar;
    Button rateButton, rateButton2;
    Button sendButton;
    TextView ratingText;
    ViewGroup layoutRating1, layoutRating2;
    EditText reviewInput;






    // to check if the phone is connected to the internet
    private boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On Lollipop and later any network in the CONNECTED state counts, while older releases
        // accept only a connected network whose type name is WIFI or MOBILE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // 5.0
        {
            Network[] networks = cm.getAllNetworks();
            for (Network acNetwork : networks ) {
                NetworkInfo networkInfo = cm.getNetworkInfo(acNetwork);
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)){
                    return true;
                }
            }}
        else {
            NetworkInfo[] networkInfo =  cm.getAllNetworkInfo();

            for (NetworkInfo acNetwork : networkInfo) {
                if (acNetwork.getTypeName().equalsIgnoreCase("WIFI")) {
                    if (acNetwork.isConnected()) {
                        return true;
                    }
                }
                if (acNetwork.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (acNetwork.isConnected()) {

                        return true;
                    }
                }

            }
        }
        // Reached when no network qualifies, including when the list is empty.
        return false;
    }
    class SendReviewTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Kept when postJson throws, so a network failure or an error status reaches
            // onPostExecute as a non-200 code and takes the failure branch.
            String resp = "45";
            try {
                // The endpoint comes from the review_url preference, falling back to the built-in
                // address; params[0] is the JSON text built in the send handler.
                resp=String.valueOf(postJson(activity.prefs.getString("review_url","https://api.mlab.com/api/1/databases/puzzlewords_revew/collections/msgs?apiKey=YOUR_API_KEY"),params[0]));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread. Success leaves the screen, and any other code restores the
            // send button that the click handler disabled and relabelled, so the user can try
            // again.
            if (Integer.valueOf(result)==200){
                Toast.makeText(activity,"تم ارسال المراجعة",Toast.LENGTH_LONG).show();
                activity.showScreen(0,1000);

            }else{
                Toast.makeText(activity,"لم يتم ارسال المراجعة . تأكد من الاتصال",Toast.LENGTH_LONG).show();
                sendButton.setClickable(true);
                sendButton.setText("إرسال");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
    /**
     * Writes jsonstr as UTF-8 in a POST body and returns the HTTP status. It blocks, so it is
     * called only from doInBackground, and the link must be an https URL because the connection is
     * cast to HttpsURLConnection.
     */
    public int postJson(String link, String jsonstr) throws IOException
    {
        URL url = null;
        try {
            url = new URL(link);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
        con.setRequestProperty("Content-Type", "application/json");
        con.setRequestMethod("POST");
        // Only the connect phase is bounded to five seconds; no read timeout is set here.
        con.setConnectTimeout(5000);
        con.setDoOutput(true);
        con.setDoInput(true);

        try {
            OutputStream os = con.getOutputStream();
            os.write(jsonstr.getBytes("UTF-8"));
            os.close();
            con.connect();
            // For error statuses (400 and above) getInputStream throws IOException, so those
            // responses reach the catch in doInBackground and never return a code here.
            con.getInputStream().close();

            return con.getResponseCode();
        } finally {
            // Also on a failed write or an error status, so the connection and its streams close.
            con.disconnect();
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_rating,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=(MainActivity)getActivity();

        layoutRating1=view.findViewById(R.id.lay_rating1);
        layoutRating2=view.findViewById(R.id.lay_rating2);
        ratingBar=view.findViewById(R.id.ratingBar);
        ratingText=view.findViewById(R.id.tv_rating);
        rateButton=view.findViewById(R.id.btn_rating);
        sendButton=view.findViewById(R.id.btn_sent_msg);
        rateButton2=view.findViewById(R.id.btn_rating2);
        reviewInput=view.findViewById(R.id.editText);

        // After rating, rate2 holds the rounded star count from 0 to 5, and the default 6 means no
        // rating yet, so the rating panel shows first. On the review panel the store button stays
        // visible only for a stored 5.
        if (activity.prefs.getInt("rate2",6)==6) {
            layoutRating1.setVisibility(View.VISIBLE);
            layoutRating2.setVisibility(View.INVISIBLE);
        } else {
            layoutRating2.setVisibility(View.VISIBLE);
            layoutRating1.setVisibility(View.INVISIBLE);
            if (activity.prefs.getInt("rate2",6)!=5)
                rateButton2.setVisibility(View.INVISIBLE);

        }

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Rounds the shown value, so 3.5 stars display as 4/5.
                ratingText.setText(Math.round(rating)+"/5");
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.soundEnabled)
                    activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1f);
                // Uses the same rounding as the label, so 4.5 becomes 5 and keeps the store button
                // visible, while 4.4 becomes 4 and hides it. apply writes to disk asynchronously,
                // but the in-memory value read a few lines below is already updated.
                activity.prefs.edit().putInt("rate2",Math.round(ratingBar.getRating())).apply();

                layoutRating2.setVisibility(View.VISIBLE);
                layoutRating1.setVisibility(View.INVISIBLE);
                if (activity.prefs.getInt("rate2",6)!=5)
                 rateButton2.setVisibility(View.INVISIBLE);
            }
        });

        rateButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.soundEnabled)
                    activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1f);

                // Try Google play
                final String appPackageName = v.getContext().getPackageName();
                // The market scheme opens the store app, and when no activity handles it the web
                // page for the same package opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="+v.getContext().getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.soundEnabled)
                    activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1f);

                // Reviews under five characters are rejected before any network check.
                if (reviewInput.getText().length()<5){

                    Toast.makeText(v.getContext(),"يجب أن تكتب مراجعة",Toast.LENGTH_LONG).show();
                }
                else {
                    if (isNetworkConnected(getContext())) {

                        // sent the msg to the database

                        JSONObject jsonobj=new JSONObject();
                        try {
                            jsonobj.put("msg",reviewInput.getText());
                            // step_id carries the integer stored under the ttt preference, or 0 if
                            // none is stored.
                            jsonobj.put("step_id",activity.prefs.getInt("ttt",0));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The button is disabled right after the task starts so a second tap
                        // cannot send a duplicate while the request is in flight, and
                        // onPostExecute re-enables it only on failure.
                        new SendReviewTask().execute(new String[]{jsonobj.toString()});
                        sendButton.setClickable(false);
                        sendButton.setText("جاري ارسال المراجعة...");

                    } else {
                        Toast.makeText(getContext(),"تأكد من الاتصال بالشبكة",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }
}
