/*
 * Masks Cyrillic words in a text according to a difficulty level. getStrikeThroughString picks
 * words by their position and a per-level stride, then replaces each picked word with dashes of
 * the same length, keeping or dropping its first letter. The level lives in the instance and is
 * changed with toNextLevel, toPreviousLevel or setLevel before each call; lyricText itself is
 * never modified.
 */
package com.obdemex.orator.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricManager {
    private String lyricText = "";
    private Integer level = 0;

    public LyricManager(String text) {
        this.lyricText = text;
    }

    public void toNextLevel(){
        level++;
    }
    public void toPreviousLevel(){
        if (level >= 0)
            level--;
    }


    public String getStrikeThroughString(){

        L.d("lyricText = " + lyricText);
        String strike = "" + lyricText;
        Pattern wordsPattern = Pattern.compile("[А-яЁё]+");
        Matcher matcher = wordsPattern.matcher(lyricText);
        List<String> words = new ArrayList<>();
        List<String> fullWords = new ArrayList<>();
        // Kept as a double: when no stride is set, count % 0.0 is NaN, which never equals 0. So
        // levels below 1 mask nothing, and levels above 9 fully dash every word, where an int zero
        // would throw instead.
        double stride = 0;
        // stride runs over word indices: with 10, the words at 0, 10, 20 and so on
        // are on the stride.
        if (level == 1) {
            stride = 10;
        }

        if (level == 2) {
            stride = 5;
        }

        if (level == 3) {
            stride = 2;
        }

        if (level == 4) {
            stride = 5;
        }

        if (level == 5) {
            stride = 10;
        }

        if (level == 6) {
            stride = 2;
        }

        if (level == 7) {
            stride = 5;
        }

        if (level == 8){
            stride = 10;
        }

        int count=0;
        // Levels 1–3 mask only the words on the stride, keeping their first letters. Levels 4–5
        // mask every word off the stride. Levels 6–8 mask all words, fully dashing those off the
        // stride. Level 9 fully dashes every word.
        while(matcher.find()){
            if (level > 5){
                if (level == 9){
                    fullWords.add(matcher.group());
                } else {
                    if (count%stride != 0) fullWords.add(matcher.group());
                }
                words.add(matcher.group());
            } else
            if (level < 4) {
                if (count%stride == 0) words.add(matcher.group());
            } else {
                if (count % stride != 0) words.add(matcher.group());
            }
            count++;
        }


        for (String word : words){
            L.d("word = " + word);
            int wordSize = word.length()  ;
            char[] letters = word.toCharArray();
            char firstLetter = letters[0];

            String str = "";
            // Matching is by text, so a word fully dashed at one position also loses its first
            // letter wherever else it occurs.
            if (fullWords.contains(word) ){
                str += "-";
            } else {
                str += firstLetter;
            }

            // The dashes fill out the remaining letters, so the mask keeps the word's length, e.g.
            // "слово" becomes "с----".
            for (int i = 0; i < wordSize-1; i++){
                str += "-";
            }

            // The lookarounds restrict the match to whole Cyrillic words, and every occurrence of
            // the text is replaced, not only the one at the counted position.
            strike = strike.replaceAll("(?<![А-яЁё])" + word + "(?![А-яЁё])", str);
        }

        return strike;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
