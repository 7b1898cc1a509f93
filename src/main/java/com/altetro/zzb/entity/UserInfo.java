/*
 * A minimal account record pairing an account name with its user id, without the status fields
 * that User inherits.
 */
package com.altetro.zzb.entity;

/**
 * 用户账号信息
 */
public class UserInfo {

	private String account;
	private String userId;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
