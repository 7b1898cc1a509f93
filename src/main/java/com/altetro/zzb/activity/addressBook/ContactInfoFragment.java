/*
 * Shows the class address book fetched from the server as a list sorted by pinyin, with a letter
 * bar for jumping to groups and a button for adding contacts. A MyAsy runnable on a worker thread
 * calls UserService with the global user's class and user ids, stores the result in the shared dr
 * and rm fields, and posts a result code to the handler. The handler dismisses the loading dialog
 * and, on success, sorts the list and installs a new SortAdapter. Loading starts when the view is
 * created and again on each resume.
 */
package com.altetro.zzb.activity.addressBook;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altetro.zzb.R;
import com.altetro.zzb.activity.addAddressBook.NativeAddressBookActivity;
import com.altetro.zzb.activity.addAddressBook.NewAddressBookActivity;
import com.altetro.zzb.entity.ContactInfo;
import com.altetro.zzb.entity.DataResult;
import com.altetro.zzb.entity.ResultMsg;
import com.altetro.zzb.entity.User;
import com.altetro.zzb.utils.GlobalVariables;
import com.altetro.zzb.utils.MyLog;
import com.altetro.zzb.view.LoadDialogView;
import com.altetro.zzb.zzbservice.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ContactInfoFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    private MyLetterListView mListView;
    private TextView dialog;
    private SortAdapter adapter;
    private Button btnBack;
    private TextView tv_title;
    private Context context;

    private UserService userService;
    private User user;
    private View view;
    /**
     * getAddressBook selects the job a MyAsy runs; getAddressOk and getAddressfail are the message
     * codes the worker posts back to the handler.
     */
    private final int getAddressBook = 10000;
    private final int getAddressOk = 200;
    private final int getAddressfail = 500;
    private List<Map<String, Object>> listitem = new ArrayList<Map<String, Object>>();
    private ResultMsg rm = new ResultMsg();
    private DataResult<ContactInfo> dr = new DataResult<ContactInfo>();
    private ArrayList<ContactInfo> SourceDateList;
    private PinyinComparator pinyinComparator;
    private FragmentActivity mainActivity;
    private TextView tvTitle;
    private ImageView iv_add;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.rrt_addressbook, container, false);
        mainActivity = getActivity();
        userService = new UserService();
        context = getActivity();
        user = GlobalVariables.user;
        initview(view);
        return view;
    }

    private void initview(View view) {
        pinyinComparator = new PinyinComparator();
        dialog = (TextView) view.findViewById(R.id.textview_dialog);
        listView = (ListView) view.findViewById(R.id.list_view);
        mListView = (MyLetterListView) view.findViewById(R.id.MyLetterListView01);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        mListView.setTextView(dialog);


        // The dialog opened here is closed by the handler when the worker posts either result
        // code.
        LoadDialogView.createLoadingDialog(getActivity(), "正在加载中，请稍候...");
        new Thread(new MyAsy(getAddressBook)).start();


        mListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Item 0 opens NativeAddressBookActivity and item 1 opens NewAddressBookActivity.
                // No result is awaited, but onResume fetches the list again when the user comes
                // back.
                new AlertDialog.Builder(getActivity()).setItems(new String[]{"从本地通讯录添加", "新建联系人"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(getActivity(), NativeAddressBookActivity.class);
                                getActivity().startActivity(intent);
                                break;
                            case 1:
                                Intent newIntent = new Intent(getActivity(), NewAddressBookActivity.class);
                                getActivity().startActivity(newIntent);
                                break;
                        }
                    }
                }).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * 设置字母右侧的响应
     */
    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {

            try {
                // The first character of the touched letter is used as the section code, and -1
                // means no contact starts with it, so the list does not move. Touches before the
                // first successful load reach a null adapter, and that exception is caught here
                // with the others.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the loading dialog and starts a fresh fetch, so the list is fetched
        // again after returning from the activities opened by the add menu.
        LoadDialogView.createLoadingDialog(getActivity(), "正在加载中，请稍候...");
        new Thread(new MyAsy(getAddressBook)).start();

        MobclickAgent.onPageStart("通讯录");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("通讯录");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * which is how the worker's results reach the list view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message closes the loading dialog; for getAddressfail nothing else happens, and
            // the previous adapter, if any, stays in place.
            LoadDialogView.disLoadingDialog();
            switch (msg.what) {
                case getAddressOk:
                    if (dr.getArr() != null && dr.getArr().size() > 0) {
                        // Sorting in place with PinyinComparator groups contacts by sort letter.
                        // SortAdapter relies on that order to show one header per letter and for
                        // getPositionForSection to find each group's first row. An empty or null
                        // list leaves the old adapter showing.
                        Collections.sort(dr.getArr(), pinyinComparator);
                        adapter = new SortAdapter(context, dr.getArr());
                        listView.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    private final class MyAsy implements Runnable {
        private int biz = 0;

        public MyAsy(int biz) {
            this.biz = biz;
        }

        @Override
        public void run() {
            if (biz == getAddressBook) {
                try {
                    MyLog.i(GlobalVariables.user.getClassID());
                    // dr and rm are written on this worker thread and read later by the handler;
                    // the message is sent only after both are assigned.
                    dr = userService.getAddressList(GlobalVariables.user.getClassID(), GlobalVariables.user.getUserId());
                    rm = dr.getRm();
                    // Only the string code "200" counts as success. A null rm or code throws,
                    // lands in the catch and posts getAddressfail.
                    if (rm.getCode().equals("200")) {
                        handler.sendMessage(handler.obtainMessage(getAddressOk));
                    } else {
                        handler.sendMessage(handler.obtainMessage(getAddressfail));
                    }
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(getAddressfail));
                    e.printStackTrace();
                }
            }

        }
    }

}
