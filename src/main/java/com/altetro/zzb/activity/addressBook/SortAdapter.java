/*
 * Adapts a pinyin-sorted list of ContactInfo items into rows that show a name, a phone, dial and
 * SMS buttons, and a letter header on the first row of each group. It also serves as the
 * SectionIndexer that maps a letter to the first row starting with it, which the fragment's letter
 * bar uses. Dial asks for confirmation in a custom dialog before starting a call intent; SMS opens
 * a compose screen for the number.
 */
package com.altetro.zzb.activity.addressBook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.altetro.zzb.R;
import com.altetro.zzb.entity.ContactInfo;
import com.altetro.zzb.utils.MyLog;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<ContactInfo> list = null;
    private Context mContext;
    private LayoutInflater inflater;
    private RelativeLayout relativeLayout1;
    private RelativeLayout rl_sendmessage;

    public SortAdapter(Context mContext, List<ContactInfo> list) {
        this.mContext = mContext;
        this.list = list;
        MyLog.i("" + list.size());
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param filterDateList
     */

    public void updateListView(List<ContactInfo> filterDateList) {
        // Replaces the list reference and notifies, so later getView calls and section lookups all
        // read the new list.
        this.list = filterDateList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ContactInfo mContent = list.get(position);

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();


            // Inflating with a null parent means the layout root's parameters are not resolved
            // against the list view.
            view = inflater.inflate(R.layout.rrt_addressbook_list_item, null);

            viewHolder.tvTitle = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tvName = (TextView) view.findViewById(R.id.name);
            viewHolder.tvPhone = (TextView) view.findViewById(R.id.number);
            viewHolder.tvXian = (TextView) view.findViewById(R.id.xian);
            viewHolder.tvCallPhone = (TextView) view.findViewById(R.id.tvCallPhone);
            viewHolder.tvSendMessage = (TextView) view.findViewById(R.id.tvSendMessage);
            viewHolder.userHead = (ImageView) view.findViewById(R.id.image_view);
            viewHolder.phonImage = (ImageView) view.findViewById(R.id.phoneImage);
            viewHolder.btnCallPhone = (ImageView) view.findViewById(R.id.btn_dail);
            viewHolder.btnSendMessage = (ImageView) view.findViewById(R.id.btn_sms);
            viewHolder.relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
            viewHolder.rl_sendmessage = (RelativeLayout) view.findViewById(R.id.rl_sendmessage);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ContactInfo cv = list.get(position);
        viewHolder.tvName.setText(cv.getName());
        viewHolder.tvPhone.setText(cv.getPhone());
        String phone = cv.getPhone();

        // Both buttons get a new listener carrying this row's phone on each bind, since a recycled
        // row may have held another contact. The listener picks dial or SMS by the clicked view
        // id.
        viewHolder.btnCallPhone.setOnClickListener(new MyOnclickListener(phone));

        viewHolder.btnSendMessage.setOnClickListener(new MyOnclickListener(phone));

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example: with sort letters A, A, B the sections are 65, 65, 66.
            // getPositionForSection(65) returns 0 and getPositionForSection(66) returns 2, so rows
            // 0 and 2 show headers A and B, and row 1 hides its header.
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvTitle.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(this.list.get(position).getName());
        return view;

    }


    static final class ViewHolder {
        TextView tvTitle;
        TextView tvName;
        TextView tvPhone;
        TextView tvXian;
        ImageView userHead;
        ImageView phonImage;
        ImageView btnCallPhone;
        ImageView btnSendMessage;
        TextView tvCallPhone;
        TextView tvSendMessage;
        RelativeLayout relativeLayout1;
        RelativeLayout rl_sendmessage;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, for example "B" gives 66; each
        // item's sort letters must be non-empty.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int section) {
        // Scans linearly from the top, so on a sorted list it returns the first row of the group.
        // This runs for every row bound in getView, each time costing time proportional to the
        // list length. Returns -1 when no row matches, which the fragment's letter bar treats as
        // no move.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Example: " bob" trims to "bob" and gives "B", while a string starting with a digit or a
        // Chinese character gives "#". An empty or blank string makes substring throw.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }

    }

    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * Each instance holds the phone of the row it was attached to when bound, so a click acts on
     * that contact.
     */
    final class MyOnclickListener implements View.OnClickListener {
        private String phone;

        public MyOnclickListener() {
        }

        public MyOnclickListener(String phone) {
            this.phone = phone;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dail:
                    showDialog();
                    break;
                case R.id.btn_sms:
                    sendSms(phone);
                    break;
            }
        }

        /**
         * IOS风格dialog
         */
        public void showDialog() {
            // The confirmation dialog calls the captured phone only from the yes button.
            // ACTION_CALL dials directly, which on Android needs the CALL_PHONE permission, and
            // both buttons cancel the dialog.
            final Dialog dialog = new Dialog(mContext, R.style.dialog);
            dialog.setContentView(R.layout.ww_dialog_layout_ios_green);
            Window window = dialog.getWindow();
            Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
            Button btnYes = (Button) window.findViewById(R.id.btn_yes);
            TextView tvTitle = (TextView) window.findViewById(R.id.tv_title);
            TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
            btnYes.setText("拨打");
            btnCancel.setText("取消");
            tvTitle.setText("友情提示");
            tvContent.setText("亲~确定拨打电话吗？");
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.cancel();


                }
            });
            btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                    dialog.cancel();


                }
            });
            dialog.show();

        }
    }


    /**
     * 发送短信
     */
    private void sendSms(String mobile) {
        // A null or empty number shows a toast and returns before any intent is built; otherwise
        // the smsto URI opens a compose screen addressed to that number.
        if (mobile == null || mobile.equals("")) {
            Toast.makeText(mContext, "暂无联系电话!", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.parse("smsto:" + mobile);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        mContext.startActivity(intent);
    }

}
