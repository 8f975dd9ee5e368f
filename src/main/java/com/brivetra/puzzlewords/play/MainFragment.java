/*
 * Drives the main menu: a step list from StepAdapter, a closing dialog once all steps are done,
 * music and sound toggles, a rating button and an optional privacy button. All state lives in the
 * hosting MainActivity, whose prefs, media player, sound pools and flags are read and written
 * directly, so the activity must have them ready before this view is created. Each toggle reads
 * its saved preference, flips it, mirrors the new value into the activity flag and recolours the
 * button green for on and red for off.
 */
package com.brivetra.puzzlewords.play;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivetra.puzzlewords.MainActivity;
import com.brivetra.puzzlewords.R;
import com.brivetra.puzzlewords.adapter.StepAdapter;

public class MainFragment extends Fragment {

    FloatingActionButton musicButton,soundButton,ratingButton,privacyButton;

    MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast throws ClassCastException unless the host is a MainActivity; every later step
        // goes through this field.
        activity = (MainActivity)getActivity();

        musicButton = view.findViewById(R.id.btn_music);
        soundButton = view.findViewById(R.id.btn_sound);
        ratingButton = view.findViewById(R.id.btn_rating);
        privacyButton = view.findViewById(R.id.btn_privacy);


        //initRecyclerView


        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(view.getContext());
        // Reverse layout puts adapter position 0 at the bottom, so the first row of steps sits
        // lowest and later rows stack upward.
        layoutmanager.setReverseLayout(true);

        recyclerView.setLayoutManager(layoutmanager);

        StepAdapter stepAdapter = new StepAdapter(view.getContext(),activity);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setAdapter(stepAdapter);

        // The row holding step "ttt" at 4 steps per row, matching StepAdapter's grid. For example,
        // ttt 9 gives row 2. A missing key (-1) gives 0, since Java division truncates toward zero.
        int currentRow=activity.prefs.getInt("ttt",-1)/4;
Log.i("tagg",""+currentRow);
        recyclerView.scrollToPosition(currentRow);

//google
        if (activity.prefs.getInt("ttt", 0) == activity.prefs.getInt("steps_number", 10)) {
            // Reached only when the saved progress equals the "steps_number" total, read with
            // defaults 0 and 10 so an empty prefs file never matches. The dialog then appears each
            // time this view is created in that state.
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View promptView = layoutInflater.inflate(R.layout.ask_dialog, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

            dialogBuilder.setView(promptView);
            // With the close button hidden below, back or an outside touch is how the user leaves
            // without following the store link.
            dialogBuilder.setCancelable(true);

            final AlertDialog dialog = dialogBuilder.create();


            TextView askTextView = promptView.findViewById(R.id.ask_tv);
            Button closeBtn = promptView.findViewById(R.id.ask_btn_close);
            Button okBtn = promptView.findViewById(R.id.ask_btn_ok);

            askTextView.setText(R.string.msg_finally);
            okBtn.setText(R.string.msg_finally_btn_google);

            closeBtn.setVisibility(View.GONE);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is dismissed before the store activity starts, so it is already
                    // gone when this screen is seen again.
                    dialog.dismiss();
                    if (activity.soundEnabled)
                        activity.clickSoundPool.play(activity.clickSoundId, 1, 1, 1, 0, 1);

                    final String appPackageName = v.getContext().getPackageName();
                    // The market: URI opens the Play Store app. If no app handles it,
                    // startActivity throws ActivityNotFoundException and the same package page is
                    // opened over https instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + v.getContext().getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });

            // A transparent window background means only the ask_dialog layout's own drawing
            // shows, without the default dialog frame colour.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();

        }

        //musicButton
        if (activity.prefs.getBoolean("music",true))
        {if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The initial tint reflects the saved "music" flag, which defaults to on. The themed
            // getColor overload exists from API 23; older devices use the one without a theme.
            musicButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_green,view.getContext().getTheme())));
        }else
            musicButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_green)));}
        else
        {if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            musicButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_red,view.getContext().getTheme())));
        }else
            musicButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_red)));}
        //soundButton
        if (activity.prefs.getBoolean("sound",true))
        {if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The same green or red scheme is used for the "sound" flag, which also defaults to
            // on.
            soundButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_green,view.getContext().getTheme())));
        }else
            soundButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_green)));}
        else
        {if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            soundButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_red,view.getContext().getTheme())));
        }else
            soundButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_red)));}

        //setupListeners
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from prefs, not from activity.musicEnabled, and both
                // are written on every toggle so they stay equal.
                if(activity.prefs.getBoolean("music",true))
                {
                    // Pausing is guarded by isPlaying, so an already stopped player is left alone.
                    if(activity.musicPlayer.isPlaying())activity.musicPlayer.pause();

                    activity.prefs.edit().putBoolean("music",false).apply();
                    activity.musicEnabled= false;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        musicButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_red,v.getContext().getTheme())));
                    }else
                        musicButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_red)));

                }
                else{
                // Turning music on starts the player without checking its state. The click sound
                // plays only when sound effects are on.
                activity.musicPlayer.start();
                    activity.prefs.edit().putBoolean("music",true).apply();
                    activity.musicEnabled= true;
                    if (activity.soundEnabled)
                        activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        musicButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_green,v.getContext().getTheme())));
                    }else
                        musicButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_green)));
                }
            }
        });
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning sound off plays no click.
                if(activity.prefs.getBoolean("sound",true))
                {
                    activity.prefs.edit().putBoolean("sound",false).apply();
                    activity.soundEnabled= false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        soundButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_red,v.getContext().getTheme())));
                    }else
                    soundButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_red)));
                }
                else{

                    activity.prefs.edit().putBoolean("sound",true).apply();
                    activity.soundEnabled= true;
                    // No soundEnabled check is needed because the flag was just set true, so
                    // enabling sound always plays the button sound.
                    activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    soundButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_green,v.getContext().getTheme())));
                }else
                    soundButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_green)));
                }
            }
        });
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.soundEnabled)
                    activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1);
                // Screen 2 is requested with 1000 as its second argument, where the step list
                // passes a step index for screen 1.
                activity.showScreen(2,1000);
            }
        });
        // The privacy button gets a listener only when the "euro" preference is set, which
        // defaults to off. Otherwise GONE removes the button and frees its layout space.
        if(activity.prefs.getBoolean("euro",false)){
            privacyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.soundEnabled)
                        activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1);
                    activity.consentManager.showConsentDialog();
                }
            });

        } else
            privacyButton.setVisibility(View.GONE);

    }


}
