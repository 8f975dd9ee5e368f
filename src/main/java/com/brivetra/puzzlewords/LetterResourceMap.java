/*
 * Translates a numeric letter code into the id of the string resource that displays that letter,
 * using a fixed table of 35 pairs.
 */
package com.brivetra.puzzlewords;

import android.content.Context;

public class LetterResourceMap {
    private Context context;

    /**
     * Each row is {string resource id, letter code}; the codes run from 0 to 34 without gaps or
     * repeats.
     */
    private final int[][] letterCodes = {
            {R.string.h, 0},
            {R.string.f, 1},
            {R.string.gg, 2},
            {R.string.dd, 3},
            {R.string.ww, 4},
            {R.string.q, 5},
            {R.string.w, 6},
            {R.string.e, 7},
            {R.string.r, 8},
            {R.string.t, 9},
            {R.string.y, 10},
            {R.string.u, 11},
            {R.string.i, 12},
            {R.string.v, 13},
            {R.string.o, 14},
            {R.string.p, 15},
            {R.string.tt, 16},
            {R.string.kk, 17},
            {R.string.l, 18},
            {R.string.k, 19},
            {R.string.j, 20},
            {R.string.g, 21},
            {R.string.d, 22},
            {R.string.s, 23},
            {R.string.a, 24},
            {R.string.x, 25},
            {R.string.n, 26},
            {R.string.m, 27},
            {R.string.zz, 28},
            {R.string.za, 29},
            {R.string.zzz, 30},
            {R.string.a1, 31},
            {R.string.a2, 32},
            {R.string.a3, 33},
            {R.string.a4, 34},
    };

    public LetterResourceMap(Context context){
        this.context = context;
    }

    // Returns resource Id for a letter.
    public int findResourceId(int letterCode){
        // A linear scan returns the first row whose code matches, so code 7 gives R.string.e; any
        // code outside 0 to 34, such as 99 or -1, falls through to R.string.h, the same id as code
        // 0.
        for (int[] rec : letterCodes){
            if (letterCode == rec[1])
                return rec[0];
        }

        return R.string.h;
    }

}
