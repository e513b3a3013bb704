/*
 * Supplies one text row per NASVolume to a volume picker. Each row shows the volume's name
 * followed by its free size and a unit string, or "Default" when the name is null or empty. Rows
 * are inflated once and reused, and their text is set again on every call so recycled rows never
 * show an old label.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendavel.mobile.models.NASVolume;
import com.zendavel.mobile.mycontacts.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NasVolSpinnerAdapter extends BaseAdapter {
    private ArrayList<NASVolume> mVolumeRow;
    private Context mContext;

    public NasVolSpinnerAdapter(Context context, ArrayList<NASVolume> volumes){
        this.mVolumeRow = volumes;
        this.mContext = context;
    }
    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (mVolumeRow != null) {
            return mVolumeRow.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mVolumeRow.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only new rows are inflated; a recycled view is reused as it is.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.nas_volume_spinner_item_row, null);
        }
        TextView volumeTextView = (TextView) convertView.findViewById(R.id.volumeTextView);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to "Default". The
        // free size is appended as it stands, with no space before the unit text.
        if(!TextUtils.isEmpty(mVolumeRow.get(position).getVolume_name())){
            volumeTextView.setText(mVolumeRow.get(position).getVolume_name()+" "+mVolumeRow.get(position).getFree_size()+""+mContext.getString(R.string.gb_txt));
        }else{
            volumeTextView.setText("Default");
        }

        return convertView;
    }
    /**
     * Parses a byte count from a string and divides by 1024 cubed, formatting to two decimals,
     * e.g. "3221225472" gives 3.00. Results under 1 are scaled by 1024 squared instead. The result
     * is prefixed with free_txt and closed with ")". Double.valueOf throws on a null or
     * non-numeric string.
     */
    private String getVolSizeInGB(String volSize) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double volSizeInDouble = Double.valueOf(volSize);
        double volInGB = volSizeInDouble/(1024*1024*1024);
        String returnString;
        if(volInGB < 1d){
            double volInMB = volInGB * (1024*1024);
            returnString = decimalFormat.format(volInMB)+mContext.getString(R.string.mb_txt);
        }else{
            returnString = decimalFormat.format(volInGB)+mContext.getString(R.string.mb_txt);
        }
        return mContext.getString(R.string.free_txt) + returnString + ")";
    }
}
