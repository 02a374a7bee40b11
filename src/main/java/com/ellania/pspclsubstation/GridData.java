package com.ellania.pspclsubstation;

public class GridData {
    private String Gid;
    private String date;
    private String gname;


    public GridData(String Gid, String Gname, String date) {
        this.Gid = Gid;
        this.gname = Gname;
        this.date = date;

    }

    public String getGid() {
        return Gid;
    }
    public String getDate() {
        return date;
    }

    public String getGname() {
        return gname;
    }
}
