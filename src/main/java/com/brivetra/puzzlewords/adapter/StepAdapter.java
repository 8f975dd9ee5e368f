/*
 * Builds the level-select list as rows of four step buttons, each labelled with its one-based step
 * number. The progress counter kept in the activity's prefs under "ttt" decides how many rows
 * exist and how each button looks: earlier steps are tinted green, the current one gets an icon
 * and later ones are hidden. Clicking a button plays the button sound when enabled and asks the
 * activity for screen 1 with that zero-based step.
 */
package com.brivetra.puzzlewords.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetra.puzzlewords.MainActivity;
import com.brivetra.puzzlewords.R;

public class StepAdapter extends RecyclerView.Adapter {

    private final int maxCount=64;
    private final int rowCount=maxCount/4;
    /**
     * Row-major table of zero-based step indices filled by the constructor, so grid[row][col] is
     * row*4+col. For example, grid[2][1] is 9 and its label reads 10.
     */
    private int[][] grid = new int[rowCount][4];

    private Context context;
    private MainActivity activity;

    public StepAdapter(Context context, MainActivity activity) {

        this.context = context;
        this.activity = activity;

        for(int i = 0,k=0; i<rowCount;i++)
            for(int j = 0;j<4;j++)
            {
            grid[i][j]= k;
            k++;
            }

        }

    @Override
    public int getItemCount() {
        // Each band of four progress values adds one row. For example, ttt 20 falls under 23 and
        // gives 6 rows, which are steps 1 to 24. A missing key reads as -1 and gives the minimum
        // of 4 rows, while 43 or more shows all 16 rows of the 64-slot grid.
        int ttt = activity.prefs.getInt("ttt",-1);
        return ttt < 15 ? 4 : (ttt < 19 ? 5 : (ttt < 23 ? 6 : (ttt < 27 ? 7 :
                (ttt < 31 ? 8 : (ttt < 35 ? 9 : (ttt < 39 ? 10 : (ttt < 43 ? 11 : 16)))))));
    }

    @Override
    public int getItemViewType(int position) {
        // Because every position has its own view type, RecyclerView only reuses a holder for the
        // same row, so a holder never carries another row's button state.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public StepHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        bindStepRow((StepHolder) holder,position);

    }

    public void bindStepRow(StepHolder mStepHolder, final int position) {
        setupButton(mStepHolder.stepButton1,position,0);
        mStepHolder.stepLabel1.setText(""+(grid[position][0]+1));

        setupButton(mStepHolder.stepButton2,position,1);
        mStepHolder.stepLabel2.setText(""+(grid[position][1]+1));
        setupButton(mStepHolder.stepButton3,position,2);
        mStepHolder.stepLabel3.setText(""+(grid[position][2]+1));

        setupButton(mStepHolder.stepButton4,position,3);
        mStepHolder.stepLabel4.setText(""+(grid[position][3]+1));

    }

    //region InitStepViews

    public StepHolder createHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_step, parent, false);

        return new StepHolder(itemView);
    }

    class StepHolder extends RecyclerView.ViewHolder {

        FloatingActionButton stepButton1, stepButton2, stepButton3, stepButton4;
        TextView stepLabel1, stepLabel2, stepLabel3, stepLabel4;


        StepHolder(View v) {
            super(v);

            stepButton1 = v.findViewById(R.id.floatingActionButton1);
            stepLabel1 = v.findViewById(R.id.textView1);

            stepButton2 = v.findViewById(R.id.floatingActionButton2);
            stepLabel2 = v.findViewById(R.id.textView2);

            stepButton3 = v.findViewById(R.id.floatingActionButton3);
            stepLabel3 = v.findViewById(R.id.textView3);

            stepButton4 = v.findViewById(R.id.floatingActionButton4);
            stepLabel4 = v.findViewById(R.id.textView4);
        }
    }

    private void setupButton(final FloatingActionButton stepButton, final int position, final int column){

        // Steps before the saved progress are finished and get a green tint. The getColor overload
        // taking a Theme exists only from API 23, hence the version check.
        if(grid[position][column]<activity.prefs.getInt("ttt",0))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                stepButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorGreen,context.getTheme())));
            }else
            stepButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorGreen)));
        }
        else if(grid[position][column]==activity.prefs.getInt("ttt",0) &&grid[position][column]<activity.prefs.getInt("steps_number",10))
        {
            // Reached when the step equals the saved progress and is still below the
            // "steps_number" total (default 10); getDrawable with a Theme needs API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                stepButton.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_false,context.getTheme()));
            else
                stepButton.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_false));
        }
        else
            stepButton.setVisibility(View.INVISIBLE);

        // A hidden step stays INVISIBLE, so it keeps its column's spacing. The index passed to
        // showScreen is the zero-based grid value, the same one logged under "tagg".
        stepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity.soundEnabled)
                activity.buttonSoundPool.play(activity.buttonSoundId, 1, 1, 1, 0, 1);

                activity.showScreen(1,grid[position][column]);
                Log.i("tagg",""+grid[position][column]);
            }
        });

    }

    //endregion
}
