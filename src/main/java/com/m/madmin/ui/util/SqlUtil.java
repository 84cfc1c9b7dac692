/*
 * Splits SQL editor text into statements with their start line, column and text offsets,
 * classifies a statement by its leading keyword, and turns named ':name' bind variables into JDBC
 * bindings, '?' markers or inline literals. parseTextDetail walks the text one character at a
 * time: generalProcess opens a ParseInfo and grows the statement and current word, verifyToken
 * turns finished words into block flags and a BEGIN/END depth, and addSqlInfo closes a statement
 * into segments. The selectOneStatement methods reparse the text and pick the statement around a
 * caret. Parser state lives in instance fields that getSqlType also reuses through getToken and
 * getNextChar, so calls on one instance must not overlap. The static literal helpers sort
 * variables longest name first and substitute only the occurrences that checkOutCommentArea places
 * outside comments and quotes.
 */
package com.m.madmin.ui.util;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.model.sqlparameter.SQLParameter;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.actions.NewConnectionAction;
import com.m.madmin.ui.sqleditor.variables.VariableInfo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Event;

/**
 * Each public parse method calls reset first, so an instance can be reused for one parse after
 * another; results are returned as new arrays, so clearing segments on the next call leaves
 * earlier results intact.
 */
public class SqlUtil {
	/**
	 * Keywords that verifyToken compares against the upper-cased current word; only whole-word
	 * matches count.
	 */
	private static final String TK_GRANT      = "GRANT";
	private static final String TK_REVOKE     = "REVOKE";
	private static final String TK_DECLARE    = "DECLARE";
	private static final String TK_BEGIN      = "BEGIN";
	private static final String TK_END    	  = "END";	
	private static final String TK_FUNCTION   = "FUNCTION";
	private static final String TK_PROCEDURE  = "PROCEDURE";
	private static final String TK_PACKAGE    = "PACKAGE";
	
	/**
	 * Statements closed by addSqlInfo, in text order; rebuilt by each parseTextDetail call.
	 */
	private List<ParseInfo> segments;
	/**
	 * Characters being parsed; getSqlType points this at its own sql.
	 */
	private char[] text;
	/**
	 * Characters of the current word since the last verifyToken; blanks, ';' and line breaks are
	 * never added, so a word grows until one of those triggers a check.
	 */
	private StringBuffer token;
	/**
	 * Position of the current character; the '/' and '*' cases advance it themselves to consume a
	 * two-character pair, and getNextChar and ungetNextChar move it for getToken.
	 */
	private int index;
	private int caretOffset;
	
	/**
	 * Text of the statement being built, comments included; carriage returns are never added and a
	 * cutting ';' is kept only under the rules in the ';' case.
	 */
	private StringBuffer sqlStatement = null;
	/**
	 * Created by generalProcess at a statement's first kept character and handed to segments by
	 * addSqlInfo.
	 */
	private ParseInfo parseInfo = null;

	/**
	 * True once a statement has its first character; until then blanks and line breaks are not
	 * kept.
	 */
	private boolean startSql = false;
    private boolean inSingleQuotation = false;
    private boolean inMultiLineComment = false;
    private boolean inSingleLineComment= false;
    
	/**
	 * isGrantOrRevoke stops DECLARE, FUNCTION and PROCEDURE after GRANT or REVOKE from opening a
	 * block; the flags below record a stored-code block, a DECLARE, a finished block and a
	 * package, and addSqlInfo clears them all.
	 */
	private boolean isGrantOrRevoke    = false;
	private boolean isPSM              = false;  
	private boolean isDeclare          = false;
	private boolean isPSMEND           = false;
	private boolean isPACKAGE          = false;
	/**
	 * Nesting depth of BEGIN over END; a ';' at depth 0 may cut the statement, one deeper keeps it
	 * open unless isPSMEND is already set.
	 */
	private int beginEndCnt            = 0;
	
	/**
	 * Zero-based line and column of the current character, copied into ParseInfo when a statement
	 * starts.
	 */
	private int line   = 0;
	private int column = 0;
	
	/**
	 * The char value 0xFFFF; peek returns it for positions off either end of the text.
	 */
	private static final char END_OF_INPUT = (char)(-1);
	/**
	 * Returned by getNextChar past the end; getToken treats it as end of text.
	 */
	private static final char NULL         = (char)(0);
		
	/**
	 * One statement found by a parse: zero-based start line and column, start offset and exclusive
	 * end offset into the parsed text, and the statement text, which can be shorter than the
	 * offset span because carriage returns and some ';' are left out. The parser never fills the
	 * exception slot.
	 */
	public class ParseInfo {
		private int startLine = 0;
		private int startColumn = 0;
		private int startCaretOffset = 0;
		private int endCaretOffset = 0;
		private String sql;
		private DataException ex;
				
		public int getStartLine() {
			return startLine;
		}
		
		public int getStartColumn() {
			return startColumn;
		}
		
		public int getStartCaretOffset() {
			return startCaretOffset;
		}
		
		public int getEndCaretOffset() {
			return endCaretOffset;
		}
		
		public String getSql() {
			return sql;
		}

		/**
		 * Wraps the statement as a subquery, e.g. 'select * from t' becomes 'select rowid, a.*
		 * from ( select * from t ) a'.
		 */
		public String getSqlWithRowid() {
			StringBuffer sqlWithRowid = new StringBuffer("select rowid, a.* from ( ");
			sqlWithRowid.append(sql).append(" ) a");
			return sqlWithRowid.toString();			
		}
		
		public DataException getDataException() {
			return ex;
		}
		
		public void setStartLine(int i) {
			startLine = i;
		}
		
		public void setStartColumn(int i) {
			startColumn = i;
		}
		
		public void setStartCaretOffset(int i) {
			startCaretOffset = i;
		}
		
		public void setEndCaretOffset(int i) {
			endCaretOffset = i;
		}
		
		public void setSql(String string) {
			sql = string;
		}
		
		public void setDataException(DataException exception) {
			ex = exception;
		}
		
	}
	
