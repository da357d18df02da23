/*
 * Holds an order between a sponsor and a winner. It stores a period, an order status, a separate
 * comment status, a double cost, a start time and a second time under loveStartTime. The accessors
 * map straight to these keys, and both date getters return null when their date is unset.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("MLOrder")
public class MLOrder extends AVObject {
	public static final String PERIOD = "period";
	public static final String SPONSOR = "sponsor";
	public static final String WINNER = "winner";
	public static final String STATUS = "status";
	public static final String COMMENT_STATUS = "commentStatus";
	public static final String COST = "cost";
	public static final String START_TIME = "startTime";
	public static final String LOVE_START_TIME = "loveStartTime";

	public MLOrder() {

	}

	public Date getStartTime() {
		// The check and the return both read START_TIME, so the result is just the stored Date or
		// null; unlike the paid-call end time, no default is substituted.
		return (super.getDate(START_TIME) != null) ? super.getDate(START_TIME)
				: null;
	}

	public void setStartTime(Date startTime) {
		super.put(START_TIME, startTime);
	}

	/**
	 * Although named getAddTime, this reads the loveStartTime key, and setAddTime writes that same
	 * key, so queries must use LOVE_START_TIME.
	 */
	public Date getAddTime() {
		return (super.getDate(LOVE_START_TIME) != null) ? super
				.getDate(LOVE_START_TIME) : null;
	}

	public void setAddTime(Date loveStartTime) {
		super.put(LOVE_START_TIME, loveStartTime);
	}

	public MLUser getSponsor() {
		return (MLUser) super.getAVUser(SPONSOR);
	}

	public void setSponsor(MLUser user) {
		super.put(SPONSOR, user);
	}

	public MLUser getWinner() {
		return (MLUser) super.getAVUser(WINNER);
	}

	public void setWinner(MLUser user) {
		super.put(WINNER, user);
	}

	public int getPeriod() {
		return super.getInt(PERIOD);
	}

	public void setPeriod(int period) {
		super.put(PERIOD, period);
	}

	/**
	 * Comment status is kept apart from status, so changing one does not touch the other.
	 */
	public int getCommentStatus() {
		return super.getInt(COMMENT_STATUS);
	}

	public void setCommentStatus(int commentStatus) {
		super.put(COMMENT_STATUS, commentStatus);
	}

	public int getStatus() {
		return super.getInt(STATUS);
	}

	public void setStatus(int status) {
		super.put(STATUS, status);
	}

	/**
	 * Cost is written and read as a double.
	 */
	public double getCost() {
		return super.getDouble(COST);
	}

	public void setCost(double cost) {
		super.put(COST, cost);
	}

}
