/*
 * Holds one word string from the constructor and returns it unchanged through getWord.
 */
package com.brivetra.puzzlewords;

public class WordHolder {
    private String word;

    public WordHolder(String arabicWord){
        this.word = arabicWord;
    }

    public String getWord() {
        return word;
    }
}
