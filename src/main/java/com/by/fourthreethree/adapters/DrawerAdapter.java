/*
 * Turns a list of DrawerItem objects into drawer rows, each showing the item's logo and title text
 * in two TextViews of one inflated layout. Rows the list hands back for reuse are refilled instead
 * of being inflated again.
 */
package com.by.fourthreethree.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.by.fourthreethree.R;
import com.by.fourthreethree.model.DrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        // Passes 0 as the layout resource because getView inflates drawer_list_item itself.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DrawerItem item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
        }

        TextView logo = (TextView) convertView.findViewById(R.id.drawer_logo);
        TextView title = (TextView) convertView.findViewById(R.id.drawer_title);

        logo.setText(item.getLogo());
        title.setText(item.getTitle());

        return convertView;
    }
}
