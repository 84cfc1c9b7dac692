package com.m.madmin.ui.dialogs.ascii;

import com.m.madmin.msg.MAdminMessages;

/**
 * ASCII 다이얼로그 메세지 클래스입니다.
 **/
public class DialogsASCIIMessages extends MAdminMessages {

	/**
	 * Separate bundle for the table column headers; the title and buttons use SharedMessages.
	 */
	private static final String RESOURCE_BUNDLE = "DialogsASCIIMessages"; //$NON-NLS-1$

	/**
	 * 리소스 번들에 지정된 키 값과 관련된 문자열을 반환합니다.
	 * 
	 * @param key 속성 파일에 대한 키 값
	 * @return 속성 파일의 지정된 키 값
	 */
	public static String getString(String key) {
		return getString(RESOURCE_BUNDLE, key);
	}
}
