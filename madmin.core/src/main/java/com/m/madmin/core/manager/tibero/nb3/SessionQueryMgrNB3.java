package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.manager.tibero.tb3.SessionQueryMgrTB3;

/**
 * Session monitor queries of the NB3 family, whose session views are those of Tibero 3.
 */
public class SessionQueryMgrNB3 extends SessionQueryMgrTB3 {
}