	/**
	 * Clears all parse state; the old segments list is emptied before parseTextDetail replaces it,
	 * which leaves earlier returned arrays untouched since they are copies.
	 */
	private void reset() {
		if (segments != null)
			segments.clear();
		
		text = null;
		token = null;
		index = 0;
		caretOffset = 0;
		
		sqlStatement = null;
		parseInfo = null;
		startSql = false;
		inSingleQuotation = false;
	    inMultiLineComment = false;
	    inSingleLineComment= false;
	    
		isGrantOrRevoke = false;
		isPSM           = false;  
		isPSMEND        = false;
		isDeclare       = false;
		isPACKAGE       = false;
		beginEndCnt     = 0;
			
		line   = 0;
		column = 0;		
	}

	/**
	 * Keeps the current character in both the statement and the current word; the first call for a
	 * statement opens its ParseInfo at the present line, column and index, so a leading comment
	 * counts as the statement's start.
	 */
	private void generalProcess() {
		if (!startSql) {
			startSql = true;
			parseInfo = new ParseInfo();
			parseInfo.setStartLine(line);
			parseInfo.setStartColumn(column);
			parseInfo.setStartCaretOffset(index);
		}
		sqlStatement.append(text[index]);
		column++;
		caretOffset++;		
		token.append(text[index]);
	}
	
	/**
	 * Classifies the finished word and clears it; an empty word changes nothing. Words are
	 * compared whole after upper-casing, so any punctuation glued to a word makes it match
	 * nothing.
	 */
	private void verifyToken() {
		if (0 != token.length()) {
			String curToken = token.toString().toUpperCase();
			if (curToken.equals(TK_GRANT) ||
				curToken.equals(TK_REVOKE) ) {
				// After GRANT or REVOKE, words such as PROCEDURE in 'GRANT EXECUTE ON PROCEDURE p'
				// name objects and open no block; PACKAGE and BEGIN are not guarded this way.
				isGrantOrRevoke = true;
			} else if (curToken.equals(TK_DECLARE)) {
				if (!isGrantOrRevoke) {
					isPSM     = true;
					isDeclare = true;
				}
			} else if (curToken.equals(TK_FUNCTION) ||
					   curToken.equals(TK_PROCEDURE)) {
				if (!isGrantOrRevoke) {
					isPSM = true;
				}
			} else if ( curToken.equals(TK_PACKAGE) ) {
				isPACKAGE = true;
			} else if (curToken.equals(TK_BEGIN)) {
				// BEGIN opens a block as DECLARE does, so an anonymous block waits for its END.
				isPSM = true;
				beginEndCnt ++;
			} else if (curToken.equals(TK_END)) {
				beginEndCnt --;
				// Inside a PSM, the END that brings the count back to 0 marks the block finished,
				// unless the block holds a line opening a FUNCTION or PROCEDURE and BEGIN, FUNCTION
				// or PROCEDURE follows (after blanks and comments): then it closed a subprogram
				// nested in the declarations. In a package any other END is undone, so the count
				// never falls there.
				if (isPSM && (beginEndCnt == 0)) {
					isPSMEND = !(sqlStatement.toString().matches("(?is).*\n\\s*(FUNCTION|PROCEDURE)\\s.*")
							&& String.valueOf(text, index, text.length - index).matches("(?is);?(\\s|--[^\n]*|/\\*.*?\\*/)*(BEGIN|FUNCTION|PROCEDURE)\\b.*"));
				} else if (isPACKAGE) {
					beginEndCnt ++;
				}
			}			
			// A fresh buffer starts the next word.
			token = new StringBuffer();
		}
	}
	
	/**
	 * Closes the statement: stores its text and an end offset one past the current index, appends
	 * it to segments and clears the block flags and depth so the next statement starts unblocked,
	 * while quote and comment flags carry on. An empty statement adds nothing. At end of text
	 * index equals text.length, so a 10-character text gives end offset 11.
	 */
	private void addSqlInfo(){
		if (sqlStatement != null && 
			sqlStatement.length() != 0) {
			parseInfo.setSql(sqlStatement.toString());
			parseInfo.setEndCaretOffset(index + 1);
			segments.add(parseInfo);
			startSql   = false;
			isGrantOrRevoke = false;
			isPSM     = false;
			isPSMEND  = false;
			isPACKAGE = false;
			isDeclare = false;
			beginEndCnt = 0;
			sqlStatement = new StringBuffer();
		}
	}
	
	/**
	 * Out-of-range positions, such as index-1 at the start or index+1 at the end, give
	 * END_OF_INPUT instead of an exception.
	 */
	private char peek(char[] array, int index) {
		return (index >= 0 && index < array.length) ? array[index] : END_OF_INPUT;
	}
	
	private char peekToUpper(char[] array, int index) {
		return (index >= 0 && index < array.length) ? Character.toUpperCase(array[index]) : END_OF_INPUT;
	}

