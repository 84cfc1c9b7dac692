package com.m.madmin.ui.session.tibero;

import com.m.madmin.msg.MAdminMessages;

/**
 * <pre>
 * SessionTiberoMessages 번들의 Message 문자열을 제공한다.
 * </pre>
 */
public class Messages extends MAdminMessages {
    /**
     * Every lookup in this class resolves against this bundle, so the keys passed in must exist
     * there.
     */
    private static final String BUNDLE_NAME = "SessionTiberoMessages"; //$NON-NLS-1$

    /**
 	 * <pre>
 	 * Message 문자열을 반환한다.
 	 * MAdminMessages의 주석을 참고할것
 	 * </pre>
 	 * @see com.m.madmin.msg.MAdminMessages#getString(String, String)
 	 * @param key Message key
 	 * @return Message 문자열
 	 */
    public static String getString(String key) {
        // The fixed bundle name is supplied here, so callers pass only the key.
        return MAdminMessages.getString(BUNDLE_NAME, key);
    }

    /**
 	 * <pre>
 	 * 지정 패턴에 의해 Format된 Message 문자열을 반환한다.
 	 * MAdminMessages의 주석을 참고할것
 	 * </pre>
 	 * @see com.m.madmin.msg.MAdminMessages#getFormattedString(String, String, Object...)
 	 * @param key Message key
 	 * @param args Replacement values
 	 * @return Format된 Message 문자열
 	 */
    public static String getFormattedString(String key, Object...args) {
        return MAdminMessages.getFormattedString(BUNDLE_NAME, key, args);
    }    
}
