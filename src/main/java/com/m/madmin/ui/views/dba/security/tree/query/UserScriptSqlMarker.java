/*
 * Builds Oracle-style user DDL text from a user detail object and from role and quota rows held as
 * string arrays: a full CREATE USER, an ALTER USER holding only changed clauses, REVOKE and GRANT
 * lists found by comparing two role lists by name, a DEFAULT ROLE statement, and QUOTA clauses.
 * The methods that build single statements reset the shared strSQL buffer at their start, so each
 * call's text must be taken before the next call. Role rows are read as index 1 name, 2 admin flag
 * and 3 default flag; quota rows as 0 tablespace, 1 kind and 2 megabytes.
 */
package com.m.madmin.ui.views.dba.security.tree.query;

import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;

import java.util.ArrayList;
import java.util.List;

public class UserScriptSqlMarker {

  /**
   * String Buffer
   */
  private StringBuffer strSQL;
  
  /**
   * Create 를 위한 User General 의 SQL 문을 만들어준다.
   * @param createInfo
   * @return 
   */
  public String getStringByGeneral( DbaUserDetailInfoVO createInfo ) {
    
    // A fresh buffer is needed because the field is shared with every other builder method in the
    // class.
    strSQL = new StringBuffer();
    
    strSQL.append( "CREATE USER " + createInfo.getName() + " \n" );
    
    // The password field doubles as a mode: GLOBAL, EXTERNAL and EXPIRE, in any case, pick special
    // clauses, and any other value becomes a quoted literal password.
    if ( createInfo.getPassword().equalsIgnoreCase( "GLOBAL" ) ) {
      strSQL.append(" IDENTIFIED GLOBALLY AS '" + createInfo.getExternal_name() + "' \n");
    } else if ( createInfo.getPassword().equalsIgnoreCase( "EXTERNAL" ) ) {
      strSQL.append(" IDENTIFIED EXTERNALLY \n");
    } else if ( createInfo.getPassword().equalsIgnoreCase( "EXPIRE" ) ) {
      strSQL.append(" PASSWORD EXPIRE \n");
    } else {
      strSQL.append(" IDENTIFIED BY \"" + createInfo.getPassword() + "\" \n");
    }

    // An empty string means the clause is left out; these getters must not return null, since
    // equalsIgnoreCase is called on the returned value.
    if ( !createInfo.getProfile().equalsIgnoreCase( "" ) ) {
      strSQL.append(" PROFILE " + createInfo.getProfile() + " \n") ;
    }

    if ( !createInfo.getDefault_tablespace().equalsIgnoreCase( "" ) ) {
      strSQL.append(" DEFAULT TABLESPACE " + createInfo.getDefault_tablespace() + " \n") ;
    }

    if ( !createInfo.getTemporary_tablespace().equalsIgnoreCase( "" ) ) {
      strSQL.append(" TEMPORARY TABLESPACE " + createInfo.getTemporary_tablespace() + " \n") ;
    }
    
    if ( !createInfo.getAccount_status().equalsIgnoreCase( "" ) ) {
      // Any status other than OPEN, for example LOCKED, produces ACCOUNT LOCK.
      if ( createInfo.getAccount_status().equalsIgnoreCase( "OPEN" ) ) {
        strSQL.append(" ACCOUNT UNLOCK \n");
      } else {
        strSQL.append(" ACCOUNT LOCK \n");
      }
    }
    
    return strSQL.toString(); 
  }
  
