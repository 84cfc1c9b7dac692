/*
 * Re-lays out SQL text as indented lines: format hands the text to Scanner, and rebuild walks the
 * resulting tokens once. Each token is appended to the result buffer while pos tracks the current
 * output column and parenCount the bracket depth. Alignment columns sit on a stack in alignList,
 * topped at alignListTop: SELECT, DELETE, UPDATE and CREATE push the column they start at, clause
 * words and commas start new lines indented from the top column, and a closing bracket pops an
 * entry pushed at its own depth. The read*Token helpers use the previous token's number to decide
 * whether a space goes before a token.
 */
package com.m.madmin.ui.sqleditor;

import java.util.ArrayList;
import java.util.List;

public class SQLFormatter implements Tokens {
  /**
   * Output text that rebuild appends to and returns.
   */
  private StringBuffer result = new StringBuffer("");
  /**
   * Stack of AlignInfo entries; alignListTop is the index of the top one, and -1 while the stack
   * is empty.
   */
  private ArrayList alignList = new ArrayList();
  private int alignListTop = -1;
  private int parenCount = 0;
  /**
   * Column of the next output character, counted from the last line break; it is kept in step with
   * what is appended so that setNewAlignment can record where a keyword starts.
   */
  private int pos = 0;
  private List tokenList;
  /**
   * Set by the first CREATE token and never cleared, so it affects every later opening bracket at
   * depth 1.
   */
  private boolean isCreateClause = false;

  /**
   * Column at which an aligned keyword started, with the bracket depth at that moment;
   * setRemoveAlignment compares the stored depth to decide whether a closing bracket ends this
   * alignment.
   */
  protected class AlignInfo {
    int alignPos = 0;
    int parenCount = 0;

    AlignInfo(int pos, int parenCount) {
      alignPos = pos;
      this.parenCount = parenCount;
    }
    
    public void setAlignPos(int pos) {
      alignPos = pos;
    }
    
    public void setparenCount(int parenCount) {
      this.parenCount = parenCount;
    }
    
    public int getAlignPos() {
      return alignPos;
    }
    
    public int getparenCount() {
      return parenCount;
    }
  }
  
  public String format(String oldSql, int indentationLevel, int[] positions, String lineSeparator) {
    Scanner scanner = new Scanner();
    List tokenList = scanner.stringToTokens(oldSql);
    return rebuild(tokenList);
  }
    
