/*
 * Supplies SQL content assist for a JFace text viewer, in two ways. When the word before the
 * cursor contains a dot, computeCompletionProposals narrows the document to the statement around
 * the cursor and looks in its from clause for an alias. It then asks the database for a schema's
 * objects or a table's columns. Otherwise it prefix-matches the word against keyword, function,
 * datatype and PL/SQL lists and against templates. Matches gather in instance vectors that
 * turnProposalVectorIntoAdaptedArray turns into proposals and then empties, so both must run in
 * that order within one call. removeQuotes shares the isUpperCase flag with the dot path, which
 * uses it to uppercase the typed prefix of unquoted names.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AdminQueryMgr;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationPresenter;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public class SQLCompletionProcessor implements IContentAssistProcessor , ISQLSyntax {
    /**
     * Matches from one computeCompletionProposals call, one vector per proposal category;
     * turnProposalVectorIntoAdaptedArray reads them in declaration order and then empties them.
     */
    protected Vector<String> sqlKeyWordList = new Vector<String>();
    protected Vector<String> functionList = new Vector<String>();
    protected Vector<String> datatypeList = new Vector<String>();
    protected Vector<String> plSqlKeyWordList = new Vector<String>();
    /**
     * Entries are complete insertion strings of the form prefix."NAME", where the prefix is the
     * typed text before the final dot.
     */
    protected Vector<String> schemaObjectList = new Vector<String>();
    protected Vector<Template> templatePropList = new Vector<Template>();
    protected IContextInformationValidator fValidator = new Validator();

    /**
     * Read only on the dot path, where schemas, the connection user and object columns are
     * queried; the no-argument constructor leaves it unset.
     */
    private IDatabase database;
    
    /**
     * Set when the typed prefix was itself schema.object, so each proposal's display name is taken
     * after the second dot instead of the first.
     */
    private boolean existDoubleDot = false;
    /**
     * Set as a side effect by removeQuotes for an unquoted name and cleared by the dot branches
     * after they uppercase frontString; it is not reset at the start of a call, so a value set
     * earlier carries over.
     */
    private boolean isUpperCase = false;
    
    public SQLCompletionProcessor(IDatabase database) {
    	this.database = database;
    }
    
    public SQLCompletionProcessor() {}
    
    /**
     * Simple content assist tip closer. The tip is valid in a range of 5 characters around its popup 
     * location.
     */
    protected static class Validator implements IContextInformationValidator, IContextInformationPresenter {

        /**
         * Offset recorded by install; with 100 stored, offsets 96 to 104 are valid and 95 or 105
         * are not.
         */
        protected int fInstallOffset;

        /* 
         * @see IContextInformationValidator#isContextInformationValid(int)
         */
        public boolean isContextInformationValid(int offset) {
            return Math.abs(fInstallOffset - offset) < 5;
        }

        /* 
         * @see IContextInformationValidator#install(IContextInformation, ITextViewer, int)
         */
        public void install(IContextInformation info, ITextViewer viewer, int offset) {
            fInstallOffset= offset;
        }

        /*
         * @see org.eclipse.jface.text.contentassist.IContextInformationPresenter#updatePresentation(int, TextPresentation)
         */
        public boolean updatePresentation(int documentPosition,
                TextPresentation presentation) {
            // Returning false reports that the presentation was left unchanged, so no styling is
            // applied to the tip.
            return false;
        }
    }

    /*
     * @see IContentAssistProcessor#computeCompletionProposals(ITextViewer, int)
     */
    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset) {
        WordPartDetector wordPart = new WordPartDetector(viewer, documentOffset);
    	
    	String testString = wordPart.getString();
    	// True for a dot anywhere in the word, not only at its end: for "e.na" frontString becomes
    	// "e.n".
    	boolean existDot = (testString.indexOf(".") != -1);
    	// Drops the last character of a word ending in a dot: "emp." gives "emp". An empty word
    	// stays empty.
    	String frontString = testString.length() > 0 ? testString.substring(0, testString.length() - 1) : testString; 
    	
    	ISchema[] schemas = null;
    	List<String> objectList = null;
    	List<String> columnList = null;
    	
    	// Reset on every call because turnProposalVectorIntoAdaptedArray reads it when building
    	// display names.
    	existDoubleDot = false;
    	
   	String objNameFromDoc = viewer.getDocument().get(); // 문서에서 가져올 객체명(alias이거나 from절 객체명)
    	boolean isAlias = false;
    	
    	String tableName;
    	
    	int ix;
    	
    	// 1. ; 검색(;으로 구분된 쿼리문 중 현재 컨텐츠가 위치한 쿼리문만 검색 대상으로 함
    	while (true) {
    		// Each pass drops one statement that ends before the cursor and shifts documentOffset
    		// so it stays relative. For "a;b from t" at offset 5 the first ';' is at 1, so the
    		// text becomes "b from t" and the offset 3. A ';' at or after the cursor cuts the text
    		// there; with none left, ix is -1 and substring(0) keeps the rest.
    		ix = objNameFromDoc.indexOf(";");
    		if (ix > -1) {
    			if (ix >= documentOffset) {
    				objNameFromDoc = objNameFromDoc.substring(0, objNameFromDoc.indexOf(";"));
    				break;
    			}
    			else {
    				documentOffset = documentOffset - (ix + 1);
    				objNameFromDoc = objNameFromDoc.substring(ix + 1);
    			}
    		}
    		else {
    			objNameFromDoc = objNameFromDoc.substring(ix + 1);
    			break;
    		}
    	}
    	
    	int fromIdx = 0;
    	
    	// 2. from 검색
    	if (objNameFromDoc.indexOf("\nfrom") > -1) {
    		// Adding 5 skips the leading whitespace character and the four letters of the keyword.
    		// Lowercase forms are tried before uppercase ones whatever their position, and mixed
    		// case such as From is not matched. With no match fromIdx stays 0, so the whole
    		// statement is kept.
    		fromIdx = objNameFromDoc.indexOf("\nfrom") + 5;
    	}
    	else if (objNameFromDoc.indexOf("\tfrom") > -1) {
    		fromIdx = objNameFromDoc.indexOf("\tfrom") + 5;
    	}
    	else if (objNameFromDoc.indexOf(" from") > -1) {
    		fromIdx = objNameFromDoc.indexOf(" from") + 5;
    	}
    	else if (objNameFromDoc.indexOf("\nFROM") > -1) {
    		fromIdx = objNameFromDoc.indexOf("\nFROM") + 5;
    	}
    	else if (objNameFromDoc.indexOf("\tFROM") > -1) {
    		fromIdx = objNameFromDoc.indexOf("\tFROM") + 5;
    	}
    	else if (objNameFromDoc.indexOf(" FROM") > -1) {
    		fromIdx = objNameFromDoc.indexOf(" FROM") + 5;
    	}
    	
    	objNameFromDoc = objNameFromDoc.substring(fromIdx);
    	
    	// Each comma-separated piece is one from-clause entry; the last piece also carries any
    	// text after the list, such as a where clause.
    	String[] tableNamesFromDoc = objNameFromDoc.split(",");
    	
    	// 3. alias 객체 전체명 검색
    	for (int i = 0; i < tableNamesFromDoc.length; i++) {
    		tableName = tableNamesFromDoc[i].trim();
    		
    		// An entry containing a space followed by the prefix is taken as table plus alias, and
    		// the text before that match becomes the table name: with prefix e, "scott.emp e"
    		// gives "scott.emp". An empty prefix matches any entry that contains a space.
    		if (tableName.indexOf(" " + frontString) > -1) {
    			objNameFromDoc = tableName.substring(0, tableName.indexOf(" " + frontString)).trim();
    			isAlias = true;
    			break;
    		}
    	}
    	
    	if (! isAlias) {
    		for (int i = 0; i < tableNamesFromDoc.length; i++) {
    			tableName = tableNamesFromDoc[i].trim();
        		
        		// Retries with the prefix uppercased, then lowercased, so an alias typed in either
        		// case still matches.
        		if (tableName.indexOf(" " + frontString.toUpperCase()) > -1) {
        			objNameFromDoc = tableName.substring(0, tableName.indexOf(" " + frontString.toUpperCase())).trim();
        			isAlias = true;
        			break;
        		}
        	}
    	}
    	
    	if (! isAlias) {
    		for (int i = 0; i < tableNamesFromDoc.length; i++) {
    			tableName = tableNamesFromDoc[i].trim();
        		
        		if (tableName.indexOf(" " + frontString.toLowerCase()) > -1) {
        			objNameFromDoc = tableName.substring(0, tableName.indexOf(" " + frontString.toLowerCase())).trim();
        			isAlias = true;
        			break;
        		}
        	}
    	}
    	
    	String schemaName = null;
    	String objectName = null;
    	
    	if (isAlias) {
    		if (objNameFromDoc.indexOf(".") > -1) {
    			// A dotted table name is split at its first dot into schema and object;
    			// removeQuotes strips the schema's quotes or uppercases it.
    			schemaName = removeQuotes(objNameFromDoc.substring(0, objNameFromDoc.indexOf("."))); // alias의 요소명 스키마명
        		objNameFromDoc = objNameFromDoc.substring(objNameFromDoc.indexOf(".") + 1);
    		}
    		
    		// 4. alias의 객체명이 있을 경우 객체명 분리
    		if (objNameFromDoc.indexOf(" ") > -1) {
    			// Keeps only the first word of what remains, dropping anything that follows the
    			// table name in the entry.
    			objNameFromDoc = objNameFromDoc.substring(0, objNameFromDoc.indexOf(" "));
    		}
    	}
    	
    	if (existDot) {
    		AdminQueryMgr adminQueryMgr = new AdminQueryMgr();
        
			try {
				boolean isSchema = false;
				schemas = database.getSchemas(null);
				
				// 스키마가 발견되면 스키마 객체 목록 추출 
				for (ix = 0; ix < schemas.length; ix++) {
					// The prefix goes through removeQuotes before it is compared with each schema
					// name, so unquoted scott matches SCOTT and quoted "Scott" matches Scott
					// exactly. On a match the schema's objects become proposals and the column
					// lookups below are skipped.
					if (schemas[ix].getName().equals(removeQuotes(frontString))) {
						objectList = adminQueryMgr.getSchemaObjectList(database, removeQuotes(frontString));
						
						if (isUpperCase) {
			            	frontString = frontString.toUpperCase();
			            	isUpperCase = false;
			            }
						
						for (int i = 0; i < objectList.size(); i++) {
			            	// Builds the insertion text, e.g. SCOTT."EMP" when scott was typed
			            	// unquoted.
			            	schemaObjectList.add(frontString + ".\"" + objectList.get(i) + "\"");
			            }
						isSchema = true;
						break;
					}
				}
				
				// 스키마가 발견되지 않으면 스키마.객체 검색
				if (! isSchema) {
					// No dot in the prefix means it names a table, directly or through an alias.
					// The schema is the alias's schema if one was found, else the connection user
					// in uppercase.
					if (frontString.indexOf(".") == -1) {
						if (schemaName == null) {
							schemaName = database.getConfiguration().getUser().toUpperCase();
						}
						
						// For an alias the table resolved from the from clause is looked up,
						// otherwise the prefix itself.
						if (isAlias) {
							objectName = removeQuotes(objNameFromDoc);
						}
						else {
							objectName = removeQuotes(frontString);
						}
						
						columnList = adminQueryMgr.getObjectColumnList(database, schemaName, objectName);
						
						if (isUpperCase) {
			            	frontString = frontString.toUpperCase();
			            	isUpperCase = false;
			            }
						
						for (int i = 0; i < columnList.size(); i++) {
			            	schemaObjectList.add(frontString + ".\"" + columnList.get(i) + "\"");
			            }
						existDoubleDot = false;
					}
					else {
						// Prefix schema.object: split at its first dot into schema and object,
						// each passed through removeQuotes, and that object's columns are listed.
						objectName = removeQuotes(frontString.substring(frontString.indexOf(".") + 1));
						
						// frontString is uppercased before the schema is cut from it when the
						// object part was unquoted.
						if (isUpperCase) {
			            	frontString = frontString.toUpperCase();
			            	isUpperCase = false;
			            }
						schemaName = removeQuotes(frontString.substring(0, frontString.indexOf(".")));
						
						columnList = adminQueryMgr.getObjectColumnList(database, schemaName, objectName);
						for (int i = 0; i < columnList.size(); i++) {
			            	schemaObjectList.add(frontString + ".\"" + columnList.get(i) + "\"");
			            }
						// Tells the display-name step to skip both the schema and the object part.
						existDoubleDot = true;
					}
				}
			} catch (DataException e) {
				// A failed query is only logged; whatever was collected is still returned,
				// possibly an empty array.
				Logger.error(e);
			}
    	}
    	else {
    		// Matching is a case-sensitive startsWith against the lowercased word, and an empty
    		// word matches every entry.
    		testString = (wordPart.getString()).toLowerCase();
    		
    		// SQL 키워드 자동 완성
    		for (int i = 0; i < AUTO_SQL_KEYWORDS.length; i++) {
    			if (AUTO_SQL_KEYWORDS[i].startsWith(testString)) {
    				sqlKeyWordList.add(AUTO_SQL_KEYWORDS[i]);
    			}
    		}
    		
    		// 함수 자동 완성
    		for (int i = 0; i < FUNCTIONS.length; i++) {
     	    	if (FUNCTIONS[i].startsWith(testString)) {
     	    		functionList.add(FUNCTIONS[i]);
     	    	}
     	    }
    		
    		// 데이터타입 자동 완성
     	    for (int i = 0; i < AUTO_DATATYPES.length; i++) {
     	    	if (AUTO_DATATYPES[i].startsWith(testString)) {
     	    		datatypeList.add(AUTO_DATATYPES[i]);
     	    	}
     	    }
     	    
     	    // PL/SQL 키워드 자동 완성
     	    for (int i = 0; i < PLSQL_KEYWORDS.length; i++) {
     	    	if (PLSQL_KEYWORDS[i].startsWith(testString)) {
     	    		plSqlKeyWordList.add(PLSQL_KEYWORDS[i]);
     	    	}
     	    }
     	    
     	    // Template 자동 완성
     	    Template[] templates = Template.getInstance().getAllTemplates();

     	   String sqlCommand;
     	    
     	    for (int i = 0; i < templates.length; i++) {
     	    	// A template matches on the first whitespace-separated token of its trimmed text,
     	    	// lowercased. Text with no token gives an empty command, which only an empty word
     	    	// matches.
     	    	StringTokenizer sqlTokens = new java.util.StringTokenizer(templates[i].getText().trim());
     	    	
     	    	sqlCommand = new String("");
     	    	if (sqlTokens.hasMoreTokens()) {
     	    		sqlCommand = sqlTokens.nextToken().toLowerCase();
     	    	}
     	    	
     	    	if(sqlCommand.startsWith(testString)) {
     	    		templatePropList.add(templates[i]);
     	    	}
     	    }
    	}
        
        return turnProposalVectorIntoAdaptedArray(wordPart);
    }
    
    /**
     * With two or more double-quote characters, returns the text between the first and the last: a
     * name quoted as "Emp" gives Emp. Otherwise it uppercases the whole string and sets
     * isUpperCase, so emp gives EMP; an empty string also takes this branch.
     */
    private String removeQuotes(String str) {
    	int startQuoteIndex = str.indexOf('"');
    	int endQuotIndex = str.lastIndexOf('"');
    	
    	if (endQuotIndex > startQuoteIndex) {
    		return str.substring(startQuoteIndex + 1, endQuotIndex);
    	}
    	else {
    		isUpperCase = true;
    		return str.toUpperCase();
    	}
    }
    
    
    /**
     * Turns the collected proposal lists into an array of completion proposals.<br>
     * Clears the proposal lists in case there are subsequent calls. 
     * @param word the word part detected at the cursor position
     * @return an array of completion proposals 
     */
    protected ICompletionProposal[] turnProposalVectorIntoAdaptedArray(WordPartDetector word) 
    {
        // The array length is the sum of all six vectors, so each match fills exactly one slot.
        int index = 0;
        //The proposals found are turned into completion proposals.
        ICompletionProposal[] result= new ICompletionProposal[sqlKeyWordList.size() 
                                                             + functionList.size() 
                                                             + datatypeList.size() 
                                                             + plSqlKeyWordList.size() 
                                                             + schemaObjectList.size()
                                                             + templatePropList.size()];

        Iterator<String> keyWordIter = sqlKeyWordList.iterator();
        
        while(keyWordIter.hasNext()) {
            String keyWord = keyWordIter.next();
            IContextInformation info = new ContextInformation(keyWord, getContentInfoString(keyWord));
            // Each proposal replaces the detected word, word.getString().length() characters from
            // word.getOffset(), and leaves the cursor after the inserted text.
            result[index++]= new CompletionProposal(keyWord, word.getOffset(), 
            		word.getString().length() ,	keyWord.length(), TbImageHandler.getImage("SQL_KEYWORD"),
            		keyWord, info, getContentInfoString(keyWord));
        }
        
        Iterator<String> functionIter = functionList.iterator();
        
        while(functionIter.hasNext()) {
            String function = functionIter.next();
            IContextInformation info = new ContextInformation(function, getContentInfoString(function));
            result[index++]= new CompletionProposal(function, word.getOffset(), 
            		word.getString().length() ,	function.length(), TbImageHandler.getImage("SQL_FUNCTION"),
            		function, info, getContentInfoString(function));
        }
        
        Iterator<String> datatypeIter = datatypeList.iterator();
        
        while(datatypeIter.hasNext()) {
            String type = datatypeIter.next();
            IContextInformation info = new ContextInformation(type, getContentInfoString(type));
            result[index++]= new CompletionProposal(type, word.getOffset(), 
            		word.getString().length() ,	type.length(), TbImageHandler.getImage("SQL_DATATYPE"),
            		type, info, getContentInfoString(type));
        }
        
        Iterator<String> plSqlKeyWordIter = plSqlKeyWordList.iterator();
        
        while(plSqlKeyWordIter.hasNext()) {
            String plSqlKeyWord = plSqlKeyWordIter.next();
            IContextInformation info = new ContextInformation(plSqlKeyWord, getContentInfoString(plSqlKeyWord));
            result[index++]= new CompletionProposal(plSqlKeyWord, word.getOffset(), 
            		word.getString().length() ,	plSqlKeyWord.length(), TbImageHandler.getImage("PLSQL_KEYWORD"),
            		plSqlKeyWord, info, getContentInfoString(plSqlKeyWord));
        }
        
        Iterator<String> schemaObjectIter = schemaObjectList.iterator();
        
        while(schemaObjectIter.hasNext()) {
            String schemaDotObject = schemaObjectIter.next();
            // The display name drops the schema part and the quotes: SCOTT."EMP" shows EMP, and
            // with existDoubleDot SCOTT.EMP."ID" skips both prefixes and shows ID.
            String objectName = schemaDotObject.substring(schemaDotObject.indexOf(".") + 1);
            if (existDoubleDot) {
            	objectName = removeQuotes(objectName.substring(objectName.indexOf(".") + 1));
            }
            else {
            	objectName = removeQuotes(objectName);
            }
            IContextInformation info = new ContextInformation(schemaDotObject, getContentInfoString(schemaDotObject));
            result[index++]= new CompletionProposal(schemaDotObject, word.getOffset(), 
            		word.getString().length() ,	schemaDotObject.length(), null,
            		objectName, info, getContentInfoString(schemaDotObject));
        }
        
        Iterator<Template> templateIter = templatePropList.iterator();
        
        while(templateIter.hasNext()) {
        	Template template = templateIter.next();
            IContextInformation info = new ContextInformation(template.getText(), getContentInfoString(template.getText()));
            // Templates put the cursor at template.getPosition() within the inserted text and show
            // the template name rather than its text.
            result[index++]= new CompletionProposal(template.getText(), word.getOffset(), 
            		word.getString().length() , template.getPosition(), TbImageHandler.getImage("SQL_TEMPLATE"),
            		template.getName(), info, getContentInfoString(template.getText()));
        }
        // The vectors are instance fields shared across calls, so they are emptied here to let the
        // next computeCompletionProposals call start with no matches.
        sqlKeyWordList.removeAllElements();
        plSqlKeyWordList.removeAllElements();
        functionList.removeAllElements();
        datatypeList.removeAllElements();
        schemaObjectList.removeAllElements();
        templatePropList.removeAllElements();

        return result;
    }
    
    /**
     * Returns the text unchanged, so the context information and additional info equal the
     * proposal text.
     */
    private String getContentInfoString(String keyWord) {
        return keyWord;
    }
    

    /*
     * @see IContentAssistProcessor#computeContextInformation(ITextViewer, int)
     */
    public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset) {
        // Returns the same two fixed entries whatever the viewer and offset.
        IContextInformation[] result= new IContextInformation[2];
        result[0]= new ContextInformation("contextDisplayString", "informationDisplayString");
        result[1]= new ContextInformation("contextDisplayString2", "informationDisplayString2");
            
        return result;
    }

    /*
     * @see IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
     */
    public char[] getCompletionProposalAutoActivationCharacters() {
        // Null means no typed character starts completion automatically; it runs only when
        // requested.
        return null;
    }

    /*
     * @see IContentAssistProcessor#getContextInformationAutoActivationCharacters()
     */
    public char[] getContextInformationAutoActivationCharacters() {
        return null;
    }

    /*
     * @see IContentAssistProcessor#getErrorMessage()
     */
    public String getErrorMessage() {
        return null;
    }

    /*
     * @see IContentAssistProcessor#getContextInformationValidator()
     */
    public IContextInformationValidator getContextInformationValidator() {
        // One Validator exists per processor, so each tip that is shown overwrites its install
        // offset.
        return fValidator;
    }

}