	/**
	 * Splits text where a plain statement's ';' falls outside quotes and comments, where the ';'
	 * after a block's closing END comes, or at a '/' alone at a line start. Each pass handles the
	 * character at index; cases that consume a two-character pair advance index themselves before
	 * the final index++.
	 */
	public ParseInfo[] parseTextDetail(String textString) {
		reset();
		segments     = new ArrayList<ParseInfo>();			
		sqlStatement = new StringBuffer();
		text = textString.toCharArray();
		token = new StringBuffer();
		index = 0;
		

		while (index < text.length) {
			// Looked up once per character; the '/' case refreshes nextChar itself while it skips
			// blanks.
			char nextChar = peek(text, index+1);
			char prevChar = peek(text, index-1);
			switch (text[index]) {
			case '*':
				generalProcess();
				if (nextChar == '/') {
					column++;
					caretOffset++;
					index++;
					generalProcess();
					inMultiLineComment = false;
				}			
				break;
			case '-':
				generalProcess();
				// Two dashes outside quotes and block comments start a line comment that lasts
				// until the next kept line break; both dashes are kept.
				if (!inSingleQuotation && !inMultiLineComment) {
					if (peek(text, index+1) == '-')
						inSingleLineComment = true;
				}				  
				break;
				
			case '/':
				// Inside quotes or comments a '/' is ordinary text.
				if (!inSingleQuotation && !inSingleLineComment && !inMultiLineComment) {
					switch (nextChar) {
					case '*':
						generalProcess();
						column++;
						caretOffset++;
						index++;
						
						inMultiLineComment = true;
						generalProcess();
						break;
					case END_OF_INPUT:
					case ' ':
					case '\r':
					case '\n':
						// a slash alone on its line terminates the statement
						if (prevChar == '\r' || prevChar == '\n' || prevChar == END_OF_INPUT) {
							// For 'select 1\n/\nselect 2' the '/' at index 9 closes 'select 1\n'
							// with end offset 10; the loop below steps over the '\n' at 10, so the
							// next statement starts at 11.
							addSqlInfo();
							// Following spaces and line breaks are skipped without being kept, so
							// they start no statement; tabs are not skipped.
							while ( true ) {
								if ( nextChar == '\r' || nextChar == '\n' || nextChar == ' ' ) {
									column++;
									caretOffset++;
									index++;
									nextChar = peek(text, index+1);
									continue;
								} else {
									break;
								}
							}
							
						} else {
							// A '/' after other text on its line, as in 'a /\n', stays text.
							generalProcess();
						}
						break;
					// A '/' before any other character, as in 'a/b', is kept as a division sign.
					default:
						generalProcess();
						break;
					}	
				} else {
					generalProcess();
				}
				column++;
				caretOffset++;
				break;	
				
			case ' ':
			case '\t':
				// Blanks are kept only once a statement has started, so leading blanks never open
				// one. Outside quotes and comments they end the current token. Inside a PSM, words
				// are checked only at line breaks and semicolons, and a blank ends only a BEGIN
				// (so "begin null; end;" counts its BEGIN, while END IF stays one word).
				if (startSql) {
					sqlStatement.append(text[index]);
				}
				column++;
				caretOffset++;	
				if (!inSingleQuotation && !inSingleLineComment && !inMultiLineComment
						&& (!isPSM || token.toString().equalsIgnoreCase(TK_BEGIN))) {
					verifyToken();
				}								
				break;
				
			// Carriage returns are dropped from the statement and from line and column counts, but
			// offsets come from index, so a CRLF text gives statement text one character shorter
			// per line break than its offset span.
			case '\r':
				break;
				
			// A line break is kept once a statement has started and ends a line comment.
			case '\n':
				if (startSql) {
					sqlStatement.append(text[index]);
					inSingleLineComment = false;
				}
				line++;
				column = 0;
				caretOffset++;
				verifyToken();
				break;
				
				
			case ';':
				if (!inSingleQuotation && !inSingleLineComment && !inMultiLineComment) {
					if (beginEndCnt == 0) {
						if (peekToUpper(text, index+1) == '\n' || peekToUpper(text, index+1) == '\r') {
							// At depth 0 a ';' directly followed by a line break is kept in the
							// text. The exceptions are a statement that is exactly COMMIT in any
							// case, or one that begins, after any comments, with EXEC or EXECUTE,
							// or with the word ROLLBACK or SAVEPOINT, in any case. At depth 0 a
							// ';' followed by anything else is dropped unless a block flag is set.
							if (startSql && !sqlStatement.toString().toUpperCase().equals("COMMIT") &&
								!skipLeadingComments(sqlStatement.toString()).toUpperCase().startsWith("EXECUTE") &&	
								!skipLeadingComments(sqlStatement.toString()).toUpperCase().startsWith("EXEC") &&
								!skipLeadingComments(sqlStatement.toString()).matches("(?is)(ROLLBACK|SAVEPOINT)\\b.*")) {
								sqlStatement.append(text[index]);
							}
						}
					}
					// Inside a block each ';' is kept once: the endsWith test stops a second copy
					// when the depth-0 branch above already appended it.
					if ((beginEndCnt != 0) || (isPSM) || (isPACKAGE)) {
						if (!sqlStatement.toString().endsWith(";"))
							sqlStatement.append(text[index]);
					}
					// A ';' ends the pending token, so "END;" brings the BEGIN/END count up to date
					// before the cut check below, also after a ';' on the same line.
					verifyToken();
										
					// The statement is cut here unless a block is still open. A DECLARE block or a
					// CREATE of a stored unit at depth 0 waits for the END that brings the count
					// back to 0 or for a '/'; a package waits for the '/'. DROP and the like cut.
					// Comments before the CREATE don't count.
					if (!(isPSM || isPACKAGE) || (isPSMEND && !isPACKAGE) || ((beginEndCnt == 0) && (!isDeclare)
							&& !skipLeadingComments(sqlStatement.toString()).toUpperCase().startsWith("CREATE"))) {
						// For 'begin\n  null;\nend;' the first ';' is at depth 1 and is kept; at
						// the second, verifyToken takes END to depth 0 and, with no FUNCTION or
						// PROCEDURE line, sets isPSMEND, so the whole block becomes one statement
						// ending in 'end;'.
						addSqlInfo();
					}

				} else {
					// A ';' inside a quote or comment is text and never cuts.
					sqlStatement.append(text[index]);	
				}
				column++;
				caretOffset++;
				break;
				
			// A quote outside comments opens a string and the next quote closes it, so the doubled
			// quote in 'it''s' closes and reopens and the string stays open until its real end.
			case '\'':					
				generalProcess();
				if (!inSingleQuotation && !inSingleLineComment && !inMultiLineComment) {
					inSingleQuotation   = true;
				} else {
					if (inSingleQuotation) 
						inSingleQuotation = false;
				}
				break;
			default:
				generalProcess();
				break;
			}
			
			index++;
		}
		
		// Leftover text after the last cut becomes a statement unless it is blank or only
		// comments.
		if (startSql && !isComment(sqlStatement.toString())) {				
			addSqlInfo();
		}
		
		// Only statements with non-blank text are returned.
		List<ParseInfo> result = new ArrayList<ParseInfo> (); 
		for (ParseInfo pi : segments) {
			if (pi.getSql().trim().length() != 0) {
				result.add(pi);
			}
		}
		return result.toArray(new ParseInfo[] {}); 		
	}

	/**
	 * Splits on line breaks (StringTokenizer drops empty lines), drops lines that start with '--'
	 * and cuts the others at their first '--' unless a quote stands right before it; e.g. 'a --
	 * x\n--y\nb' gives 'a \nb'.
	 */
	StringBuffer removeSingleLineComment( StringBuffer sql ) {
		StringBuffer result = new StringBuffer();
		StringTokenizer token = new StringTokenizer(sql.toString(), "\n");
		
		while (token.hasMoreTokens()) {
			String line = token.nextToken();
			int index = line.indexOf("--");
			if (index == 0) {
				continue;
			} else {
				if (index >= 0 && (index > 0 && line.charAt(index - 1) != '\'')) {
					result.append(line.substring(0, index));
				} else {
					result.append(line);	
				}
			}
			if (token.hasMoreTokens()) {
				result.append("\n");
			}
		}		
		return result;
	}

