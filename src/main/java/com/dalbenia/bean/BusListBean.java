/*
 * Serializable holder for one bus record, filled and read through plain getters and setters, with
 * no checks or derived values. Every field is a String except the int id, so counts and times keep
 * whatever text they were given. The toString output leaves out cardNO and inTime.
 */
package com.dalbenia.bean;

import java.io.Serializable;

public class BusListBean implements Serializable {
	private int id;
	private String busNo;
	/**
	 * Its accessors are getCardNO and setCardNO, with the capitalised suffix kept as written.
	 */
	private String cardNO;
	private String stayTime;
	private String alertTime;
	private String carType;
	private String countSum;
	private String countYearSum;
	private String countMonthSum;
	private String inTime;

	@Override
	public String toString() {
		// carType is printed without quotes, unlike the other String fields, so a null shows as
		// the bare word null.
		return "BusListBean{" +
				"id=" + id +
				", busNo='" + busNo + '\'' +
				", carType=" + carType +
				", stayTime='" + stayTime + '\'' +
				", alertTime='" + alertTime + '\'' +
				", countSum='" + countSum + '\'' +
				", countYearSum='" + countYearSum + '\'' +
				", countMonthSum='" + countMonthSum + '\'' +
				'}';
	}

	public String getCountMonthSum() {
		return countMonthSum;
	}

	public void setCountMonthSum(String countMonthSum) {
		this.countMonthSum = countMonthSum;
	}

	public String getCountYearSum() {
		return countYearSum;
	}

	public void setCountYearSum(String countYearSum) {
		this.countYearSum = countYearSum;
	}

	public String getCountSum() {
		return countSum;
	}

	public void setCountSum(String countSum) {
		this.countSum = countSum;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

	public String getBusNo() {
		return busNo;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarType() {
		return carType;
	}

	public void setStayTime(String stayTime) {
		this.stayTime = stayTime;
	}

	public String getStayTime() {
		return stayTime;
	}

	public void setAlertTime(String alertTime) {
		this.alertTime = alertTime;
	}

	public String getAlertTime() {
		return alertTime;
	}

	public String getCardNO() {
		return cardNO;
	}

	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}
}
