/*
 * Renders GridData items as rows with grid id, name and mobile number in white; GridsActivity uses
 * it with the gridlist layout.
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

public class MyGridAdapter extends ArrayAdapter<GridData> {
    private ArrayList<GridData> gridData;
    private LayoutInflater layoutInflater;
    private int mViewResourceId;

    public MyGridAdapter(@NonNull Context context, int viewResourceId, ArrayList<GridData> gridDatas) {
        super(context, viewResourceId, gridDatas);
        gridData = gridDatas;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = layoutInflater.inflate(mViewResourceId, null);
        GridData grids = gridData.get(position);
        if (grids != null) {
            TextView textGid = convertView.findViewById(R.id.textGid);
            TextView textName = convertView.findViewById(R.id.textGridName);
            TextView textMobile = convertView.findViewById(R.id.textGridMobile);
            if (textMobile != null) {
                textMobile.setText(grids.getMobile());
                textMobile.setTextColor(Color.WHITE);
            }
            if (textGid != null) {
                textGid.setText(grids.getGid());
                textGid.setTextColor(Color.WHITE);
            }

            if (textName != null) {
                textName.setText(grids.getGname());
                textName.setTextColor(Color.WHITE);
            }
        }
        return convertView;
    }
}
