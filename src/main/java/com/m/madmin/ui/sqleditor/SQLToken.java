/*
 * Pairs a token's text buffer with its number, and toString renders text SELECT with number 3 as
 * SELECT[3].
 */
package com.m.madmin.ui.sqleditor;

public class SQLToken {
    /**
     * The caller's buffer is held by reference, so later edits to it show in this token.
     */
    private StringBuffer tokenString;
    private int tokenNumber;

    SQLToken(StringBuffer tokenString, int tokenNumber) {
        this.tokenString = tokenString;
        this.tokenNumber = tokenNumber;
    }

    public void setTokenString(StringBuffer tokenString) {
        this.tokenString = tokenString;
    }

    public void setTokenNumber(int tokenNumber) {
        this.tokenNumber = tokenNumber;
    }

    public StringBuffer getTokenString() {
        return this.tokenString;
    }

    public int getTokenNumber() {
        return this.tokenNumber;
    }

    public String toString() {
        // Copies the buffer before appending, so the stored token text itself is left unchanged.
        StringBuffer token = new StringBuffer(this.tokenString.toString());
        return token.append('[').append(this.tokenNumber).append(']').toString();
    }
}
