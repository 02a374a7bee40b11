/*
 * Immutable holder for a grid's id, name and mobile number. The constructor takes the name second
 * and the mobile third.
 */
package com.ellania.pspclsubstation;

public class GridData {
    private String Gid;
    private String mobile;
    private String gname;


    public GridData(String Gid, String Gname, String mobile) {
        this.Gid = Gid;
        this.gname = Gname;
        this.mobile = mobile;

    }

    public String getGid() {
        return Gid;
    }
    public String getMobile() {
        return mobile;
    }

    public String getGname() {
        return gname;
    }
}
