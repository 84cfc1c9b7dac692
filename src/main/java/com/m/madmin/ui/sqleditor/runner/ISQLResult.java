/*
 * Read-only view of one statement's result: its SQL, type code, exception, output, success flag,
 * editor position, and duplicate and summed-time flags.
 */
package com.m.madmin.ui.sqleditor.runner;

import java.util.List;

public interface ISQLResult
{

  String getSQL();
    
  int getSQLType();
  
  Exception getException();
  
  List getDbmsOutput();

  boolean getExecResult();
  
  int getLine();
  void setLine(int line);
  
  int getColumn();
  void setColumn(int column);
  
  int[] getStartEndOffset();
  
  boolean isDuplicate();
  
  void setDuplicate(boolean isDup);
  
  boolean isSummedExecuteTime();
}
