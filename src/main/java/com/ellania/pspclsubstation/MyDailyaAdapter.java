/*
 * Renders DailyData items as list rows with date, feeder, open time, close time and remarks, all
 * in white text.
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

public class MyDailyaAdapter extends ArrayAdapter<DailyData> {
    /**
     * The same list the base ArrayAdapter was given, read by position in getView.
     */
    private ArrayList<DailyData> dailyData;
    private LayoutInflater layoutInflater;
    private int mViewResourceId;

    public MyDailyaAdapter(@NonNull Context context, int viewResourceId, ArrayList<DailyData> dailyDatas) {
        super(context, viewResourceId, dailyDatas);
        dailyData = dailyDatas;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View dailyconvertView, ViewGroup parent) {
        dailyconvertView = layoutInflater.inflate(mViewResourceId, null);
        DailyData data = dailyData.get(position);
        if (data != null) {
            TextView dailyDate = dailyconvertView.findViewById(R.id.dailyDate);
            TextView dailyFeeder = dailyconvertView.findViewById(R.id.dailyFeeder);
            TextView dailyOpen = dailyconvertView.findViewById(R.id.dailyOpen);
            TextView dailyClose = dailyconvertView.findViewById(R.id.dailyClose);
            TextView textFeederRemarks = dailyconvertView.findViewById(R.id.textFeederRemarks);
            if (dailyDate != null) {
                dailyDate.setText(data.getDate());
                dailyDate.setTextColor(Color.WHITE);
            }
            if (dailyFeeder != null) {
                dailyFeeder.setText(data.getFeeder());
                dailyFeeder.setTextColor(Color.WHITE);
            }
            if (dailyOpen != null) {
                dailyOpen.setText(data.getOpentime());
                dailyOpen.setTextColor(Color.WHITE);
            }
            if (dailyClose != null) {
                dailyClose.setText(data.getClosetime());
                dailyClose.setTextColor(Color.WHITE);
            }
            if (textFeederRemarks != null) {
                textFeederRemarks.setText(data.getRemarks());
                textFeederRemarks.setTextColor(Color.WHITE);
            }
        }
        return dailyconvertView;
    }
}
