/*
 * Extends SimpleAdapter so that every row gets a shared click listener, a tag holding its
 * position, an optional text appearance and an optional icon. Rows whose position falls inside the
 * icon list show the icon block, captioned with the master text, and hide both descriptor texts.
 * Other rows hide the icon block and show the second descriptor only when it has text.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanmetro.base.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QBU_CustomizedSimpleAdapter extends SimpleAdapter {
    private View.OnClickListener                selectConnectOnItemClick = null;
    private int                                 textResID = -1;
    private Context                                context = null;
    /**
     * Icon resource IDs indexed by row position. The constructor copies the caller's elements into
     * this list, so later changes to the caller's list do not affect the rows.
     */
    private ArrayList<Integer>                     arrayItemIconList = new ArrayList<Integer>();

    public QBU_CustomizedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        arrayItemIconList.clear();
    }

    public QBU_CustomizedSimpleAdapter(Context context, List<? extends Map<String, ?>> data, List<Integer> iconList, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        arrayItemIconList.clear();
        if ( iconList != null && iconList.size() > 0 ) {
            arrayItemIconList.addAll(iconList);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View    vi = super.getView(position, convertView, parent);

        if ( vi == null ) {
            return vi;
        }

        // Every row gets the same listener, and it can read the row's position from the tag set
        // below.
        vi.setOnClickListener(selectConnectOnItemClick);

        // A new holder is made on every call, even for recycled views, so the tag always carries
        // the current position.
        QBU_UtilViewHolder  viewHolder = new QBU_UtilViewHolder();
        viewHolder.position = position;

        vi.setTag(viewHolder);

        TextView      textView1 = (TextView)vi.findViewById(R.id.textView_MasterDescriptor);

        TextView      textView2 = (TextView)vi.findViewById(R.id.textView_SlaveDescriptor);

        ImageView     imageview = (ImageView)vi.findViewById(R.id.imageview_Icon);

        TextView      textivewIconDescription = (TextView)vi.findViewById(R.id.textView_IconDescriptor);

        LinearLayout      linearLayout = (LinearLayout)vi.findViewById(R.id.linearlayout_Icon);

        // Only positive IDs are applied, so the default of -1 keeps the layout's own text style.
        if ( textResID > 0 ) {
            if ( textView1 != null ) {
                textView1.setTextAppearance(context, textResID);
            }

            if ( textView2 != null ) {
                textView2.setTextAppearance(context, textResID);
            }
        }

        // Example: with three icons, rows 0 to 2 take the icon branch, and row 3 onward takes the
        // text branch.
        if ( arrayItemIconList != null && (position < arrayItemIconList.size()) ) {
            if ( linearLayout != null ) {
                linearLayout.setVisibility(View.VISIBLE);
            }

            if ( imageview != null ) {
                imageview.setBackgroundResource(arrayItemIconList.get(position));
            }

            if ( textivewIconDescription != null ) {
                textivewIconDescription.setText(textView1.getText());
            }

            if ( textView2 != null )
                textView2.setVisibility(View.GONE);

            if ( textView1 != null )
                textView1.setVisibility(View.GONE);
        }
        else {
            if ( linearLayout != null ) {
                linearLayout.setVisibility(View.GONE);
            }

            if ( textView1 != null )
                textView1.setVisibility(View.VISIBLE);

            // The second descriptor is hidden when its bound text is empty, so single-line rows
            // take no extra space.
            if ( textView2 != null ) {
                if ( !textView2.getText().equals("") ) {
                    textView2.setVisibility(View.VISIBLE);
                } else {
                    textView2.setVisibility(View.GONE);
                }
            }
        }


        return vi;
    }

    /**
     * Set this before rows are built, because rows already created keep the previous listener
     * until they are bound again.
     */
    public void setClickListener(View.OnClickListener listener) {
        selectConnectOnItemClick = listener;
    }

    public void setTextAppearance(int resourceID) {
        textResID = resourceID;
    }

}
