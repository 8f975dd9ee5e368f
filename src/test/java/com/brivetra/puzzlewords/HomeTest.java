package com.brivetra.puzzlewords;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivetra.puzzlewords.play.MainFragment;

import org.junit.Test;

public class HomeTest extends AppTest {
    @Test
    public void launchShowsStepMapWithFirstStepCurrent() throws Exception {
        launchConsented();
        assertEquals(MainFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        RecyclerView map = view(R.id.recyclerView);
        assertEquals(4, map.getAdapter().getItemCount());
        View row = map.findViewHolderForAdapterPosition(0).itemView;
        FloatingActionButton first = row.findViewById(R.id.floatingActionButton1);
        assertEquals(R.mipmap.ic_false, org.robolectric.Shadows.shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.floatingActionButton2).getVisibility());
    }
}
