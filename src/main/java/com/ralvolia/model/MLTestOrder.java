/*
 * Stores an order between a sponsor user and a winner user in the backend class "MLTestOrder". It
 * holds an integer status, a start time and a second time kept under the "loveStartTime" field.
 * Accessors map to single fields of the inherited AVObject storage.
 */
package com.ralvolia.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.util.Date;

@AVClassName("MLTestOrder")
public class MLTestOrder extends AVObject {
  public static final String sponsorKey = "sponsor";
  public static final String winnerKey = "winner";

  public static final String statusKey = "status";
  public static final String startTimeKey = "startTime";
  public static final String loveStartTimeKey = "loveStartTime";


  /**
   * The null check returns the same value as one getDate call would, so a missing start time
   * yields null either way.
   */
  public Date getStartTime() {
    return super.getDate(startTimeKey) != null ? super.getDate(startTimeKey)
        : null;
  }

  public void setStartTime(Date date) {
    super.put(startTimeKey, date);
  }


  /**
   * Despite the add-time name, this pair reads and writes the loveStartTime field. Queries on this
   * value must use loveStartTimeKey.
   */
  public Date getAddTime() {
    return super.getDate(loveStartTimeKey) != null ? super.getDate(loveStartTimeKey)
        : null;
  }

  public void setAddTime(Date date) {
    super.put(loveStartTimeKey, date);
  }


  public MLUser getSponsor() {
    return (MLUser) super.getAVUser(sponsorKey);
  }

  public void setSponsor(MLUser user) {
    super.put(sponsorKey, user);
  }

  public MLUser getWinner() {
    return (MLUser) super.getAVUser(winnerKey);
  }

  public void setWinner(MLUser user) {
    super.put(winnerKey, user);
  }

  public int getStatus() {
    return super.getInt(statusKey);
  }

  public void setStatus(int status) {
    super.put(statusKey, status);
  }
}
