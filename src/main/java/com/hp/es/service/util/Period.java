package com.hp.es.service.util;

import java.util.Calendar;
import java.util.Date;

/**
 * A Period class.
 */
public class Period {
  /** Whether day counts that are whole years or months are added as years or months */
  protected boolean _beSmartAboutNumberOfDays =false;
  /** Internal Starting date */
  protected Date _firstDate=null;
  /**
   * All three amounts default to 0. Negative values move the end date backwards.
   */
  protected int _years = 0;
  protected int _months = 0;
  protected int _days = 0;

  /**
   * Default constructor. A period starting from now will be created.
   */
  public Period() {
    this(false);
  }

  public Period(boolean beSmart) {
    this(new Date(), beSmart);
  }
  
  public Period(Date firstDate) { 
    this (firstDate,false);
}
  
  /**
   * Constructor. A period starting from a specific date will be created.
   * @param firstDate
   */
  public Period(Date firstDate,boolean beSmart) {
    _firstDate = firstDate;
    _beSmartAboutNumberOfDays=beSmart;
  }

  public Period(Calendar firstDate) { 
    this (firstDate,false);
}
  /**
   * Constructor. A period starting from a specific date will be created.
   * @param firstDate
   */
  public Period(Calendar firstDate,boolean beSmart) {
    // Only the time is copied, so later changes to the Calendar do not move the start.
    _firstDate = firstDate.getTime();
    _beSmartAboutNumberOfDays=beSmart;
  }

  /**
   * Setter for years.
   * @param years
   */
  public void setYears(int years) {
    _years = years;
  }
  /**
   * Setter for months.
   * @param months
   */
  public void setMonths(int months) {
    _months = months;
  }
  /**
   * Setter for days.
   * @param days
   */
  public void setDays(int days) {
    _days = days;
  }

  /**
   * @return the end date after initialstarting date has been added with years, months and days intervals
   */
  public Date getEndDate() {
    return getEndDateAsCalendar().getTime();
  }

  public Calendar getEndDateAsCalendar() {
    // The calculation uses the default time zone and locale.
    Calendar myCal = Calendar.getInstance();
    myCal.setTime(_firstDate);
    // Years are added first, then months, then days. The order matters at month ends, because
    // adding a month to the 31st clamps to the last day of the shorter month.
    if (_years != 0) {
      myCal.add(Calendar.YEAR, _years);
    }
    if (_months != 0) {
      myCal.add(Calendar.MONTH, _months);
    }
    if (_days != 0) {
        if (_beSmartAboutNumberOfDays){
            // Smart mode turns multiples of 365 into years and then multiples of 30 into months.
            // So 730 becomes 2 years, 60 becomes 2 months, and 45 stays 45 days.
            if (_days % 365 == 0) {
                myCal.add(Calendar.YEAR, _days/365);
            } else {
                if (_days % 30 == 0) {
                myCal.add(Calendar.MONTH, _days/30);
                } else {
                myCal.add(Calendar.DAY_OF_YEAR, _days);
                }
            }
        } else {
            myCal.add(Calendar.DAY_OF_YEAR, _days);
        }
    }
    return myCal;
  }
  
  /**
  *
  * @return The length of the period in days with a tolerance.
  */
  public int getLengthDays(){
    Date secondDate = getEndDate();
    long firstMillis = _firstDate.getTime(); // get the millis represented by the first date
    long secondMillis = secondDate.getTime(); // get milliseconds represented by then second date
    // to avoid daylight saving errors we add 61 minutes before dividing by the number of millis in a day
    return (int)((Math.abs(secondMillis-firstMillis)+3660000L)/86400000L);
  }

}