	// sql from its first word on: the blanks and the -- and /* */ comments before it left out
	public static String skipLeadingComments(String sql) {
		return sql.replaceFirst("^(?:\\s*+(?>--[^\n]*+|/\\*(?s:.*?)\\*/))*+\\s*+", "");
	}

	private boolean isComment(String sql) {
		String sqlText = sql.trim();
		if (sqlText.length() == 0 || sqlText.equals("")) {
			return true;			
		} else if (sqlText.startsWith("/*") && sqlText.endsWith("*/")) {
			return true;
		} else if (sqlText.startsWith("--")) {
			return skipLeadingComments(sqlText).length() == 0;
		} else {
			return false;
		}
	}
	
	/**
	 * A simpler split: every ';' outside quotes and comments cuts and is not kept, with no '/'
	 * terminator and no BEGIN/END counting. Once a word such as BEGIN sets isPSM, words are no
	 * longer checked and no ';' cuts, so the rest of the text is one statement: 'select 1; begin
	 * x; end; select 2;' gives 'select 1' and 'begin x; end; select 2;'. Blank and comment-only
	 * pieces are not filtered out.
	 */
	public ParseInfo[] parseTextDetail(String textString, String schemaName) {
		reset();
		segments     = new ArrayList<ParseInfo>();			
		sqlStatement = new StringBuffer();
		text = textString.toCharArray();
		token = new StringBuffer();
		index = 0;

		while (index < text.length) {
			switch (text[index]) {
			case '*':
				generalProcess();
				// Neither character pair is consumed ahead here; only the flag changes, and the
				// next character is handled on its own pass.
				if ( (index + 1) < text.length  && text[index + 1] == '/') {
					inMultiLineComment = false;
				}
				
				break;
			case '-':
				generalProcess();
				if (!inSingleQuotation && !inMultiLineComment && (index + 1) < text.length  && text[index + 1] == '-') {
					inSingleLineComment = true;
				}
				break;
				
			case '/':					
				generalProcess();
				if ((index + 1) < text.length && text[index + 1] == '*') {
					inMultiLineComment = true;
				}				
				break;
								
			case ' ':
			case '\t':
				if (startSql) {
					sqlStatement.append(text[index]);
				}
				column++;
				caretOffset++;	
				if (!inSingleQuotation && !inSingleLineComment && !inMultiLineComment && !isPSM) {
					verifyToken();
				}								
				break;
				
			case '\r':
				break;
				
			case '\n':
				if (startSql) {
					sqlStatement.append(text[index]);
					inSingleLineComment = false;
				}
				line++;
				column = 0;
				caretOffset++;
				
				if (!inSingleQuotation && !inSingleLineComment && !inMultiLineComment && !isPSM) {
					verifyToken();
				}
				break;
				
			case ';':
				if (!inSingleQuotation && !inSingleLineComment && !inMultiLineComment && !isPSM) {
					addSqlInfo();
				} else {
					sqlStatement.append(text[index]);	
				}
				column++;
				caretOffset++;
				break;
					
			case '\'':					
				generalProcess();
				
				if (!inSingleQuotation && !inSingleLineComment && !inMultiLineComment) {
					inSingleQuotation   = true;
				} else if (inSingleQuotation) {
					inSingleQuotation = false;
				}
				break;				
				
			default:
				generalProcess();
				break;
			}
			
			index++;
		}
		
		if (startSql) {				
			addSqlInfo();
		}
		return segments.toArray(new ParseInfo[] {});
	}
	
	/**
	 * A new instance per call keeps the parse fields of separate calls apart; returns only the
	 * statement texts from the first parser.
	 */
	public static String[] parseText(String textString) {
		List<String> result = new ArrayList<String>();
		SqlUtil util = new SqlUtil();
		ParseInfo[] infos = util.parseTextDetail(textString);
		for (ParseInfo inf : infos) {
			result.add(inf.getSql());
		}
		return result.toArray(new String[] {});
	}
	
	/**
	 * Reparses text and returns {start, end} of the statement whose offsets hold the caret, both
	 * ends inclusive; a caret in a gap selects the statement before it, one before the first
	 * statement selects the first, and with no statements the result is {1, 1}. With statements at
	 * 0..9 and 12..20, caret 10 gives {0, 9}.
	 */
	public int[] selectOneStatement(String text, int caretOffset) {
		ParseInfo[] parseInfos = parseTextDetail(text);
		int selectedIndex = -1;
		int []caretOffsets = new int[2];
		caretOffsets[0] = 1;
		caretOffsets[1] = 1;

		for (int index = 0; index < parseInfos.length; index++) {
			int startCaretOffset = parseInfos[index].getStartCaretOffset();
			int endCaretOffset = parseInfos[index].getEndCaretOffset();

			if (caretOffset >= startCaretOffset && caretOffset <= endCaretOffset) {
				selectedIndex = index;
				break;
			} else if (caretOffset >= endCaretOffset) {
				selectedIndex = index;
			} else if (caretOffset < endCaretOffset) {
				if (selectedIndex == -1) {
					selectedIndex = index;
				}
				break;
			}
		}

		if (selectedIndex > -1) {
			caretOffsets[0] = parseInfos[selectedIndex].getStartCaretOffset();
			caretOffsets[1] = parseInfos[selectedIndex].getEndCaretOffset();					
		}
		return caretOffsets;
	}

	/**
	 * Same search, but a caret in a gap selects the statement after it: with statements at 0..9
	 * and 12..20, caret 10 gives {12, 20}.
	 */
	public int[] selectNextOneStatement(String text, int caretOffset) {
		ParseInfo[] parseInfos = parseTextDetail(text);
		int selectedIndex = -1;
		int []caretOffsets = new int[2];
		caretOffsets[0] = 1;
		caretOffsets[1] = 1;
		
		for (int index = 0; index < parseInfos.length; index++) {
			int startCaretOffset = parseInfos[index].getStartCaretOffset();
			int endCaretOffset = parseInfos[index].getEndCaretOffset();

			if (caretOffset >= startCaretOffset && caretOffset <= endCaretOffset) {
				selectedIndex = index ;
				break;
			} else if (caretOffset >= endCaretOffset) {
				selectedIndex = index;
			} else if (caretOffset < endCaretOffset) {
				selectedIndex = index;
				break;
			}
		}

		if (selectedIndex > -1) {
			caretOffsets[0] = parseInfos[selectedIndex].getStartCaretOffset();
			caretOffsets[1] = parseInfos[selectedIndex].getEndCaretOffset();					
		}
		return caretOffsets;		
	}
	
