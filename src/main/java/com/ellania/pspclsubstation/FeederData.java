/*
 * Immutable holder for one feeder row. The list activities fill it from the JSON keys Id, feeder,
 * position and status, in that constructor order, and pass the list to MyAdapter.
 */
package com.ellania.pspclsubstation;

public class FeederData {
    private String feederId;
    private String feederName;
    private String FeederPosition;
    private String FeederStatus;


    public FeederData(String id, String feeder, String position, String status) {
        this.feederId = id;
        this.feederName = feeder;
        this.FeederPosition = position;
        this.FeederStatus = status;

    }

    public String getFeederId() {
        return feederId;
    }

    public String getFeederName() {
        return feederName;
    }
    public String getFeederPosition() {
        return FeederPosition;
    }
    public String getFeederStatus() {
        return FeederStatus;
    }
}
