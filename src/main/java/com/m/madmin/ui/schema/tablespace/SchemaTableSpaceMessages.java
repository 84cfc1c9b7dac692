package com.m.madmin.ui.schema.tablespace;

import com.m.madmin.msg.MAdminMessages;

/**
 * Tablespace messages.
 */
public class SchemaTableSpaceMessages extends MAdminMessages {
  /**
   * Get message
   * 
   * @param key message key
   * @return corresponding message
   */
  public static String getString(final String key) {
    // The bundle name spells "Tablespace" with a lower-case s, unlike this class. Lookups depend
    // on that exact spelling.
    return getString("SchemaTablespaceMessages", key); //$NON-NLS-1$
  }

  /**
   * Get formatted message
   * 
   * @param key message key
   * @param msgs format arguments
   * @return corresponding formatted message
   */
  public static String getFormattedString(final String key, final Object... msgs) {
    return getFormattedString("SchemaTablespaceMessages", key, msgs); //$NON-NLS-1$
  }
}
