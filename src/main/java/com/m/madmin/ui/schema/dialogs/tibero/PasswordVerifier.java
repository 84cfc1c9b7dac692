package com.m.madmin.ui.schema.dialogs.tibero;

/**
 * General password verifier class
 *  
 */
public class PasswordVerifier {

    /**
     * private constructor to prevent instantiation
     *  
     */
    private PasswordVerifier() {
    }

    /**
     * does simple verification of passwords
     * 
     * @param passWord1
     * @param passWord2
     * @return boolean correctness of given parameters
     */
    public static boolean verify(String passWord1, String passWord2) {
        // True only when both entries are equal and contain no single quote; two empty entries
        // pass. Null arguments throw.
        return !((passWord1.compareTo("") == 0 && passWord2.compareTo("") != 0) //$NON-NLS-1$ //$NON-NLS-2$
                || (passWord1.compareTo("") != 0 && passWord2.compareTo("") == 0) //$NON-NLS-1$ //$NON-NLS-2$
                || passWord1.compareTo(passWord2) != 0 || passWord1.contains("'")); //$NON-NLS-1$
    }

}
