package com.m.madmin.ui.views;

import com.m.madmin.msg.MAdminMessages;

/**
 * View 패키지 메세지를 관리하는 클래스.
 * 
 */
public class ViewsMessages extends MAdminMessages {

	/**
	 * View 패키지에서 key에 대한 메세지를 반환한다.
	 * @param key 
	 * @return 메세지
	 */
	public static String getString(String key) {
		// All keys of this package are looked up in the "ViewsMessages" bundle.
		return MAdminMessages.getString("ViewsMessages", key);
	}

	/**
	 * View 패키지에서 key에 대한 메세지를 반환한다. 메세지에 추가적인 {@index}가 존재할 경우 이를 arguments 값으로 치환.
	 * @param key -
	 *            resource package에서 사용할 key.
	 * @param arguments -
	 *            추가적인 argument.
	 * @return resource bundle메세지.
	 */
	public static String getFormattedString(String key, Object... arguments) {
		// Arguments replace the {index} placeholders in the looked-up message in order.
		return MAdminMessages.getFormattedString("ViewsMessages", key, arguments);
	}
}
