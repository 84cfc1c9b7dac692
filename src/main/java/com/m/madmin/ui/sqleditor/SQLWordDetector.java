/*
 * Tells the rule-based scanner where SQL words start and continue. isWordStart also leaves the
 * keyword, PL/SQL keyword, datatype and function entries matching the start character in wordList.
 */
package com.m.madmin.ui.sqleditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.IWordDetector;

public class SQLWordDetector implements IWordDetector, ISQLSyntax {
    /**
     * Holds only the matches from the latest isWordStart call, because each call clears the list
     * first.
     */
    List<String> wordList = new ArrayList<String>();

    public SQLWordDetector() {
    }

    /**
     * Returns TRUE if char is SQL word start.
     */
    public boolean isWordStart(char c) {
        // Lowercases c, then checks the first character of every entry in the four syntax arrays,
        // both as written and uppercased. It returns true if at least one entry matches, and each
        // matching entry is added to wordList.
        boolean isStart = false;
        wordList.clear();

        c = Character.toLowerCase(c);


        for (int i = 0; i < SQL_KEYWORDS.length; i++) {
            if (SQL_KEYWORDS[i].charAt(0) == c
            		|| SQL_KEYWORDS[i].toUpperCase().charAt(0) == c) {
                wordList.add(SQL_KEYWORDS[i]);
                isStart = true;
            }
        }

        for (int i = 0; i < PLSQL_KEYWORDS.length; i++) {
            if (PLSQL_KEYWORDS[i].charAt(0) == c
            		|| PLSQL_KEYWORDS[i].toUpperCase().charAt(0) == c) {
                wordList.add(PLSQL_KEYWORDS[i]);
                isStart = true;
            }
        }


        for (int i = 0; i < DATATYPES.length; i++) {
            if (DATATYPES[i].charAt(0) == c
            		|| DATATYPES[i].toUpperCase().charAt(0) == c) {
                wordList.add(DATATYPES[i]);
                isStart = true;
            }
        }

        for (int i = 0; i < FUNCTIONS.length; i++) {
            if (FUNCTIONS[i].charAt(0) == c
            		|| FUNCTIONS[i].toUpperCase().charAt(0) == c) {
                wordList.add(FUNCTIONS[i]);
                isStart = true;
            }
        }

        return isStart;
    }

    /**
     * Returns TRUE if char is part of an SQL word.
     */
    public boolean isWordPart(char c) {

        // Any character except whitespace, ';', '(', ')' and ',' continues a word, so
        // 'owner.table' or a quoted name scans as one word.
        if (!Character.isWhitespace(c) && c != ';' && c != '(' && c != ')'
                && c != ',') {
            return true;
        }

        return false;
    }
}
