/*
 * Supplies one square TextView per WordHolder to an AbsListView-based grid, and each tile shows
 * that holder's getWord() text. New tiles are inflated once and then reused through convertView.
 * Every bind restarts the tile animation.
 */
package com.brivetra.puzzlewords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetra.puzzlewords.WordHolder;
import com.brivetra.puzzlewords.R;

public class LetterAdapter extends BaseAdapter {

    private Context context;
    private int tileSize;
    private WordHolder[] letters;

    public LetterAdapter(Context c, int tileSize, WordHolder[] letters){
        context = c;
        this.tileSize =tileSize;
        this.letters =letters;
    }

    @Override
    public int getCount() {
        return letters.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TextView letterTv;
        // A reused view already carries the tile-sized layout params from its first inflation, so
        // only new views need them.
        if(convertView == null){

            LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            letterTv = (TextView) inf.inflate(R.layout.char_layout, null);
            // Inflating with a null parent drops the layout's root size attributes, so the square
            // tile size is applied here. AbsListView.LayoutParams is the type a GridView or
            // ListView child expects.
            letterTv.setLayoutParams(new AbsListView.LayoutParams(tileSize, tileSize));
        }
        else{
            letterTv = (TextView)convertView;
        }
        letterTv.setText(letters[position].getWord());

        letterTv.startAnimation(AnimationUtils.loadAnimation(context,R.anim.anm));
        return letterTv;
    }
}
