/*
 * Runs one step of a word-search puzzle: it loads the step's letter grid and its question list
 * from a bundled JSON resource, shows one question at a time, and checks the letters the player
 * drags across. A drag fills selectedPositions in order, and on release it is compared with
 * answer, the current question's cell positions. A correct drag, or a reward from a rewarded video
 * ad, locks the answer cells into solvedPositions and the question index into answeredQuestions.
 * Once every question is answered, progress is stored in the activity's preferences and a victory
 * dialog opens. All state lives in fields set up in onViewCreated, which the touch, button and ad
 * callbacks then share.
 */
package com.brivetra.puzzlewords.play;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetra.puzzlewords.LetterResourceMap;
import com.brivetra.puzzlewords.MainActivity;
import com.brivetra.puzzlewords.R;
import com.brivetra.puzzlewords.WordHolder;
import com.brivetra.puzzlewords.adapter.LetterAdapter;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects its host to be MainActivity, since onViewCreated casts getActivity() to it, and expects
 * an int argument "step_id" naming the step's index in the database array.
 */
public class PlayFragment extends Fragment {

    /**
     * Number of columns, and also of rows: the grid holds gridSize * gridSize cells, read from the
     * step's "size" value.
     */
    private int gridSize;
    /**
     * Index of this step in the top-level JSON array; also decides the first-step hint and the
     * progress value stored by showVictory.
     */
    private int stepId;
    private int questionCount = 0;
    /**
     * Index into "qus_array" of the question on screen; showQuestion updates it and the touch
     * handler can preset it.
     */
    private int questionIndex = 0;

    /**
     * The step's JSON object, holding "qus_array", "size" and "chars_array"; read once in
     * onViewCreated and again on each showQuestion call.
     */
    JSONObject stepData;

    WordHolder[] cells;

    GridView gridView;
    /**
     * Grid positions that are locked after a correct drag or a reward; the touch handler skips
     * them so they can't be picked again.
     */
    ArrayList<Integer> solvedPositions;
    /**
     * Positions touched in the current drag, in touch order; each ACTION_DOWN replaces it with a
     * new empty list.
     */
    ArrayList<Integer> selectedPositions;
    /**
     * Indexes of questions already solved; isAnswered scans it to choose the next question and to
     * tell when the step is done.
     */
    ArrayList<Integer> answeredQuestions;
    /**
     * Positions of the current question's answer cells, in the order the drag must follow; filled
     * by showQuestion from "ans_array".
     */
    int[] answer;

