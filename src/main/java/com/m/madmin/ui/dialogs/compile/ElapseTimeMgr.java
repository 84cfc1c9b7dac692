package com.m.madmin.ui.dialogs.compile;

/**
 * Elapsed time을 체크하기 위한 object
 * 생성 시점부터 경과 시간을 측정한다.
 */
public class ElapseTimeMgr {

	/** 측정 시작 시간 */
	private long starttime = System.currentTimeMillis(); 
	
	/** 생성 후 경과 시간을 리턴한다.
	 * @return 경과 시간 (ms단위)
	 */
	public long getElaplsedTime() {
		// This uses wall-clock time, so a system clock change can skew the result.
		long currentTime = System.currentTimeMillis();		
		return currentTime - starttime;
	}		
}