	/**
	 * Codes returned by getSqlType. DML_OTHER and DDL only start their keyword branches and are
	 * never returned, since each keyword reaching those branches gets its own code.
	 */
	public static final int UNKNOWN_STMT	= 0;
	public static final int DML_SELECT		= 1;
	public static final int DML_UPDATE		= 2;		
	public static final int DML_INSERT		= 10;		
	public static final int DML_DELETE		= 11;		
	public static final int DML_CALL		= 3;	
	public static final int DML_OTHER		= 4;
	public static final int EXPLAIN_DML     = 40;
	public static final int DML_LOCK        = 41;
	public static final int DML_MERGE       = 22;	
	public static final int BEGIN_DML       = 43;	
	public static final int DECLARE_DML     = 44;	
		
	public static final int DESC_STMT		= 5;
	
	public static final int DDL				= 6;
	public static final int CREATE_DDL      = 60;
	public static final int ALTER_DDL       = 61;
	public static final int DROP_DDL        = 62;
	public static final int COMMENT_DDL     = 63;
	public static final int GRANT_DDL       = 64;
	public static final int RENAME_DDL      = 65;
	public static final int REVOKE_DDL      = 66;
	public static final int TRUNCATE_DDL    = 67;
	public static final int AUDIT_DDL       = 68;
	public static final int NOAUDIT_DDL     = 69;	
	public static final int ASSOCIATE_DDL   = 610;
	public static final int DISASSOCIATE_DDL= 611;
	public static final int FLASHBACK_DDL   = 612;
	public static final int PURGE_DDL       = 613;
	
	public static final int TRAN_STMT		= 7;
	
	public static final int ALTER_SESS		= 8;
	public static final int ALTER_SYSTEM    = 9;
	

	/**
	 * States of getToken's scanner: 1 after '/', 2 inside a block comment, 3 after '*' in one, 4
	 * after '-', 5 inside a line comment, 6 inside a quoted string.
	 */
	private final static int STATE_START = 0;
	private final static int STATE_1 = 1;
	private final static int STATE_2 = 2;
	private final static int STATE_3 = 3;
	private final static int STATE_4 = 4;
	private final static int STATE_5 = 5;
	private final static int STATE_6 = 6;
	private final static int STATE_DONE = 10;

	/**
	 * Static, so shared by every instance, while getSqlType locks only its own instance.
	 */
	private static int state = STATE_START;
	private static char chr = 0;

	/**
	 * Classifies sql by its first upper-cased token after one optional '(', skipping comments and
	 * whitespace before it. Overwrites text, index and token, the same fields the parser uses.
	 * Blank sql gives an empty token and UNKNOWN_STMT.
	 */
	public synchronized int getSqlType(String sql) {
		text = sql.toCharArray();
		index = 0;	
		String curToken = getToken();
		if (curToken.equals("(")) 
			curToken = getToken();

		// A token ends only at whitespace, a parenthesis or end of text, so 'select* from t'
		// yields SELECT* and needs its own check.
		if (curToken.equals("SELECT") || curToken.equals("SELECT*") 
				|| curToken.equals("WITH") ) {
			return DML_SELECT;
			
		} else if (curToken.equals("INSERT")) {
			return DML_INSERT;
			
		} else if (curToken.equals("DELETE")) {
			return DML_DELETE;
			
		} else if (curToken.equals("UPDATE")) {
			return DML_UPDATE;
			
		} else if (curToken.equals("MERGE")) {
			return DML_MERGE;
			
		} else if (curToken.equals("CALL") || curToken.equals("EXEC") || curToken.equals("EXECUTE")) {
			return DML_CALL;
			
		} else if (curToken.equals("EXPLAIN") || curToken.equals("LOCK") ||
				   curToken.equals("BEGIN")   || curToken.equals("DECLARE")) {
			int dml_detail = DML_OTHER;
			if (curToken.equals("EXPLAIN")) {
				dml_detail = EXPLAIN_DML;
			} else if (curToken.equals("LOCK")) {
				dml_detail = DML_LOCK;
			} else if (curToken.equals("BEGIN")) {
				dml_detail = BEGIN_DML;
			} else if (curToken.equals("DECLARE")) {
				dml_detail = DECLARE_DML;
			}
			return dml_detail;
			
		} else if (curToken.equals("DESC") || curToken.equals("DESCRIBE")) {
			return DESC_STMT;
			
		} else if (curToken.equals("CREATE") || curToken.equals("DROP") || 
				   curToken.equals("COMMENT")|| curToken.equals("GRANT") || 
				   curToken.equals("RENAME") || curToken.equals("REVOKE") ||
				   curToken.equals("TRUNCATE") || curToken.equals("AUDIT") ||
				   curToken.equals("NOAUDIT") || curToken.equals("ASSOCIATE") ||
				   curToken.equals("DISASSOCIATE") || curToken.equals("FLASHBACK") ||
				   curToken.equals("PURGE")) {
			int ddl_detail = DDL;
			if (curToken.equals("CREATE")) {
				ddl_detail = CREATE_DDL;
			} else if (curToken.equals("DROP")) {
				ddl_detail = DROP_DDL;
			} else if (curToken.equals("COMMENT")) {
				ddl_detail = COMMENT_DDL;
			} else if (curToken.equals("GRANT")) {
				ddl_detail = GRANT_DDL;
			} else if (curToken.equals("RENAME")) {
				ddl_detail = RENAME_DDL;
			} else if (curToken.equals("REVOKE")) {
				ddl_detail = REVOKE_DDL;
			} else if (curToken.equals("TRUNCATE")) {
				ddl_detail = TRUNCATE_DDL;
			} else if (curToken.equals("AUDIT")) {
				ddl_detail = AUDIT_DDL;
			} else if (curToken.equals("NOAUDIT")) {
				ddl_detail = NOAUDIT_DDL;
			} else if (curToken.equals("ASSOCIATE")) {
				ddl_detail = ASSOCIATE_DDL;
			} else if (curToken.equals("DISASSOCIATE")) {
				ddl_detail = DISASSOCIATE_DDL;
			} else if (curToken.equals("FLASHBACK")) {
				ddl_detail = FLASHBACK_DDL;
			} else if (curToken.equals("PURGE")) {
				ddl_detail = PURGE_DDL;
			}
			return ddl_detail;
			
		} else if (curToken.equals("ALTER" )) {
			// The second word decides: ALTER SESSION and ALTER SYSTEM get their own codes, any
			// other ALTER is ALTER_DDL.
			curToken = getToken();
			if (curToken.equals("SESSION")) 
				return ALTER_SESS;
			else if (curToken.equals("SYSTEM"))
				return ALTER_SYSTEM;
			else 
				return ALTER_DDL;
			
		} else if (curToken.equals("COMMIT") || curToken.equals("ROLLBACK") || 
				   curToken.equals("SAVEPOINT"))  {
			return TRAN_STMT;
			
		} else if (curToken.equals("SET") ){
			// SET ROLE counts as a session change; any other SET is unknown.
			curToken = getToken();
			if (curToken.equals("ROLE")) {
				return ALTER_SESS;
			}
		}
		return UNKNOWN_STMT;
	}

