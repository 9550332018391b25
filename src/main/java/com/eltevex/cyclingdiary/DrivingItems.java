/*
 * Holds one recorded ride: raw values (start, end, waiting and total times as Long, distance and
 * calories as double) sit next to ready-made display strings that the history list shows without
 * further formatting. Objects are built only through the single package-private constructor. The
 * start, end, total-time and calorie strings have no setters, so they change only by building a
 * new object, while the other fields can be updated in place.
 */
package com.eltevex.cyclingdiary;

import java.util.Date;

public class DrivingItems {
	
	private String DateString;
	private Integer id;
	private Date Date;
	/**
	 * Despite its name, the history adapter loads this value as the row picture with Glide and
	 * passes it to the delete call.
	 */
	private String Note;
	private double caloriesD;
	/**
	 * May be null or 0; the history menu treats either as a ride with no route and hides the route
	 * entry.
	 */
	private Long startDate;
	private String startDateStr;
	private Long endDate;
	private String endDateStr;
	private Long waitingTime;
	private Long totalTime;
	private String totalTimeStr;


	private String caloriesStr;
	private double distance;
	private String distanceString;
	
	/**
	 * Parameter order differs from field order, and several neighbours share a type (Long, double,
	 * String), so a positional mix-up still compiles; callers must follow this exact order.
	 */
	DrivingItems(String DateString, int id, Date Date, String Note, double caloriesD, Long startDate, Long endDate,
				 double distance, Long waitingTime, Long totalTime, String distanceString, String startDateStr,
				 String endDateStr, String totalTimeStr, String caloriesStr) {
		
		this.DateString = DateString;
		this.id = id;
		this.Date = Date;
		this.Note = Note;
		this.caloriesD = caloriesD;
		this.startDate = startDate;
		this.endDate = endDate;
		this.distance = distance;
		this.waitingTime = waitingTime;
		this.totalTime = totalTime;
		this.distanceString = distanceString;
		this.startDateStr = startDateStr;
		this.endDateStr = endDateStr;
		this.totalTimeStr = totalTimeStr;
		this.caloriesStr = caloriesStr;
	}

	public String getCaloriesStr() {
		return caloriesStr;
	}

	public String getStartDateStr() {
		return startDateStr;
	}

	public String getEndDateStr() {
		return endDateStr;
	}

	public String getTotalTimeStr() {
		return totalTimeStr;
	}

	public String getDistanceString() {
		return distanceString;
	}

	public void setDistanceString(String distanceString) {
		this.distanceString = distanceString;
	}

	public String getDateString() { return DateString; }

	public void setDateString(String DateString) { this.DateString = DateString; }

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		this.Note = note;
	}

	public double getCaloriesD() {return caloriesD;}

	public void setCaloriesD(double caloriesD) {this.caloriesD = caloriesD;}

	public Date getDate() {
		return Date;
	}

	public void setDate(Date date) {
		// Assigns the field, because the parameter name differs from it only in case.
		Date = date;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getStartDate() {
		return startDate;
	}

	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	public Long getEndDate() {
		return endDate;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public Long getWaitingTime() {
		return waitingTime;
	}

	public void setWaitingTime(Long waitingTime) {
		this.waitingTime = waitingTime;
	}

	public Long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(Long totalTime) {
		this.totalTime = totalTime;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	
}
