/*
 * Turns FeederData items into list rows showing id, name, position and status, and colors each row
 * from its status and position strings.
 */
package com.ellania.pspclsubstation;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapter extends ArrayAdapter<FeederData> {
    private ArrayList<FeederData> feederData;
    private LayoutInflater layoutInflater;
    /**
     * Layout resource inflated for every row.
     */
    private int mViewResourceId;

    public MyAdapter(@NonNull Context context, int viewResourceId, ArrayList<FeederData> feederDatas) {
        super(context, viewResourceId, feederDatas);
        feederData = feederDatas;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = layoutInflater.inflate(mViewResourceId, null);
        FeederData feeder = feederData.get(position);
        if (feeder != null) {
            TextView feederId = convertView.findViewById(R.id.textFeederId);
            TextView feederName = convertView.findViewById(R.id.textFeederName);
            TextView feederPosition = convertView.findViewById(R.id.textFeederPosition);
            TextView feederStatus = convertView.findViewById(R.id.textFeederStatus);
            if (feederName != null) {
                feederName.setText(feeder.getFeederName());
            }
            if (feederId != null) {
                feederId.setText(feeder.getFeederId());
            }
            if (feederPosition != null) {
                feederPosition.setText(feeder.getFeederPosition());
            }

            // Status "1" is shown in red; otherwise green when the position is OK, yellow if not
            if (feederPosition != null) {
                // For example, status "1" gives red text and "ON"; status "0" with position "OK"
                // gives green and "OFF"; status "0" with any other position gives yellow and
                // "OFF". The comparison is an exact string match, so "ok" counts as not OK.
                if (feeder.getFeederStatus().equals("1")){
                    feederStatus.setTextColor(Color.RED);
                    feederName.setTextColor(Color.RED);
                    feederPosition.setTextColor(Color.RED);
                    feederStatus.setText("ON");
                } else {
                    if (feeder.getFeederPosition().equals("OK")){
                        feederStatus.setTextColor(Color.GREEN);
                        feederName.setTextColor(Color.GREEN);
                        feederPosition.setTextColor(Color.GREEN);
                    } else {
                        feederStatus.setTextColor(Color.YELLOW);
                        feederName.setTextColor(Color.YELLOW);
                        feederPosition.setTextColor(Color.YELLOW);
                    }
                    feederStatus.setText("OFF");
                }
            }
        }
        return convertView;
    }
}
