/*
 * Holds one wait event of a session as strings, on top of the inherited SqlInfo session fields,
 * with plain getters and setters.
 */
package com.m.madmin.core.dto.session;

/**
 * One wait event of a session (current or accumulated).
 */
public class WaitInfo extends SqlInfo {

	/**
	 * seq is text, so ordering events by it as strings puts "10" before "9".
	 */
	private String seq;
	private String eventName;
	private String timeWaited;
	/**
	 * This state field belongs to this class alone; LockInfo has its own state field and the two
	 * share nothing.
	 */
	private String state;
	private String totalWaits;
	private String totalTimeouts;
	/**
	 * averageWait is stored, not computed: setting totalWaits or timeWaited leaves it unchanged,
	 * so callers must set it themselves to keep it consistent.
	 */
	private String averageWait;
	private String maxWait;

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getTimeWaited() {
		return timeWaited;
	}

	public void setTimeWaited(String timeWaited) {
		this.timeWaited = timeWaited;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTotalWaits() {
		return totalWaits;
	}

	public void setTotalWaits(String totalWaits) {
		this.totalWaits = totalWaits;
	}

	public String getTotalTimeouts() {
		return totalTimeouts;
	}

	public void setTotalTimeouts(String totalTimeouts) {
		this.totalTimeouts = totalTimeouts;
	}

	public String getAverageWait() {
		return averageWait;
	}

	public void setAverageWait(String averageWait) {
		this.averageWait = averageWait;
	}

	public String getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(String maxWait) {
		this.maxWait = maxWait;
	}

}