  /**
   * Alter 를 위한 User General 의 SQL 문을 만들어준다.
   * @param previousInfo 
   * @param nextInfo
   * @return 
   */
  public String getStringByGeneral( DbaUserDetailInfoVO previousInfo, DbaUserDetailInfoVO nextInfo ) {
    
    // The header is written before any change is known; it is discarded below when nothing
    // differs.
    strSQL = new StringBuffer();
    strSQL.append( "ALTER USER " + nextInfo.getName() + " \n" );
    
    boolean isDiff = false;
    
    /*
     * 비밀번호가 바뀌었을 경우 처리 
     * 만약 전 비밀번호 / 바뀐 비밀번호가 동일하다면
     * 전 External Name / 바뀐 External Name 이 다를때
     */
    if ( !previousInfo.getPassword().equalsIgnoreCase( nextInfo.getPassword() )
        || !previousInfo.getExternal_name().equalsIgnoreCase( nextInfo.getExternal_name() ) ) {
      
      // The identification clause is rebuilt when either the password or the external name
      // changed, so switching a GLOBAL user to a new external name re-emits IDENTIFIED GLOBALLY AS
      // with the new name.
      isDiff = true;
      
      if ( nextInfo.getPassword().equalsIgnoreCase( "GLOBAL" ) ) {
        strSQL.append(" IDENTIFIED GLOBALLY AS '" + nextInfo.getExternal_name() + "' \n");
      } else if ( nextInfo.getPassword().equalsIgnoreCase( "EXTERNAL" ) ) {
        strSQL.append(" IDENTIFIED EXTERNALLY \n");
      } else if ( nextInfo.getPassword().equalsIgnoreCase( "EXPIRE" ) ) {
        strSQL.append(" PASSWORD EXPIRE \n");
      } else {
        strSQL.append(" IDENTIFIED BY \"" + nextInfo.getPassword() + "\" \n");
      }
    }
    
    if ( !previousInfo.getProfile().equalsIgnoreCase(nextInfo.getProfile() ) ) {
      isDiff = true;
      strSQL.append(" PROFILE " + nextInfo.getProfile() + " \n") ;
    }
    
    if ( !previousInfo.getDefault_tablespace().equalsIgnoreCase( nextInfo.getDefault_tablespace() ) ) {
      isDiff = true;
      strSQL.append(" DEFAULT TABLESPACE " + nextInfo.getDefault_tablespace() + " \n") ;
    }
    
    if ( !previousInfo.getTemporary_tablespace().equalsIgnoreCase( nextInfo.getTemporary_tablespace() ) ) {
      isDiff = true;
      strSQL.append(" TEMPORARY TABLESPACE " + nextInfo.getTemporary_tablespace() + " \n") ;
    }
    
    if ( !previousInfo.getAccount_status().equalsIgnoreCase( nextInfo.getAccount_status() ) ) {
      isDiff = true;
      
      if ( nextInfo.getAccount_status().equalsIgnoreCase( "OPEN" ) ) {
        strSQL.append(" ACCOUNT UNLOCK \n");
      } else {
        strSQL.append(" ACCOUNT LOCK \n");
      }
    }
    
    // Returning an empty string instead of a bare ALTER USER header lets callers tell that there
    // is nothing to run.
    if ( !isDiff ) {
      return "";
    }
    
    return strSQL.toString();
  }
  
  /**
   * 기존의 롤을 삭제하기 위한 Revoke SQL 을 리턴한다.
   * @param listOriginalRole
   * @param listModifyRole
   * @param username
   * @return 
   */
  public List getRevokeSQL( 
      List<String[]> listOriginalRole, 
      List<String[]> listModifyRole,
      String username ) {
    
    List strSQLs = new ArrayList();
    // Holds indexes into listOriginalRole of roles that are still present after the edit.
    List removeNum = new ArrayList();
    
    // 기존에 있던 Role 과 현재의 Role 을 비교해 없어진 Role 정보만 구성한다.
    for ( int i = 0; i < listOriginalRole.size(); i++ ) {
      String[] target = listOriginalRole.get(i);
      
      for ( int j = 0; j < listModifyRole.size(); j++ ) {
        String[] source = listModifyRole.get(j);
        
        // Roles are matched by name only, ignoring case; the admin and default flags play no part
        // here.
        if ( target[1].equalsIgnoreCase( source[1] ) ) {
          removeNum.add( new Integer( i ) );
        } 
      }
    }
    
    // Removing from the highest collected index down keeps the lower indexes still to be removed
    // valid.
    for ( int i = removeNum.size() - 1; i >= 0; i-- ) {
      Integer num = (Integer) removeNum.get(i);
      // This removes entries from the caller's list, so after the call listOriginalRole holds only
      // the roles that were dropped.
      listOriginalRole.remove( num.intValue() );
    }
    
    for ( int i = 0; i < listOriginalRole.size() ; i++ ) {
      String[] target = listOriginalRole.get(i);
      // Example: originals A, B, C and modified B leave A and C, giving REVOKE A FROM u and REVOKE
      // C FROM u, with no trailing newline.
      strSQLs.add( "REVOKE " + target[1] + " FROM " + username );
    }
    
    return strSQLs;
  }
  
  /**
   * Role 에 대한 Grant 구문을 만들어준다.
   * @param listModifyRole Grant 를 위한 Role List
   * @param username Grant 를 줄 사용자 이름
   * @return 
   */
  public List getGrantSQL( 
      List<String[]> listModifyRole, 
      String username ) {
       
    List strSQLs = new ArrayList();
    
    for ( int i = 0; i < listModifyRole.size(); i++ ) {
      String[] target = listModifyRole.get(i);
      
      strSQL = new StringBuffer();
      strSQL.append( "GRANT " + target[1] + " TO " + username );
      // A YES flag adds WITH ADMIN OPTION and a trailing newline; any other flag leaves the
      // statement without a newline.
      if ( target[2].equalsIgnoreCase( "YES" ) ) {
        strSQL.append( " WITH ADMIN OPTION \n" );
      }
      
      strSQLs.add( strSQL.toString() );
    }
    
    return strSQLs;
  }
  