  private String rebuild(List pTokenList) {
    // True from a DECODE token until the next closing bracket at any depth.
    boolean isDecode = false;
    this.tokenList = pTokenList;
    
    for(int index=0;index<tokenList.size();index++) {
			SQLToken sqlToken = (SQLToken)tokenList.get(index);
			
			StringBuffer tokenString = sqlToken.getTokenString();
			int tokenNumber = sqlToken.getTokenNumber();
			
			// lay out each token according to its token number
			switch(tokenNumber) {
				case TK_SELECT:
		    case TK_DELETE:
		    case TK_UPDATE:
		      readAlignToken(tokenString,index);
		      break;
		    
		    case TK_UNION:
		    case TK_WHERE:
		    case TK_GROUP:
		    case TK_MINUS:
		      result.append("\n");
		      // With SELECT pushed at column 1, WHERE gets 2 spaces and ends at column 7, where
		      // SELECT ends; FROM (+2), AND (+3) and ORDER (+1) follow the same pattern for their
		      // lengths, and pos is set to that end column.
		      appendSpace(getTopAlignPos() + 1);
		      
		      result.append(tokenString);
		      setPos(getTopAlignPos() + tokenString.length() + 1);
		      
		      break;
		      
		    // After a TK_DECODE this stays inline. Otherwise the line breaks after it and the next
		    // token goes six columns past the top alignment.
		    case TK_COMMA:
		      if(isDecode) {
		        result.append(tokenString);
		        addPos(tokenString.length());  
		      } else {
		        result.append(tokenString);
		        addPos(tokenString.length());
		        result.append("\n");
				    // With top alignment 1, pos becomes 7 and readDefaultToken's leading space
				    // puts the next item at column 8, the same column as the first item after
				    // "SELECT ".
				    appendSpace(getTopAlignPos() + 6);
				
					  setPos(getTopAlignPos() + 6);
		      }
		      break;
		    
		    case TK_RPAREN:
		      // Must run before readRParenToken decrements parenCount: an alignment pushed inside
		      // "(SELECT" was stored with depth 1, and the closing bracket still sees depth 1
		      // here, so the pop matches.
		      setRemoveAlignment();
		      readRParenToken(tokenString,index);
		      if(isDecode)  isDecode = false;
		      break;
		    
		    case TK_SEMICOLON:
		      result.append(tokenString);
		      result.append("\n\n");
		      // A statement end resets the column to 0 but leaves the alignment stack as it is.
		      setPos(0);
		      break;
		      
		    case TK_CREATE:  
		       readCreateToken(tokenString,index);
		       break;
		       
		    // isCreateClause stays set once a TK_CREATE has been seen. From then on, every "("
		    // reaching depth 1 puts what follows on a new line, 7 past the top alignment.
		    case TK_LPAREN:  
		      readLParenToken(tokenString,index);
		      if(isCreateClause && parenCount == 1) {
		        result.append("\n");
		        appendSpace(getTopAlignPos() + 7);
		        setPos(getTopAlignPos() + 7);
		      }
		      break;
		    
		    case TK_VALUES:
		      result.append("\n");
		      // VALUES starts a line flush with the top alignment column, without the extra offset
		      // the other clause words get.
		      appendSpace(getTopAlignPos());
		      
		      result.append(tokenString);
		      setPos(getTopAlignPos() + tokenString.length());
		      
		      break;
		    
		    case TK_ORDER: 
		      result.append("\n");
			    appendSpace(getTopAlignPos() + 1);
			
			    result.append(tokenString);
			    setPos(getTopAlignPos() + tokenString.length() + 1);
		    
		      break;
		    
		    case TK_FROM:
		      result.append("\n");
			    appendSpace(getTopAlignPos() + 2);
			
			    result.append(tokenString);
			    setPos(getTopAlignPos() + tokenString.length() + 2);
		    
		      break;
		    
		    case TK_AND: 
		      result.append("\n");
			    appendSpace(getTopAlignPos() + 3);
			
			    result.append(tokenString);
			    setPos(getTopAlignPos() + tokenString.length() + 3);
		    
		      break;
		    
		    // Falls through on purpose: TK_DECODE turns on isDecode and is then laid out like a
		    // default token.
		    case TK_DECODE:
		      isDecode = true;
		    default:   
		      readDefaultToken(tokenString,index);
		      
			}
		}
    
    return result.toString();
  }

  private void appendSpace(int spaceNumber) {
	  for(int i=0;i<spaceNumber;i++) result.append(" ");
  }
	
  private void addPos(int addAmount) {
	  pos += addAmount;
  }
	
  private void setPos(int absAmount) {
	  pos = absAmount;
  }
  
  private void setNewAlignment(int alignPos) {
	  alignList.add(new AlignInfo(alignPos,parenCount));
	  alignListTop++;
  }
	
	private void setRemoveAlignment() {
	  // Does nothing while the stack is empty (-1) or holds only its bottom entry (0), so the
	  // first alignment pushed is never popped.
	  if (alignListTop <= 0) return;
	  AlignInfo alignInfo = getTopAlignInfo();
	  
	  if ((alignInfo).parenCount  == parenCount) {
	    alignList.remove(alignListTop);
	    alignListTop--;
	  }
	}
	
	 private AlignInfo getTopAlignInfo() {
	  return (AlignInfo)alignList.get(alignListTop);
	 }
	 
	 
	private int getTopAlignPos() {
	  // With nothing pushed yet, clause words indent from column 0.
	  if (alignListTop >= 0)
		  return (((AlignInfo)alignList.get(alignListTop)).alignPos);
	  else
		  return 0;
	}
  
