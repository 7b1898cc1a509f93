/*
 * Pairs a server result message with a list of items of type T, so one list request returns both
 * its status and its data.
 */
package com.altetro.zzb.entity;

import java.util.ArrayList;

/**
 * 列表请求结果：返回信息和数据列表
 */
public class DataResult<T> {

	private ResultMsg rm;
	private ArrayList<T> arr;

	public ResultMsg getRm() {
		return rm;
	}

	public void setRm(ResultMsg rm) {
		this.rm = rm;
	}

	public ArrayList<T> getArr() {
		return arr;
	}

	public void setArr(ArrayList<T> arr) {
		this.arr = arr;
	}

}
