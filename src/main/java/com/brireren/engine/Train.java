/*
 * Identifies a train by its number and operation day. Equality and hashing use only the year,
 * month and day of the Calendar, so two Calendars on the same date at different hours count as the
 * same train, and Train works as a key in hash sets.
 */
package com.brireren.engine;

import java.util.Calendar;
import java.util.Objects;

/**
 * A representation of a train in the context of the line
 */
public class Train {
    private String trainNumber;
    private Calendar operationDate;

    public Train(String trainNumber, Calendar operationDate) {
        this.trainNumber = trainNumber;
        this.operationDate = operationDate;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public Calendar getOperationDate() {
        return operationDate;
    }

    /**
     * The number is joined to the date with no separator, and the month gets +1 because Calendar
     * months start at 0, so a March date shows month 3.
     */
    public String getTrainDescriptor() {
        return trainNumber+operationDate.get(Calendar.YEAR)+"-"+
                            (operationDate.get(Calendar.MONTH)+1)+"-"+
                            operationDate.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int hashCode() {
        // Hashes the number and a year-month-day string with the 0-based month; only consistency
        // with equals matters, so the format need not match getTrainDescriptor.
        int hash = 7;
        hash = 67 * hash + Objects.hashCode(this.trainNumber);
        hash = 67 * hash + Objects.hashCode(operationDate.get(Calendar.YEAR)+
                                              "-"+(operationDate.get(Calendar.MONTH))+
                                              "-"+operationDate.get(Calendar.DAY_OF_MONTH));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Train other = (Train) obj;
        if (!Objects.equals(this.trainNumber, other.trainNumber))
            return false;
        // Calendar.equals also compares the time of day and the calendar settings, so when it
        // fails the date fields are compared one by one, and matching year, month and day still
        // count as equal.
        if (!Objects.equals(this.operationDate, other.operationDate)){
            if (operationDate != null && other.operationDate != null &&
                    operationDate.get(Calendar.YEAR) == other.operationDate.get(Calendar.YEAR) &&
                    operationDate.get(Calendar.MONTH) == other.operationDate.get(Calendar.MONTH) &&
                    operationDate.get(Calendar.DAY_OF_MONTH) == other.operationDate.get(Calendar.DAY_OF_MONTH))
                return true;
            return false;
        }
        return true;
    }
}
