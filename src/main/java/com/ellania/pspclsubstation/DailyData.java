/*
 * Immutable holder for one daily feeder record: date, feeder, open time, close time and remarks.
 * All are kept as the strings passed to the constructor and read back only through getters, since
 * there are no setters.
 */
package com.ellania.pspclsubstation;

public class DailyData {
    private String Date;
    private String Feeder;
    private String Opentime;
    private String Closetime;
    private String Remarks;


    public DailyData(String Date, String Feeder, String Opentime, String Closetime, String Remarks) {
        this.Date = Date;
        this.Feeder = Feeder;
        this.Opentime = Opentime;
        this.Closetime = Closetime;
        this.Remarks = Remarks;

    }

    public String getDate() {
        return Date;
    }

    public String getFeeder() {
        return Feeder;
    }

    public String getOpentime() {
        return Opentime;
    }
    public String getClosetime() {
        return Closetime;
    }
    public String getRemarks() {
        return Remarks;
    }

}
