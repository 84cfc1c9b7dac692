package com.m.madmin.core.manager.tibero.nb3;

import com.m.madmin.core.manager.tibero.tb3.InstanceQueryMgrTB3;

/**
 * The instance monitor's sample of the NB3 family, read from the same views as Tibero 3.
 */
public class InstanceQueryMgrNB3 extends InstanceQueryMgrTB3 {
}