  /**
   * 새로추가된 Role 에 대한  Grant 구문을 만들어준다.
   * listModifyRole 중 listOriginalRole 에 중복되는 것은 자동으로 제거된다.
   * @param listOriginalRole Role 을 변경하기 이전에 존재하는 List
   * @param listModifyRole Grant 를 위한 Role List
   * @param username Grant 를 줄 사용자 이름
   * @return
   */
  public List getGrantSQL(
      List<String[]> listOriginalRole,
      List<String[]> listModifyRole,
      String username ) {
    
    List strSQLs = new ArrayList();
    List removeNum = new ArrayList();
    
    // 기존에 있던 Role 과 현재의 Role 을 비교해 새로 추가된 Role 정보만 구성한다.
    for ( int i = 0; i < listModifyRole.size(); i++ ) {
      String[] target = listModifyRole.get(i);
      
      for ( int j = 0; j < listOriginalRole.size(); j++ ) {
        String[] source = listOriginalRole.get(j);
        
        // Mirrors getRevokeSQL with the roles swapped, collecting indexes of modified roles that
        // already existed.
        if ( target[1].equalsIgnoreCase( source[1] ) ) {
          removeNum.add( new Integer( i ) );
        } 
      }
    }
    
    for ( int i = removeNum.size() - 1; i >= 0; i-- ) {
      Integer num = (Integer) removeNum.get(i);
      // This removes entries from the caller's listModifyRole, which afterwards holds only the
      // newly added roles.
      listModifyRole.remove( num.intValue() );
    }
    
    
    if ( listModifyRole != null ) {
      for ( int i = 0; i < listModifyRole.size(); i++ ) {
        String[] target = listModifyRole.get(i);
        
        // Each statement gets its own buffer, and the field is left holding the last GRANT built.
        strSQL = new StringBuffer();
        strSQL.append( "GRANT " + target[1] + " TO " + username );
        if ( target[2].equalsIgnoreCase( "YES" ) ) {
          strSQL.append( " WITH ADMIN OPTION \n" );
        }
        
        strSQLs.add( strSQL.toString() );
      }
    }
    
    return strSQLs;
  }
  
  
  /**
   * Role 에 대한 Grant 구분을 만드는데 기존의 Role 과 비교해 ADMIN OPTION 부분만 변경된 것을
   * Revoke 후 Grant 해주기 위한 SQL.
   * @param listOriginalRole 변경 전의 Role
   * @param listModifyRole 변경 이후의 Role
   * @param username
   * @return
   */
  public List getAdminOptionStringBuffer( 
      List<String[]> listOriginalRole, 
      List<String[]> listModifyRole, 
      String username ) {
    
    List strSQLs = new ArrayList();
    
    for ( int i = 0; i < listModifyRole.size(); i++ ) {
      String[] target = listModifyRole.get(i);
      
      for ( int j = 0; j < listOriginalRole.size(); j++ ) {
        String[] source = listOriginalRole.get(j);
        
        // Only roles present in both lists are checked, and only a change in the admin flag yields
        // statements.
        if ( target[1].equalsIgnoreCase( source[1] ) ) {
          if ( !target[2].equalsIgnoreCase( source[2] ) ) {
           
            strSQL = new StringBuffer();
            // The role is revoked first so that the GRANT below can set the admin option from
            // scratch.
            strSQL.append( "REVOKE " + target[1] + " FROM " + username + " \n" );
            strSQLs.add( strSQL.toString() );
           
            strSQL = new StringBuffer();
            if ( target[2].equalsIgnoreCase( "YES" ) ) {
              strSQL.append( "GRANT " + target[1] + " TO " + username + " WITH ADMIN OPTION \n" );
              strSQLs.add( strSQL.toString() );
            } else if ( target[2].equalsIgnoreCase( "NO" ) ) {
              strSQL.append( "GRANT " + target[1] + " TO " + username + " \n" );
              strSQLs.add( strSQL.toString() );
            }
          }
        }
      }
    }
    
    return strSQLs;
  }
  