	// Reads the next upper-cased token, skipping whitespace and comments
	private String getToken() {
		state = STATE_START;
		token = new StringBuffer(32);
		
		while (state != STATE_DONE) {
			// Each character read is appended at the end of the pass unless a state clears save.
			boolean save = true;
			chr = getNextChar();
			switch (state) {
			
			case STATE_START:
				switch (chr) {
				// A quote switches to STATE_6, which keeps every character up to the closing
				// quote, blanks included, in the token.
				case '\'':
					save = true;
					state = STATE_6;
					break;
					
				// The '/' is kept for now; STATE_1 removes it if a '*' follows.
				case '/':
					state = STATE_1;
					break;
					
				// The '-' is kept for now; STATE_4 removes it if a second '-' follows.
				case '-':
					state = STATE_4;
					break;
					
				// A parenthesis ends a word and is pushed back to become the next token alone;
				// with no word yet it is the token itself, so '(select' gives '(' then SELECT.
				case '(':
				case ')':	
					if (token.length() > 0) {
					    state = STATE_DONE;
					    save = false;
					    ungetNextChar();
					} else {
						state = STATE_DONE;
						save  = true;
					}
					break;
					
					
				// End of text: the token is whatever has been collected.
				case NULL:
					state = STATE_DONE;
					save = false;
					break;

				// Whitespace before a word is skipped; after one it ends the token.
				case '\n':
				case '\t':
				case '\r':
				case ' ':
					if (token.length() > 0) 
						state = STATE_DONE;
					save = false;
					break;

				default:
					break;
				}
				break;			

			// The character after '/' decides: '*' starts a comment, a parenthesis ends the token
			// before it, anything else is kept and scanning goes on.
			case STATE_1:
				switch (chr) {					
				case '*':
					state = STATE_2;
					save = false;
					token.delete(token.length()-1, token.length() );
					break;
					
				case '(':
				case ')':
					state = STATE_DONE;
					save = false;
					ungetNextChar();
					break;					
				default:
					state = STATE_START;
					break;
				}
				break;
				
			// Comment text is dropped; a '*' may begin the close.
			case STATE_2: {
				switch (chr) {
				case '*':
					state = STATE_3;
					save = false;
					break;					
				default:
					save = false;
					break;
				}				
				break;
			}
			
			// A '/' after '*' closes the comment; further stars keep waiting for it.
			case STATE_3: 
				switch (chr) {
				case '/':
					state = STATE_START;
					save = false;
					break;	
					
				case '*':
					save = false;
					break;
					
				default:
					state = STATE_2;
					save = false;
					break;
				}
				
				break;
				
			case STATE_4:
				switch (chr) {
				case '-':
					state = STATE_5;
					save = false;
					token.delete(token.length()-1, token.length() );	
					break;					
				case '(':
				case ')':	
					state = STATE_DONE;
					save  = false;
					ungetNextChar();
					break;					
				default:
					state = STATE_START;
					break;
				}
				
				break;
			case STATE_5: {
				switch (chr) {
				// The line break ends the comment and is pushed back so STATE_START handles it as
				// whitespace.
				case '\n':
				case '\r':	
					state = STATE_START;
					ungetNextChar();
					save = false;
					break;
				default:
					save = false;
					break;
				}
				
				break;
			}

			case STATE_6:
				switch (chr) {	
				case '\'':
					state = STATE_START;
			    	break;
				}
			}
			if (save)
				token.append(chr);

			// A 0 from getNextChar stops the loop in every state, so an unclosed comment or string
			// still ends the token.
			if (chr == 0)
				break;
		}
		
		return token.substring(0, token.length()).toUpperCase();
	}

	/**
	 * Steps back so the last character is read again by the next getNextChar.
	 */
	private void ungetNextChar() {
		index--;
	}

	/**
	 * Returns 0 past the end; a NUL inside the text looks the same to getToken.
	 */
	private char getNextChar() {
        if ( index < text.length)
            return text[index++];
        else
            return 0;
    }

	
	/**
	 * Logs the statement at info level and each variable at debug level as index, name, direction,
	 * type and value; a variable with no entry in values logs as '\t1:id(, )=<NULL>'.
	 */
	public static void logSQL( String sql, List<VariableInfo> vars, HashMap<String, SQLParameter> values ) {
		Logger.info(sql);
		for (final VariableInfo vi : vars) {
			final SQLParameter param = values.get(vi.getVariableName());
			Logger.debug(String.format("\t%d:%s(%s, %s)=%s",vi.getIndex(), vi.getVariableName(), 
					(param==null)?"":param.getInOutString(), (param==null)?"":param.getDataTypeString(),
					(param==null)?"<NULL>":param.toString()));
		}
	}
	
