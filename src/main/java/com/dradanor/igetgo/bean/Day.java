package com.dradanor.igetgo.bean;

import java.util.Date;

/**
 * A day cell of the calendar view.
 */
public class Day {

    private Date date;

    public Day(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