  /**
   * DEFAULT ROLE 의 SQL 문을 만들어준다.
   * @param listModifyRole
   * @param username
   * @return 
   */
  public String getDefaultRoleStringByRole( 
      List<String[]> listModifyRole, 
      String username ) {
    
    strSQL = new StringBuffer();
    
    List<String> defaultRoleList = new ArrayList<String>();
    
    for ( int i = 0; i < listModifyRole.size(); i++ ) {
      String[] target = listModifyRole.get(i);
      
      // Roles whose default flag is NO are collected to be listed after EXCEPT.
      if ( target[3].equalsIgnoreCase( "NO" ) ) {
        defaultRoleList.add( target[1] );
      }  
    }
    
    // The statement is always returned, so with no NO flags every granted role becomes a default
    // role.
    strSQL.append( "ALTER USER " + username + " DEFAULT ROLE ALL " );
    if ( defaultRoleList.size() > 0 ) {
      strSQL.append( " EXCEPT " );

      for ( int i = 0; i < defaultRoleList.size(); i++ ) {
        // Commas go after every name but the last; for R1 and R2 the result reads ALTER USER u
        // DEFAULT ROLE ALL  EXCEPT  R1, R2.
        if ( defaultRoleList.size() > 1 ) {
          if ( i != defaultRoleList.size() -1 ) {
            strSQL.append( " " + defaultRoleList.get( i ) + "," );
          } else {
            strSQL.append( " " + defaultRoleList.get( i ) );
          }
        } else {
          strSQL.append( " " + defaultRoleList.get( i ) );
        }
      }
    }
    
    return strSQL.toString();
  }
  
  /**
   * Alter 를 위한 User Quota 의 SQL 문을 만들어준다.
   * @param listOriginalQuota 
   * @param listModifyQuota
   * @param username
   * @return 
   */
  public String getStringByQuota( 
      List<String[]> listOriginalQuota, 
      List<String[]> listModifyQuota,
      String username ) {
      
    strSQL = new StringBuffer();
    strSQL.append( "ALTER USER " + username + " \n" );
    
    boolean isDiff = false;
    
    for (int i = 0; i < listModifyQuota.size(); i++ ) {
      
      String[] target = listModifyQuota.get(i);
      
      for ( int j = 0; j < listOriginalQuota.size(); j++ ) {
        String[] source = listOriginalQuota.get(j);
        
        // Quota rows are paired by tablespace name, so a tablespace found only in the modified
        // list produces no clause here.
        if ( target[0].equalsIgnoreCase( source[0] ) ) {
          // A change in either the kind or the megabyte value triggers a new clause for that
          // tablespace.
          if ( !target[1].equalsIgnoreCase( source[1] ) ||
              !target[2].equalsIgnoreCase( source[2] ) ) {
            
            isDiff = true;

            if ( target[1].equalsIgnoreCase( "UNLIMITED" ) ) {
              strSQL.append( " QUOTA UNLIMITED ON " + target[0] + " \n" );  
            } else if ( target[1].equalsIgnoreCase( "<none>" ) ) {
              strSQL.append( " QUOTA 0 M ON " + target[0] + " \n" );  
            } else if ( target[1].equalsIgnoreCase( "value" ) ) {
              // target[2] must parse as an integer, or a NumberFormatException is thrown; a value
              // of 50 on TS1 gives QUOTA 50 M ON TS1, and zero or a negative value becomes 0 M.
              if ( Integer.parseInt( target[2] ) > 0 ) {
                strSQL.append( " QUOTA " + target[2] + " M ON " + target[0] + " \n" );
              } else {
                strSQL.append( " QUOTA 0 M ON " + target[0] + " \n" );
              }
            }
          }
        }
      }
    }
    
    // Returning an empty string instead of the bare header signals that no quota changed.
    if ( !isDiff ) {
      return "";
    }
    
    return strSQL.toString();
  }
  
  /**
   * 새롭게 추가된 Quota 에 대한 SQL 문을 만들어준다.
   * @param listCreateQuota
   * @param username
   * @return 
   */
  public String getStringByQuota( 
      List<String[]> listCreateQuota, 
      String username ) {
    
    strSQL = new StringBuffer();
    // Unlike the compare variant, this one always returns at least the header, so an empty list
    // yields only ALTER USER u.
    strSQL.append( "ALTER USER " + username + " \n" );
    
    for (int i = 0; i < listCreateQuota.size(); i++ ) {
      String[] target = listCreateQuota.get( i );
      
      if ( target[1].equalsIgnoreCase( "UNLIMITED" ) ) {
        strSQL.append( " QUOTA UNLIMITED ON " + target[0] + " \n" );
      } else if ( target[1].equalsIgnoreCase( "<none>" ) ) {
        strSQL.append( " QUOTA 0 M ON " + target[0] + " \n" );
      } else if ( target[1].equalsIgnoreCase( "value" ) ) {
        if ( Integer.parseInt( target[2] ) > 0 ) {
          strSQL.append( " QUOTA " + target[2] + " M ON " + target[0] + " \n" );
        } else {
          strSQL.append( " QUOTA 0 M ON " + target[0] + " \n" );
        }
      }
    }
    
    return strSQL.toString();
  }
}
