package com.m.madmin.ui.dialogs;

import com.m.madmin.msg.MAdminMessages;

/**
 * 다이얼로그 공유 메세지 클래스 - 다이얼로그 공유 메세지 클래스 입니다.
 **/
public class SharedMessages extends MAdminMessages {

	/**
	 * All dialog-shared keys are looked up in this bundle through MAdminMessages.
	 */
	private static final String RESOURCE_BUNDLE = "DialogsSharedMessages"; //$NON-NLS-1$

	/**
	 * 인스턴스 생성 방지용 생성자.
	 */
	private SharedMessages() {
	}

	/**
	 * 주어진 키와 관련된 문자열을 반환합니다.
	 *
	 * @param key - 속성 파일에 대한 키 값
	 * @return - 속성 파일의 지정된 키 값
	 */
	public static String getString(String key) {
		return getString(RESOURCE_BUNDLE, key);
	}

	/**
	 * 지정한 key 에 대한 값을 인자로 형식화한 문자열을 반환합니다.
	 *
	 * @param key - 속성 파일에 대한 키 값
	 * @param args Object[]
	 * @return - 형식화된 문자열
	 */
	public static String getFormattedString(String key, Object[] args) {
		return getFormattedString(RESOURCE_BUNDLE, key, args);
	}

}
