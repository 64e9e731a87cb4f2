/*
 * Keeps a delimiter set, a current string and a cursor. hasMoreTokens and nextElement both skip
 * delimiters first, and nextElement then reads up to the next delimiter, so after each token the
 * cursor rests right after it.
 */
package com.fentania.island.game.io;

/**
 * Splits a string like java.util.StringTokenizer: every character of delimiters separates
 * tokens, and runs of delimiters give no empty tokens, so "1|2||" yields "1" and "2". set points
 * it at a new string, so one instance can be reused without allocating a new tokenizer.
 */
public class ReusableStringTokenizer {

    private final String delimiters;
    private String str;
    /**
     * Index of the next unread character, from 0 up to str.length().
     */
    private int position;

    public ReusableStringTokenizer(String str, String delimiters) {
        this.delimiters = delimiters;
        set(str);
    }

    /**
     * Starts again at the beginning of str, keeping the delimiters.
     */
    public void set(String str) {
        this.str = str;
        position = 0;
    }

    public boolean hasMoreTokens() {
        // Skipping here moves the cursor, so the following nextElement starts directly on the
        // token.
        skipDelimiters();
        return position < str.length();
    }

    /**
     * Callers check hasMoreTokens first; with no token left this returns an empty string.
     */
    public String nextElement() {
        skipDelimiters();
        int start = position;
        // Example: with "|" on "ab|c", the first call stops at index 2 and returns "ab"; the next
        // skips to 3 and returns "c".
        while (position < str.length() && delimiters.indexOf(str.charAt(position)) < 0) {
            position++;
        }
        return str.substring(start, position);
    }

    private void skipDelimiters() {
        while (position < str.length() && delimiters.indexOf(str.charAt(position)) >= 0) {
            position++;
        }
    }
}
