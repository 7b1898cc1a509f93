/*
 * Holds a pair of counts, finished and not finished, both kept as strings rather than numbers,
 * each with its own getter and setter.
 */
package com.altetro.zzb.entity;

public class IsFinished {

	public String getFinishedCount() {
		return finishedCount;
	}
	public void setFinishedCount(String finishedCount) {
		this.finishedCount = finishedCount;
	}
	public String getNoFinishedCount() {
		return noFinishedCount;
	}
	public void setNoFinishedCount(String noFinishedCount) {
		this.noFinishedCount = noFinishedCount;
	}
	private String finishedCount;
	private String noFinishedCount;
}