	/**
	 * Prepares sqlText as a scroll-insensitive, read-only statement on the database's connection
	 * and binds each listed variable at its own getIndex position, not its list position.
	 */
	public static PreparedStatement prepareStatementAndBindVariables(IDatabase database, String sqlText, List<VariableInfo> list,
    		HashMap<String, SQLParameter> values2, String originalSql) throws DataException, SQLException {
		Connection conn = null;
		PreparedStatement pstmt = null; 

		conn = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
		pstmt = conn.prepareStatement(sqlText, ResultSet.TYPE_SCROLL_INSENSITIVE,
				  ResultSet.CONCUR_READ_ONLY);
		
		for (int i = 0; i < list.size(); i++) {
			VariableInfo info = list.get(i);
			int index         = info.getIndex();
			String key        = info.getVariableName();
			info.getOperator();
			
			SQLParameter value = values2.get(key);				
			// Binding stops at the first variable with no entry in values2; the statement is
			// returned with later variables unbound.
			if (value == null) {
				return pstmt;	
			} else {
				// A null value swaps in a statement prepared from originalSql; later variables in
				// the loop are bound to that new statement at the same indexes.
				if (value.getValue() == null) {
					pstmt = conn.prepareStatement(originalSql, ResultSet.TYPE_SCROLL_INSENSITIVE,
							ResultSet.CONCUR_READ_ONLY);
				} else {
					// Types not listed here leave the variable unbound. NCHAR and CHAR bind the
					// padded value; DATE and TIMESTAMP are bound as their string form.
					switch (value.getDataType()) {
					case Types.NCHAR:
						DbUtil.setNString(pstmt, index, value.getPaddingValue());
						break;
					case Types.NVARCHAR:
						DbUtil.setNString(pstmt, index, (String)value.getValue());
						break;
					case Types.CHAR:
						pstmt.setString(index, value.getPaddingValue());
						break;
					case Types.NUMERIC:
					case Types.DECIMAL:
						// BigDecimal here and parseInt below throw NumberFormatException on
						// non-numeric text, which leaves this method uncaught.
						BigDecimal tempValue = new BigDecimal(value.getValue().toString());
						pstmt.setBigDecimal(index, tempValue);
						break;
					case Types.INTEGER:
						pstmt.setInt(index, Integer.parseInt(value.getValue().toString()));
						break;
					case Types.VARCHAR:
						pstmt.setString(index, value.getValue().toString());
						break;					
					case Types.DATE:
					case Types.TIMESTAMP:
						pstmt.setString(index, value.getValue().toString());
						break;
					}
				}
			}		
		}
		return pstmt;
	}
	

