/*
 * Backs a checkbox list of contacts in which each row shows a name and phone from a ContactsInfo
 * list whose checked flags hold the selection. The adapter keeps the caller's list reference
 * instead of copying it, so flag changes made by checkAll, noCheckAll or a row click are visible
 * to whoever passed the list in. Rows are recycled through a ViewHolder stored as each view's tag.
 */
package com.altetro.zzb.activity.addAddressBook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.addAddressBook.entity.ContactsInfo;

import java.util.List;

public class MyAdapter extends BaseAdapter {

    private Context context;
    List<ContactsInfo> addressList;
    LayoutInflater inflater;


    public MyAdapter() {
    }

    public MyAdapter(Context context, List<ContactsInfo> localList) {
        this.context = context;
        this.addressList = localList;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Sets every item's flag, then calls notifyDataSetChanged so visible rows rebind and their
     * checkboxes read the new state in getView.
     */
    public void checkAll() {
        for (ContactsInfo info : addressList) {
            info.setChecked(true);
        }
        notifyDataSetChanged();
    }


    public void noCheckAll() {
        for (ContactsInfo info : addressList) {
            info.setChecked(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list view has no recycled view to offer; otherwise the
        // holder saved in the tag spares the findViewById lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.rrt_native_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.cb_sigle = (CheckBox) convertView.findViewById(R.id.cb_sigle);
            viewHolder.tv_sigle_name = (TextView) convertView.findViewById(R.id.tv_sigle_name);
            viewHolder.tv_sigle_phone = (TextView) convertView.findViewById(R.id.tv_sigle_phone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ContactsInfo contactsInfo = addressList.get(position);

        viewHolder.cb_sigle.setChecked(contactsInfo.isChecked());

        viewHolder.tv_sigle_name.setText(contactsInfo.getName());
        viewHolder.tv_sigle_phone.setText(contactsInfo.getPhone());
        // The listener is replaced on every bind because a recycled checkbox may have shown
        // another item. It flips only the model flag, since the checkbox has already toggled
        // itself on screen, so no refresh is needed.
        viewHolder.cb_sigle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contactsInfo.isChecked()) {
                    contactsInfo.setChecked(false);
                } else {
                    contactsInfo.setChecked(true);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        CheckBox cb_sigle;
        TextView tv_sigle_name, tv_sigle_phone;
    }
}
