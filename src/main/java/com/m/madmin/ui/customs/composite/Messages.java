/*
 * Resolves keys by passing the fixed name CustomsCompositeMessages to the inherited two-argument
 * getString.
 */
package com.m.madmin.ui.customs.composite;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {

    private Messages() {
    }

    public static String getString( String key ) 
    {
        return getString("CustomsCompositeMessages", key);
    }
}