	/**
	 * Returns sqlText with each ':name' outside comments and quotes replaced by its value as SQL
	 * text: NULL for a null value or Types.NULL, numbers as they stand, other listed types in
	 * single quotes with inner quotes doubled, so O'Brien becomes 'O''Brien'. Any exception, such
	 * as a variable missing from values or a numeric value that is not a String, prints its trace
	 * and returns the unchanged sqlText rather than a partial result.
	 */
	public static String makeLiteralSQL(String sqlText, List<VariableInfo> list, HashMap<String, SQLParameter> values) {
		String literalSQL = new String(sqlText);
		
		if (list.size() == 0) {
			return literalSQL;	
		}
		
		// A copy is sorted, so the caller's list keeps its order.
		final List<VariableInfo> varlist = new ArrayList<VariableInfo>(list);
		
		// longest names first, so ":ab" is replaced before ":a"
		Collections.sort(varlist, new Comparator<VariableInfo>() {
	        public int compare(VariableInfo obj1, VariableInfo obj2) {
	        	return obj2.getVariableName().length() - obj1.getVariableName().length();
	        }
		});
		
		try {
		for (int i = 0; i < varlist.size(); i++) {
			VariableInfo info = varlist.get(i);
			String key        = info.getVariableName();		
			SQLParameter value = values.get(key);
			
			String var =  ":" + key;
			String val = null;

			if (value.getValue() == null) {
				val = "NULL";
			} else {
			
				switch (value.getDataType()) {
				case Types.NCHAR:
					val = "\'"+value.getPaddingValue().replaceAll("\'","\'\'")+"\'";
					break;
				case Types.NVARCHAR:
					val = "\'"+value.getValue().toString().replaceAll("\'","\'\'")+"\'";
					break;
				case Types.DATE:
				case Types.TIMESTAMP:
					val = "\'"+value.getValue().toString().replaceAll("\'","\'\'")+"\'";
					break;
				case Types.NULL:
					val = "NULL";
					break;	
				case Types.CHAR:
					val = "\'"+value.getPaddingValue().replaceAll("\'","\'\'")+"\'";
					break;
				case Types.NUMERIC:
				case Types.DECIMAL:
				case Types.INTEGER:
					val = (String)value.getValue();
					break;
				case Types.VARCHAR:
					val = "\'"+value.getValue().toString().replaceAll("\'","\'\'")+"\'";
					break;					
				default:
					break;
				}
			}	
			literalSQL = replaceBindWithLiteral( literalSQL, var, val );	
		}
		
		return literalSQL;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sqlText;
	}
	

	/**
	 * Turns each ':name' outside comments and quotes into a JDBC '?' marker, longest names first
	 * as in makeLiteralSQL; the markers then follow text order, not list order.
	 */
	public static String makeCallableSQL(String sqlText, List<VariableInfo> list, HashMap<String, SQLParameter> values) {
		String literalSQL = new String(sqlText);
		
		if (list.size() == 0) {
			return literalSQL;	
		}
		
		final List<VariableInfo> varlist = new ArrayList<VariableInfo>(list);
		
		Collections.sort(varlist, new Comparator<VariableInfo>() {
	        public int compare(VariableInfo obj1, VariableInfo obj2) {
	        	return obj2.getVariableName().length() - obj1.getVariableName().length();
	        }
		});
		
		try {
		for (int i = 0; i < varlist.size(); i++) {
			VariableInfo info = varlist.get(i);
			String key        = info.getVariableName();		
			
			String var =  ":" + key;
			String val = "?";
			literalSQL = replaceBindWithLiteral( literalSQL, var, val );	
		}
		
		return literalSQL;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sqlText;
	}

	
	/**
	 * Copies literalSQL, putting val in place of each occurrence of var that lies outside comments
	 * and quotes and keeping the others. For 'select :a, ':a' from t' with ':a' and '1' the
	 * offsets are 7 and 12; 12 lies in the quote area 11..15, so the result is 'select 1, ':a'
	 * from t'.
	 */
	private static String replaceBindWithLiteral( String literalSQL, String var, String val ) {
		StringBuffer result = new StringBuffer();
		int startOffset = 0;

		// Matching is by plain substring, so ':a' also finds the start of ':ab'; callers replace
		// longer names first for that reason.
		Integer[] offsets = getBindVariableOffsets( literalSQL, var );
		for (int i = 0; i < offsets.length; i++) {

			if ( checkOutCommentArea( literalSQL, offsets[i].intValue() ) ) {
				result.append(literalSQL.substring(startOffset, offsets[i].intValue())).append(val);
			} else {
				result.append(literalSQL.substring(startOffset, offsets[i].intValue() + var.length()));
			}
			
			startOffset = offsets[i].intValue() + var.length();		
		}
		result.append(literalSQL.substring(startOffset, literalSQL.length()));
		
		return result.toString();
	}
	
	/**
	 * Start offsets of non-overlapping occurrences in ascending order; the search resumes after
	 * each match.
	 */
	private static Integer[] getBindVariableOffsets(String literalSQL, String var){
        int     offset = 0;
        ArrayList<Integer> resultOffsets = new ArrayList<Integer>();

        while( (offset = literalSQL.indexOf(var, offset)) != -1 ) {
            resultOffsets.add( new Integer( offset ) );
            offset += var.length();
        }
        return resultOffsets.toArray(new Integer[]{});
    }	

	// true if the offset lies outside comments and string literals
	private static boolean checkOutCommentArea(String sql, int offset) {
		boolean inMultiComment = false;
        boolean inSingleComment= false;
        boolean inSingleQuotation        = false;

        int multiLineCommentStartEnd[];
        int singleLineCommentStartEnd[];
        int singleQuotationStartEnd[];

        multiLineCommentStartEnd    = getMultiLineCommentArea( sql, 0 );
        singleLineCommentStartEnd   = getSingleLineCommentArea( sql, 0 );
        singleQuotationStartEnd     = getSingleQuotationArea( sql, 0 );
        
        while ( multiLineCommentStartEnd[0] != -1 || singleLineCommentStartEnd[0] != -1 || singleQuotationStartEnd[0] != -1 ) {
            if (multiLineCommentStartEnd[0] != -1) {
                if ( offset >= multiLineCommentStartEnd[0] && offset < multiLineCommentStartEnd[1] )
                    inMultiComment |= true;
                else
                	inMultiComment |= false;

                multiLineCommentStartEnd = getMultiLineCommentArea(sql, multiLineCommentStartEnd[1]);
            }
            
            if (singleLineCommentStartEnd[0] != -1) {
                if ( offset >= singleLineCommentStartEnd[0] && offset < singleLineCommentStartEnd[1] )
                	inSingleComment |= true;
                else
                	inSingleComment |= false;
                
                singleLineCommentStartEnd = getSingleLineCommentArea( sql, singleLineCommentStartEnd[1] );
            }

            if (singleQuotationStartEnd[0] != -1) {
                if ( offset >= singleQuotationStartEnd[0] && offset < singleQuotationStartEnd[1] )
                	inSingleQuotation |= true;
                else
                	inSingleQuotation |= false;
                
                singleQuotationStartEnd = getSingleQuotationArea( sql, singleQuotationStartEnd[1] );
            }
        }
        return (inMultiComment || inSingleComment || inSingleQuotation)?false:true;
	}

	/**
	 * Returns {start, end} from the first quote at or after startOffset through its closing quote,
	 * end exclusive, or to the text end when unclosed; start is -1 when none is left. A doubled
	 * quote splits a literal into adjacent areas: in 'it''s' they are 0..4 and 4..7, which
	 * together cover it.
	 */
	private static int[] getSingleQuotationArea( String text, int startOffset ) {
		int[] singleQuotationStartEndOffset = new int[2]; 
		
		try {
			singleQuotationStartEndOffset[0] = text.indexOf( "'", startOffset);
			singleQuotationStartEndOffset[1] = (text.indexOf("'", singleQuotationStartEndOffset[0] + 1) == -1)
											   ? text.length() : text.indexOf("'", singleQuotationStartEndOffset[0] + 1) + 1;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return singleQuotationStartEndOffset;
	}

	/**
	 * Area of a '--' comment from its dashes through the following line break, end exclusive;
	 * without a line break the end is the length minus one.
	 */
	private static int[] getSingleLineCommentArea( String text, int startOffset ) {
		int[] singleLineCommentStartEndOffset = new int[2]; 
		
		try {
			singleLineCommentStartEndOffset[0] = text.indexOf( "--", startOffset);
			singleLineCommentStartEndOffset[1] = (text.indexOf("\n", singleLineCommentStartEndOffset[0] + 2) == -1)
												 ? text.length()-1 : text.indexOf("\n", singleLineCommentStartEndOffset[0] + 2) + 1;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return singleLineCommentStartEndOffset;
	}

	private static int[] getMultiLineCommentArea( String text, int startOffset ) {
		int[] multiLineCommentStartEndOffset = new int[2]; 
		
		try {
			multiLineCommentStartEndOffset[0] = text.indexOf("/*", startOffset);
			multiLineCommentStartEndOffset[1] = (text.indexOf("*/", multiLineCommentStartEndOffset[0] + 2) == -1)
			                                    ? text.length()-1 : text.indexOf("*/", multiLineCommentStartEndOffset[0] + 2) + 1;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return multiLineCommentStartEndOffset;
	}

	/**
	 * Asks only when database is not connected; Yes is button 0 and the default, and choosing it
	 * runs a NewConnectionAction built with true, with database as the event data and opening a
	 * new editor turned off.
	 */
	public static void openReconnectConfirmDialog(IDatabase database) {
		MessageDialog reconnectConfirmDialog;
		if (!database.isConnected()) {
			reconnectConfirmDialog = new MessageDialog(null, Messages.getString("SqlUtil.ReconnectConfirmTitle"), null,
					Messages.getString("SqlUtil.ReconnectConfirmMessage"), MessageDialog.QUESTION, new String[] {Messages.getString("SqlUtil.YesLabel"),
					Messages.getString("SqlUtil.NoLabel") }, 0);
			
			if (reconnectConfirmDialog.open() == 0) {
				NewConnectionAction reconnect = new NewConnectionAction(true);
				reconnect.setOpenNewEditor(false);
				final Event event = new Event();
				event.data = database;
				reconnect.runWithEvent(event);
			}
		}
	}
}
