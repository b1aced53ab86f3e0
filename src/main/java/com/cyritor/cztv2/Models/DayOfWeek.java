/*
 * Plain holder for one day entry read from JSON: a human-readable form, a database-style form and
 * an integer today flag, exposed both as public fields and through accessors.
 */
package com.cyritor.cztv2.Models;

import org.json.JSONObject;

public class DayOfWeek {


    public String f_human;
    public String f_mysql;
    public int today;


    public String getF_human() {
        return f_human;
    }

    public void setF_human(String f_human) {
        this.f_human = f_human;
    }

    public String getF_mysql() {
        return f_mysql;
    }

    public void setF_mysql(String f_mysql) {
        this.f_mysql = f_mysql;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    /**
     * A missing key or a non-integer "today" prints the stack trace and returns the object with
     * the remaining fields left at null or 0.
     */
    public static DayOfWeek DayOfWeekFromJSON(JSONObject json){

        DayOfWeek d=new DayOfWeek();
        try{
            d.f_human=json.getString("f_human");
            d.f_mysql=json.getString("f_mysql");
            d.today=json.getInt("today");
        }catch(Exception e){
            e.printStackTrace();
        }

        return d;
    }

}
