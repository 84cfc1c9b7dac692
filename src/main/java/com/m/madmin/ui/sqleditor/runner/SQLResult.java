/*
 * Holds the result of running one SQL statement in the editor: the text actually run and the text
 * as written, its type code, an exception, row counts, a result table, database output lines and
 * the editor position. getOwnerAndObjectName reads a DESC, DESCRIBE or SELECT statement to find
 * the owner and object name. For a describe, it asks the database for the object's kind and
 * accepts only a table, view, synonym or sequence. Duplicate and summed-time flags are stored as
 * given.
 */
package com.m.madmin.ui.sqleditor.runner;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.util.SqlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SQLResult implements ISQLResult
{

  /**
   * These type strings are compared with ObjectInfo.getType() in getOwnerAndObjectName; only
   * table, view, synonym and sequence are accepted for a describe.
   */
  public static final String TABLE_TYPE = "TABLE";

  public static final String VIEW_TYPE = "VIEW";

  public static final String SYNONYM_TYPE = "SYNONYM";

  public static final String SEQUENCE_TYPE = "SEQUENCE";

  public static final String PROCEDURE_TYPE = "PROCEDURE";

  public static final String PACKAGE_TYPE = "PACKAGE";

  public static final String FUNCTION_TYPE = "FUNCTION";

  public static final String DBLINK_TYPE = "DATABASE LINK";

  private IDatabase database;

  private int sqlType;
  
  private String sql;
  
  private String originalSQL;
    
  private List<DbmsOutputInfo> dbmsOutput = new ArrayList<DbmsOutputInfo>();

  private int[] startEndOffset = new int[2];
 
  private int line;
  private int column;
  
  private Exception preprocessException = null;
  private Exception exception = null;
  
  private int affectedRows;
  private Table resultSet;
  
  private int selectedRows;


  private String objectType;

  private String owner;
  
  private String objectName;
  
  boolean callResult = false;
  
  boolean isDuplicate = false;
  
  boolean isSummedExecuteTime = false;

  
  /**
   * The type code comes from the text to be run, not from originalSQL.
   */
  public SQLResult(IDatabase database, String SQLIncludedRowid, String originalSQL) throws DataException
  {
    this.database = database;
    this.sql = SQLIncludedRowid;
    this.originalSQL = originalSQL;
    
    SqlUtil sqlUtil = new SqlUtil();
    this.sqlType = sqlUtil.getSqlType(sql);

  }

    
  public int getSQLType()
  {
    return this.sqlType;
  }
    
  public Exception getException()
  {
    return this.exception;
  }
  
  public boolean getExecResult() 
  {
	  return this.callResult;
  }

  public Table getResultSet()
  {
    return this.resultSet;
  }
  
  public int getAffectedRows(){
      return this.affectedRows;
  }
  
  public String getSQL()
  {
    return this.sql;
  }
  
  public void setException(Exception e)
  {
    this.exception = e;
  }
  
  public void setAffectedRows(int affectedRows)
  {
    this.affectedRows = affectedRows;
  }
  
  public void setExecResult(boolean b)
  {
	  this.callResult = b;
  }
  
  public void setResultTable(Table resultTable)
  {
    this.resultSet = resultTable;
  }

  public String getObjectType() {
    return this.objectType;
  }

  public String getOwner() {
    return this.owner;
  }

  public String getObjectName() {
    return this.objectName;
  }
 
  /**
   * Walks the whitespace-separated tokens, with clauseIndex as the token's position after any
   * leading comment tokens. Position 0 must be DESC, DESCRIBE or SELECT; anything else returns
   * with nothing set. A token starting with "--" at position 0 lowers clauseIndex, so the next
   * token is again treated as position 0.
   */
  public void getOwnerAndObjectName(String sqlCommand) throws DataException
  {
    ObjectInfo objectInfo = null;
    
    boolean isDescribeClause = false;
    StringTokenizer sqlTokens = new StringTokenizer(sqlCommand.trim());
    int clauseIndex = 0;
    while(sqlTokens.hasMoreTokens()) 
    {
      String token = sqlTokens.nextToken();
      
      // Unquoted tokens are uppercased, while quoted ones keep their case so that quoted
      // identifiers stay as written.
      if( !token.contains("\"") )
      	token = token.toUpperCase();
      
      switch(clauseIndex)
      {
        case 0:
          if( token.equals("DESC") || token.equals("DESCRIBE"))
          {
            isDescribeClause = true;
          }
          else if(token.startsWith("--"))
          {
            clauseIndex--;
          }
          else if( !token.equals("SELECT") )
          {
            return;
          }
          break;
        // The token at position 1 is taken as the object name; for a SELECT, a later FROM
        // overwrites it. For "desc hr.emp;" the token becomes HR.EMP, so the owner is HR and the
        // name is EMP; without a dot, the owner is the connected user in uppercase.
        case 1:
          token = token.replaceAll(";","");
          int index = token.indexOf('.');
          if(index == -1)
          {
            this.owner = database.getConfiguration().getUser().toUpperCase().replaceAll("\"","");
            this.objectName = token.replaceAll("\"","");
          }
          else
          {
        	  owner = token.substring(0, index).replaceAll("\"","");
        	  
        	  // A trailing dot, as in "HR.", leaves no object name and is rejected.
        	  if((index + 1) < token.length())
        		  objectName = token.substring(index + 1, token.length()).replaceAll("\"","");
        	  else
        		  throw new DataException(Messages.getString("SQLResult.DataExceptionMessage1"));
          }
          break;
        default:
          // The token after FROM gives the owner and name, and resultSet must already be set
          // because its name is assigned here.
          if(token.equals("FROM"))
          {
            token = sqlTokens.nextToken();
            token = token.replaceAll(";","");
            index = token.indexOf('.');
            if(index == -1)
            {
              this.owner = database.getConfiguration().getUser().toUpperCase().replaceAll("\"","");
              this.objectName = nameOf(token);
            }
            else
            {
            	owner = nameOf(token.substring(0, index));
            	if((index + 1) < token.length())
            		objectName = nameOf(token.substring(index + 1, token.length()));
            	else
            		throw new DataException(Messages.getString("SQLResult.DataExceptionMessage1"));
            }
            
            resultSet.name = owner + "." + objectName;
          }
      }
      clauseIndex++;
    }

    // Only a describe goes to the database: both names must be known, the object must exist, and
    // its type must be one of the four accepted kinds.
    if (isDescribeClause)
    {
      if ((this.owner == null) || (this.objectName == null)) {
        throw new DataException(Messages.getString("SQLResult.DataExceptionMessage2"));
      }
      AbstractEditorQueryMgr editorQueryMgr = QueryFactory.getEditorQueryManager(database);
      objectInfo = editorQueryMgr.getObjectInfoForDescribe(database, this.owner, this.objectName);
      if (objectInfo == null) {
        throw new DataException(Messages.getString("SQLResult.DataExceptionMessage3"));
      }
      if ((objectInfo.getType().equals(TABLE_TYPE)) || 
        (objectInfo.getType().equals(VIEW_TYPE)) ||
        (objectInfo.getType().equals(SYNONYM_TYPE)) || 
        (objectInfo.getType().equals(SEQUENCE_TYPE))) {
        this.objectType = objectInfo.getType();
      }
      else {
        throw new DataException(Messages.getString("SQLResult.DataExceptionMessage3"));
      }
    }
  }
  
  /** A quoted name part keeps its case without the quotes; an unquoted one is uppercased. */
  private static String nameOf(String part) {
    return part.contains("\"") ? part.replaceAll("\"","") : part.toUpperCase();
  }

  public IDatabase getDatabase() {
    return this.database;
  }
  
  public String getOriginalSQL() {
    return this.originalSQL;
  }
  
  public List<DbmsOutputInfo> getDbmsOutput() {
    return this.dbmsOutput;
  }

  /**
   * Copies the entries into the list this object owns instead of keeping the caller's list.
   */
  public void setDbmsOutput(List<DbmsOutputInfo> dbmsOutput) {
    this.dbmsOutput.clear();
    this.dbmsOutput.addAll(dbmsOutput);
  }
  
  public void addDbmsOutput(DbmsOutputInfo inf) {
    this.dbmsOutput.add(inf);
  }
  
  public void setOriginalSQL(String originalSQL) {
    this.originalSQL = originalSQL;
  }
  
  public int getSelectedRows()
  {
    return this.selectedRows;
  }

  public void setSelectedRows(int selectedRows) {
    this.selectedRows = selectedRows;
  }
  
  public int[] getStartEndOffset()
  {
    return this.startEndOffset;
  }
  
  /**
   * Copies both values into the array this object owns; the argument needs at least two elements.
   */
  public void setStartEndOffset(int[] startEndOffset)
  {
    this.startEndOffset[0] = startEndOffset[0];
    this.startEndOffset[1] = startEndOffset[1];
  }

  public int getLine() {
    return this.line;
  }

  public void setLine(int line) {
    this.line = line;
  }

  public int getColumn() {
    return this.column;
  }

  public void setColumn(int column) {
    this.column = column;
  }

  public synchronized Exception getPreprocessException() {
    return this.preprocessException;
  }

  public void setPreprocessException(Exception preprocessException) {
    this.preprocessException = preprocessException;
  }

  public boolean isDuplicate()
  {
    return isDuplicate;
  }
  
  public void setDuplicate(boolean isDuplicate)
  {
    this.isDuplicate = isDuplicate;
  }
  
  public boolean isSummedExecuteTime()
  {
    return isSummedExecuteTime;
  }
  
  public void setSummedExecuteTime(boolean isSummedExecuteTime)
  {
    this.isSummedExecuteTime = isSummedExecuteTime;
  }
}
