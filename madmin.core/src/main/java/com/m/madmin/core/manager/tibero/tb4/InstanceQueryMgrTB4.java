package com.m.madmin.core.manager.tibero.tb4;

import com.m.madmin.core.manager.tibero.tb3.InstanceQueryMgrTB3;

/**
 * The instance monitor's sample of Tibero 4 and later, read from the same views as Tibero 3.
 */
public class InstanceQueryMgrTB4 extends InstanceQueryMgrTB3 {
}