    /**
     * Turns each number in "chars_array" into a string resource id for the cell's letter.
     */
    LetterResourceMap charResolver;
    MainActivity activity;
    ImageView offImage;
    ImageView helpImage;
    ImageButton backButton;
    ImageButton nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MainActivity) getActivity();

        charResolver = new LetterResourceMap(getContext());

        offImage = view.findViewById(R.id.btn_off);
        helpImage = view.findViewById(R.id.btn_help);
        nextButton = view.findViewById(R.id.btn_next);
        backButton = view.findViewById(R.id.btn_back);

        backButton.setVisibility(View.INVISIBLE);

        // getArguments() must carry "step_id"; getInt returns 0 when the key is missing, which
        // loads the first step.
        stepId = getArguments().getInt("step_id");

        try {
            JSONArray database = new JSONArray(readDatabase());
            // Records the total step count only while the stored value is still 0, so later steps
            // never overwrite it.
            if (activity.prefs.getInt("steps_number", 0) == 0) {
                activity.prefs.edit().putInt("steps_number", database.length()).apply();
            }

            stepData = database.getJSONObject(stepId);
            questionCount = stepData.getJSONArray("qus_array").length();
            gridSize = stepData.getInt("size");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // One WordHolder per cell, filled row by row; entry i takes the letter whose code is at
        // index i of "chars_array". A 5-size grid reads 25 codes.
        cells = new WordHolder[gridSize * gridSize];
        for (int i = 0; i < gridSize * gridSize; i++) {
            try {
                cells[i] = new WordHolder(getContext().getString(charResolver.findResourceId(stepData.getJSONArray("chars_array").getInt(i))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        gridView = view.findViewById(R.id.gridview);
        // Matching the column count to gridSize makes adapter position p sit at row p / gridSize
        // and column p % gridSize.
        gridView.setNumColumns(gridSize);

        // Each cell's size comes from the screen width split across the columns: a 1080-pixel-wide
        // screen with gridSize 6 gives 180.
        LetterAdapter adapter = new LetterAdapter(getContext(), activity.screenWidth / gridSize, cells);
        gridView.setAdapter(adapter);

        // Must exist before the touch listener runs, since isUnsolved iterates over it.
        solvedPositions = new ArrayList<>();

        answeredQuestions = new ArrayList<>();
        showQuestion(null);

        // Drives word selection through a touch sequence: DOWN starts a new selection, each later
        // event may add the cell under the finger, and UP checks the selection against answer.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled = true;

                int x = (int) event.getX();
                int y = (int) event.getY();

                // pointToPosition returns the adapter position under the finger, or -1 off the
                // grid; getChildAt(-1) returns null, so the check below skips such points.
                int position = gridView.pointToPosition(x, y);

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The DOWN event only resets the selection; the cell under the finger is added
                    // by the first later event that reaches the branch below.
                    selectedPositions = new ArrayList<>();
                } else {
                    if ((gridView.getChildAt(position) != null) && isUnsolved(position) == true) {
                        // A cell is appended only if it differs from the last one and is not yet
                        // in the selection, so sliding over one cell adds it once and
                        // back-tracking can't add a cell twice; the click sound plays only for
                        // such additions.
                        if ((selectedPositions.size() != 0) && (selectedPositions.get(selectedPositions.size() - 1) != position) && isUnselected(position) == true) {
                            if (activity.soundEnabled) {
                                activity.clickSoundPool.play(activity.clickSoundId, 1f, 1f, 1, 0, 1f);
                            }
                            selectedPositions.add(position);
                        } else {
                            // The first cell of a drag takes this path because the list is empty;
                            // it is added without the click sound.
                            if (selectedPositions.size() == 0) {
                                selectedPositions.add(position);
                            }
                        }
                        // The highlight is redrawn even when no cell was added, such as when the
                        // finger stays on the last cell.
                        TextView t = (TextView) gridView.getChildAt(position);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            t.setBackground(getResources().getDrawable(R.drawable.select_background, getContext().getTheme()));
                        } else {
                            t.setBackground(getResources().getDrawable(R.drawable.select_background));
                        }
                    }

                    // The UP event also passed through the block above, so a cell first touched on
                    // release is already in the selection.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The length check comes first so matchesAnswer never reads past the end
                        // of answer. Example: answer [7, 8, 9] and selection [7, 8] fail here
                        // without comparing.
                        if ((selectedPositions.size() != 0) && selectedPositions.size() == answer.length && matchesAnswer() == true) {
                            for (int i : selectedPositions) {
                                TextView t = (TextView) gridView.getChildAt(i);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    t.setBackground(getResources().getDrawable(R.drawable.true_background, getContext().getTheme()));
                                } else {
                                    t.setBackground(getResources().getDrawable(R.drawable.true_background));
                                }

                                // These positions stay locked for the rest of the step.
                                solvedPositions.add(i);
                                if (activity.soundEnabled) {
                                    activity.trueSoundPool.play(activity.trueSoundId, 1f, 1f, 1, 0, 1f);
                                }
                            }
                            answeredQuestions.add(questionIndex);

                            // Jump to the first unanswered question, or finish the step if none is left
                            for (int i = 0; i < questionCount; i++) {
                                if (isAnswered(i) == false) {
                                    // Set one below the target because showQuestion(true) adds 1.
                                    // Example: with questions 0 and 1 answered out of 4, i is 2,
                                    // questionIndex becomes 1, and showQuestion(true) shows
                                    // question 2.
                                    questionIndex = i - 1;
                                    showQuestion(true);
                                    return handled;
                                }
                            }
                            // Reached only when the loop found every index from 0 to questionCount
                            // - 1 in answeredQuestions.
                            showVictory();
                        } else {
                            // A wrong or incomplete drag puts every cell in the selection back on
                            // the plain background; locked cells were never added, so their marks
                            // stay.
                            for (int i : selectedPositions) {
                                TextView t = (TextView) gridView.getChildAt(i);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    t.setBackground(getResources().getDrawable(R.drawable.char_background, getContext().getTheme()));
                                } else {
                                    t.setBackground(getResources().getDrawable(R.drawable.char_background));
                                }
                            }
                        }
                    } else {
                        // Events other than DOWN and UP report unhandled, though their cells were
                        // already added and highlighted above.
                        handled = false;
                    }
                }
                return handled;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.soundEnabled) {
                    activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1f);
                }
                // The back button is hidden on question 0, so this never asks for index -1 from
                // the screen.
                showQuestion(false);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.soundEnabled) {
                    activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1f);
                }
                // Next is hidden on the last question, so the index stays below questionCount.
                showQuestion(true);
            }
        });

        // The help button chooses one of three outcomes: offline gives a no-network dialog, a
        // loaded ad is shown, and otherwise a no-ads dialog opens while a new ad loads.
        helpImage.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                if (activity.soundEnabled) {
                    activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1f);
                }
                if (activity.isOnline(getContext()) == false) {
                    View layout = LayoutInflater.from(getContext()).inflate(R.layout.ask_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setView(layout);
                    builder.setCancelable(true);
                    final AlertDialog dialog = builder.create();

                    TextView textView = layout.findViewById(R.id.ask_tv);
                    Button buttonClose = layout.findViewById(R.id.ask_btn_close);
                    Button buttonOk = layout.findViewById(R.id.ask_btn_ok);

                    textView.setText(R.string.msg_no_net);
                    buttonOk.setText(R.string.msg_out);
                    // The dialog layout has two buttons; here only the close button stays visible,
                    // labelled "OK".
                    buttonOk.setVisibility(View.GONE);
                    buttonClose.setText("OK");

                    buttonClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (activity.soundEnabled) {
                                activity.clickSoundPool.play(activity.clickSoundId, 1f, 1f, 1, 0, 1f);
                            }
                        }
                    });
                    // The transparent window background lets the layout's own drawables form the
                    // dialog's visible shape.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                } else {
                    // When rewardedAd.isLoaded() is false, the no-ads message is shown and
                    // loadRewardedAd is called, so a later tap can take the other branch.
                    if (activity.rewardedAd.isLoaded()) {
                        activity.rewardedAd.show();
                    } else {
                        View layout = LayoutInflater.from(getContext()).inflate(R.layout.ask_dialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setView(layout);
                        builder.setCancelable(true);
                        final AlertDialog dialog = builder.create();

                        TextView textView = layout.findViewById(R.id.ask_tv);
                        Button buttonClose = layout.findViewById(R.id.ask_btn_close);
                        Button buttonOk = layout.findViewById(R.id.ask_btn_ok);

                        textView.setText(R.string.msg_no_ads);
                        buttonOk.setText(R.string.msg_out);
                        buttonOk.setVisibility(View.GONE);
                        buttonClose.setText("OK");

                        buttonClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (activity.soundEnabled) {
                                    activity.clickSoundPool.play(activity.clickSoundId, 1f, 1f, 1, 0, 1f);
                                }
                            }
                        });
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();

                        activity.loadRewardedAd();
                    }
                }
            }
        });

        // The listener is set on the activity's shared ad object, so it replaces any listener
        // registered before and updates this fragment's views.
        activity.rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        helpImage.setImageDrawable(PlayFragment.this.getContext().getResources().getDrawable(R.mipmap.ic_help_green, PlayFragment.this.getContext().getTheme()));
                    } else {
                        helpImage.setImageDrawable(PlayFragment.this.getContext().getResources().getDrawable(R.mipmap.ic_help_green));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        helpImage.setImageDrawable(PlayFragment.this.getContext().getResources().getDrawable(R.mipmap.ic_help_red, PlayFragment.this.getContext().getTheme()));
                    } else {
                        helpImage.setImageDrawable(PlayFragment.this.getContext().getResources().getDrawable(R.mipmap.ic_help_red));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                activity.loadRewardedAd();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewarded(RewardItem reward) {
                // Reveal the current answer as the reward
                for (int i : answer) {
                    TextView t = (TextView) gridView.getChildAt(i);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        t.setBackground(getResources().getDrawable(R.drawable.true_background, PlayFragment.this.getContext().getTheme()));
                    } else {
                        t.setBackground(getResources().getDrawable(R.drawable.true_background));
                    }

                    solvedPositions.add(i);
                    if (activity.soundEnabled) {
                        activity.trueSoundPool.play(activity.trueSoundId, 1f, 1f, 1, 0, 1f);
                    }
                }
                answeredQuestions.add(questionIndex);
                // Unlike a solved drag, the reward leaves the same question on screen and only
                // marks it answered; the player moves on with the arrow buttons.
                getView().findViewById(R.id.imageView_true_mark).setVisibility(View.VISIBLE);
                helpImage.setVisibility(View.INVISIBLE);
                // Stops at the first unanswered question; victory comes only when none are left.
                for (int i = 0; i < questionCount; i++) {
                    if (isAnswered(i) == false) {
                        return;
                    }
                }
                showVictory();
            }
        });

        offImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.soundEnabled) {
                    activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1f);
                }
                showExitDialog();
            }
        });

        // On the first step, flash the first three cells a few times as a hint
        if (stepId == 0) {
            // The Handler is created on the main thread, so the runnables posted to it from the
            // worker thread touch the views on the main thread.
            final Handler handler = new Handler();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The delay lets the grid lay out its children before getChildAt is called
                        // below.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    final View views[] = new View[]{gridView.getChildAt(0), gridView.getChildAt(1), gridView.getChildAt(2)};
                    // Four rounds: light cells 0, 1 and 2 one by one with 300 ms between them,
                    // then reset all three and wait 300 ms. With the first wait that is 2000 + 4 ×
                    // (3 × 300 + 300) = 6800 ms in total.
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 3; j++) {
                            final int k = j;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        views[k].setBackground(activity.getResources().getDrawable(R.drawable.true_background, activity.getTheme()));
                                    } else {
                                        views[k].setBackground(activity.getResources().getDrawable(R.drawable.true_background));
                                    }
                                }
                            });
                            try {
                                Thread.sleep(300);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    views[0].setBackground(activity.getResources().getDrawable(R.drawable.char_background, activity.getTheme()));
                                    views[1].setBackground(activity.getResources().getDrawable(R.drawable.char_background, activity.getTheme()));
                                    views[2].setBackground(activity.getResources().getDrawable(R.drawable.char_background, activity.getTheme()));
                                } else {
                                    views[0].setBackground(activity.getResources().getDrawable(R.drawable.char_background));
                                    views[1].setBackground(activity.getResources().getDrawable(R.drawable.char_background));
                                    views[2].setBackground(activity.getResources().getDrawable(R.drawable.char_background));
                                }
                            }
                        });
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }

        // The root view has to take focus in touch mode, otherwise its key listener would not
        // receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of a back press opens the dialog, so one press opens it
                // once; returning true consumes it.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        showExitDialog();
                        return true;
                    }
                }
                return false;
            }
        });

        // The starting icon follows rewardedAd.isLoaded() at this moment; the listener above
        // switches it later.
        if (activity.rewardedAd.isLoaded()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                helpImage.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_help_green, getContext().getTheme()));
            } else {
                helpImage.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_help_green));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                helpImage.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_help_red, getContext().getTheme()));
            } else {
                helpImage.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_help_red));
            }
        }
    }

    @Override
    public void onResume() {
        // Forwards the fragment's lifecycle to the rewarded ad, passing this fragment's context.
        activity.rewardedAd.resume(getContext());
        super.onResume();
    }

    @Override
    public void onPause() {
        activity.rewardedAd.pause(getContext());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        activity.rewardedAd.destroy(getContext());
        super.onDestroy();
    }

    /**
     * Linear scan of solvedPositions; returns false as soon as p is found.
     */
    private Boolean isUnsolved(int p) {
        for (int i : solvedPositions) {
            if (i == p) return false;
        }
        return true;
    }

    /**
     * Linear scan of the current drag; the touch handler uses it so one drag can't hold the same
     * cell twice.
     */
    private Boolean isUnselected(int p) {
        for (int i : selectedPositions) {
            if (i == p) return false;
        }
        return true;
    }

    /**
     * Tells whether question q is in answeredQuestions; an empty list returns false at once.
     */
    private Boolean isAnswered(int q) {
        if (answeredQuestions.size() == 0) return false;
        for (int i : answeredQuestions) {
            if (i == q) return true;
        }
        return false;
    }

    /**
     * Compares element by element in order, so the drag must follow the answer's direction. With
     * answer [3, 4, 5], the drag [3, 4, 5] matches and [5, 4, 3] does not. The caller first checks
     * that the sizes are equal.
     */
    private Boolean matchesAnswer() {
        int i = 0;
        for (int position : selectedPositions) {
            if (position != answer[i]) return false;
            i++;
        }
        return true;
    }

    /**
     * Loads and shows one question: null gives index 0, true gives questionIndex + 1 and false
     * gives questionIndex - 1. It then sets the text, the "n/total" label, answer, the solved mark
     * and the arrow buttons.
     */
    private void showQuestion(Boolean isNext) {
        int index = 0;
        if (isNext != null) {
            if (isNext) {
                index = questionIndex + 1;
            } else {
                index = questionIndex - 1;
            }
        }
        // getView() is non-null only after onCreateView returns, which is why the first call comes
        // from onViewCreated.
        TextView questionTextView = getView().findViewById(R.id.tv_qus);
        TextView questionNumberView = getView().findViewById(R.id.tv_qus_number);
        ImageView trueMark = getView().findViewById(R.id.imageView_true_mark);

        try {
            JSONObject qusObject = stepData.getJSONArray("qus_array").getJSONObject(index);
            questionTextView.setText(qusObject.getString("qus"));
            // Shows the 1-based number over the total; index 2 of 5 gives "3/5".
            questionNumberView.setText(((index + 1) + "/" + questionCount));
            // Replaced on each call, so the touch handler and onRewarded read the answer of
            // whichever question is on screen.
            answer = new int[qusObject.getJSONArray("ans_array").length()];
            for (int i = 0; i < qusObject.getJSONArray("ans_array").length(); i++) {
                answer[i] = qusObject.getJSONArray("ans_array").getInt(i);
            }
        } catch (JSONException e) {
            // If parsing fails, the texts and answer keep their previous values while
            // questionIndex still moves to index.
            e.printStackTrace();
        }

        questionIndex = index;
        // An answered question shows the mark instead of help, so help can't reward the same
        // question twice.
        if (isAnswered(index) == false) {
            trueMark.setVisibility(View.INVISIBLE);
            helpImage.setVisibility(View.VISIBLE);
        } else {
            trueMark.setVisibility(View.VISIBLE);
            helpImage.setVisibility(View.INVISIBLE);
        }

        if (index == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        // Next hides on the last question. A step with one question hides both arrows.
        if (index + 1 == questionCount) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the whole raw database resource into a string, decoding it as UTF-8 in 1024-char
     * chunks.
     */
    private String readDatabase() {
        InputStream inputStream = getResources().openRawResource(R.raw.database);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            // read returns -1 at end of stream; n can be smaller than the buffer on the last
            // chunk, so only n chars are written.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the raw stream on both success and error.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    private void showVictory() {
        // Raises the stored "ttt" value to stepId + 1 only when this step is at or past it, so
        // replaying an earlier step never lowers it. Stored 3: stepId 1 leaves 3, stepId 3 stores
        // 4.
        if (stepId >= activity.prefs.getInt("ttt", 0)) {
            activity.prefs.edit().putInt("ttt", stepId + 1).apply();
        }

        helpImage.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            offImage.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_arrow_go, getContext().getTheme()));
        } else {
            offImage.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.ic_arrow_go));
        }

        // Replaces the listener set in onViewCreated: from now on a tap goes straight to
        // showScreen(0, 1000), with no sound and no exit dialog.
        offImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showScreen(0, 1000);
            }
        });

        // Builds the shared dialog layout with both buttons visible: one dismisses and one calls
        // showScreen(0, 1000).
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.ask_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(layout);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        TextView textView = layout.findViewById(R.id.ask_tv);
        Button buttonClose = layout.findViewById(R.id.ask_btn_close);
        Button buttonOk = layout.findViewById(R.id.ask_btn_ok);

        textView.setText(R.string.msg_victory);
        buttonClose.setText(R.string.msg_victory_btn_close);
        buttonOk.setText(R.string.msg_victory_btn_move);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (activity.soundEnabled) {
                    activity.clickSoundPool.play(activity.clickSoundId, 1f, 1f, 1, 0, 1f);
                }
                activity.showScreen(0, 1000);
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (activity.soundEnabled) {
                    activity.clickSoundPool.play(activity.clickSoundId, 1f, 1f, 1, 0, 1f);
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Public so other code can open the same exit prompt; the back key and the off button call it
     * here. It uses the same two-button dialog layout as the victory message.
     */
    public void showExitDialog() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.ask_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(layout);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        TextView textView = layout.findViewById(R.id.ask_tv);
        Button buttonClose = layout.findViewById(R.id.ask_btn_close);
        Button buttonOk = layout.findViewById(R.id.ask_btn_ok);

        textView.setText(R.string.msg_exit);
        buttonClose.setText(R.string.msg_victory_btn_close);
        buttonOk.setText(R.string.msg_out);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (activity.soundEnabled) {
                    activity.clickSoundPool.play(activity.clickSoundId, 1f, 1f, 1, 0, 1f);
                }
                // The confirm button dismisses the dialog before calling showScreen(0, 1000); the
                // close button only dismisses it.
                activity.showScreen(0, 1000);
            }
        });

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (activity.soundEnabled) {
                    activity.clickSoundPool.play(activity.clickSoundId, 1f, 1f, 1, 0, 1f);
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