  private int getPreTokenNumber(int index) {
    // Number of the token just before index, or 0 for the first token; the callers' own index-0
    // check gives the same result.
    if(index > 0) return ((SQLToken)tokenList.get(--index)).getTokenNumber();
    
    return 0;
  }
  
  private void readAlignToken(StringBuffer tokenString, int currentIndex) {
    int preTokenNumber ;
    
    if(currentIndex == 0) 
 	    preTokenNumber = 0;
 	else
 	 	preTokenNumber = getPreTokenNumber(currentIndex);
    
    // After TK_UNION or TK_ALL, this token starts a new line at the existing alignment instead of
    // pushing a new one.
    if (preTokenNumber == TK_UNION || preTokenNumber == TK_ALL) {
      result.append("\n");
	    appendSpace(getTopAlignPos());
		
		result.append(tokenString);
		setPos(getTopAlignPos() + tokenString.length());
    } else {
      appendSpace(1);
      // The keyword's column is pos+1 because of the space appended just before it; for example,
      // at the start of output pos is 0, SELECT is recorded at column 1 and pos becomes 7.
      setNewAlignment(pos + 1);
      addPos(1 + tokenString.length());
 	  result.append(tokenString);
    }
  }
  
  private void readCreateToken(StringBuffer tokenString, int currentIndex) {
    isCreateClause = true;
    
    // Laid out like readAlignToken's ordinary branch: a space, then an alignment pushed at the
    // keyword's column.
    appendSpace(1);
      
 	setNewAlignment(pos + 1);
 	addPos(1 + tokenString.length());
 	result.append(tokenString);
  }
  
  private void readDefaultToken(StringBuffer tokenString, int currentIndex) {
    int preTokenNumber ;
    
    if(currentIndex == 0) 
 	    preTokenNumber = 0;
 	else
 	 	preTokenNumber = getPreTokenNumber(currentIndex);
 	
 	// No space after "(".
 	if (preTokenNumber == TK_LPAREN) {
 	  result.append(tokenString); 
 	  addPos(tokenString.length());
 	} else {
 	  appendSpace(1);
 	  
 	  result.append(tokenString);
 	  addPos(1 + tokenString.length());
 	}
  }
  
  private void readLParenToken(StringBuffer tokenString, int currentIndex) {
    int preTokenNumber ;
    
    if(currentIndex == 0) 
 	    preTokenNumber = 0;
 	else
 	 	preTokenNumber = getPreTokenNumber(currentIndex);
 	 	
 	// Depth rises before the layout below, so rebuild's check right after this call sees 1 for an
 	// outermost bracket.
 	parenCount++;
    
    // between 800 to 999
 	if ( preTokenNumber >= 800 && preTokenNumber <= 999) {
 	  result.append(tokenString); 
 	  addPos(tokenString.length());
 	} else {
 	  // Any other preceding token, including none at the start (number 0), gets one space before
 	  // the bracket.
 	  appendSpace(1);
 	  result.append(tokenString);
 	  addPos(1 + tokenString.length());
 	}
  }
  
  private void readRParenToken(StringBuffer tokenString, int currentIndex) {
    int preTokenNumber ;
    
    if(currentIndex == 0) 
 	    preTokenNumber = 0;
 	else
 	 	preTokenNumber = getPreTokenNumber(currentIndex);
 	 	
 	// Depth drops before the spacing decision; setRemoveAlignment has already compared against the
 	// depth before this decrement.
 	parenCount--;
    
 	// No space before ")" when it is the first token or follows "*".
 	if (preTokenNumber == 0 || preTokenNumber == TK_ASTERISK) {
 	  result.append(tokenString); 
 	  addPos(tokenString.length());
 	} else {
 	  appendSpace(1);
 	  
 	  result.append(tokenString); 
 	  addPos(1 + tokenString.length());
 	}
  }

}
