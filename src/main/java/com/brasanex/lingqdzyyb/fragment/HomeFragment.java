/*
 * Shows the user's bill list with a total amount, a bill count and two repayment date labels.
 * onCreateView inflates or reuses the root view, init finds the views and fills the date labels,
 * and a BillAdapter is bound to infoList. loadData is then called only when GloData holds a
 * customer. loadData fetches the list, fills the total, count and infoList, and switches between
 * the list and the no-data layout. The two add controls open AddBillActivity, or LoginActivity
 * when there is no customer; tapping a row opens BillDetailActivity; a RESULT_OK return from
 * either activity reloads the list.
 */
package com.brasanex.lingqdzyyb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.activity.AddBillActivity;
import com.brasanex.lingqdzyyb.activity.BillDetailActivity;
import com.brasanex.lingqdzyyb.activity.LoginActivity;
import com.brasanex.lingqdzyyb.adapter.BillAdapter;
import com.brasanex.lingqdzyyb.bean.BillInfo;
import com.brasanex.lingqdzyyb.bean.GloData;
import com.brasanex.lingqdzyyb.cache.CacheMode;
import com.brasanex.lingqdzyyb.callback.DialogCallback;
import com.brasanex.lingqdzyyb.http.utils.OkHttpUtils;
import com.brasanex.lingqdzyyb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    View myView;

    List<BillInfo> infoList;
    private BillAdapter adapter;
    /**
     * Set to true in onActivityResult whenever a started activity returns RESULT_OK.
     */
    private boolean isupd = false;
    private RelativeLayout rl_left;
    private TextView tv_total, tv_num, tv_desc, tv_bill_date, tv_bill_date2;
    private ListView lv_bill;
    private LinearLayout ly_nodata;
    private Button btn_add;
    private TextView tv_right;
    int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view is detached from its old parent before being returned, because a view can
        // have only one parent.
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_home, container, false);
        } else {
            ViewParent p = myView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(myView);
            }
        }
        init(myView);
        // Each onCreateView makes a new empty list and adapter, so a reused view shows nothing
        // until loadData answers.
        infoList = new ArrayList<>();
        adapter = new BillAdapter(getActivity(), infoList);
        lv_bill.setAdapter(adapter);
        lv_bill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes infoList directly, because the adapter was built on
                // that list and no header rows are added.
                BillInfo bi = infoList.get(i);
                if (bi!=null){
                    Intent intent = new Intent(getActivity(), BillDetailActivity.class);
                    intent.putExtra("id",bi.getId());
                    // Request code 1 marks returns from the detail screen; onActivityResult
                    // reloads on RESULT_OK.
                    startActivityForResult(intent,1);
                }
            }
        });
        // With no customer, no request is made and the list stays empty.
        if (GloData.getCustomerDTO() != null) {
            loadData();
        }
        return myView;
    }


    private void init(View myView) {
        tv_total = (TextView) myView.findViewById(R.id.tv_bill_total);
        tv_num = (TextView) myView.findViewById(R.id.tv_bill_tnum);

        tv_right = (TextView) myView.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);

        tv_bill_date = (TextView) myView.findViewById(R.id.tv_bill_date);
        // In each returned date string, every "-" becomes "." for display.
        String day1= Utils.getSpecifiedDayBefore(2);
        tv_bill_date.setText("还款日期：" + day1.replace("-", "."));
        tv_bill_date2 = (TextView) myView.findViewById(R.id.tv_bill_date2);
        String day2= Utils.getSpecifiedDayBefore(-3);
        tv_bill_date2.setText("还款日期：" + day2.replace("-", "."));
        lv_bill = (ListView) myView.findViewById(R.id.lv_bill_my);
        tv_desc = (TextView) myView.findViewById(R.id.tv_bill_desc);
        ly_nodata = (LinearLayout) myView.findViewById(R.id.ly_bill_nodata);
        btn_add = (Button) myView.findViewById(R.id.btn_add_bill);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both controls behave the same way. With a customer, AddBillActivity starts with extra
        // type 2 under request code 2; without one, LoginActivity starts with no result expected,
        // so returning from login does not reload.
        switch (view.getId()){
            case R.id.tv_right:
                if (GloData.getCustomerDTO() != null){
                    Intent intent = new Intent(getActivity(), AddBillActivity.class);
                    intent.putExtra("type",2);
                    startActivityForResult(intent,2);
                }else {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.btn_add_bill:
                if (GloData.getCustomerDTO() != null){
                    Intent intent = new Intent(getActivity(), AddBillActivity.class);
                    intent.putExtra("type",2);
                    startActivityForResult(intent,2);
                }else {
                    Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent2);
                }
                break;
        }
    }

    private void loadData() {
        // Uses FIRST_CACHE_THEN_REQUEST; onCacheResponse is left empty, and the screen is filled
        // in onResponse.
        OkHttpUtils.get("https://api.service.example/api/bill/list").tag(this)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST).execute(new DialogCallback<String>(getActivity(), String.class,null) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // optInt returns 0 when "statusCode" is missing, so such a reply takes the
                    // else branch.
                    int code = jsonObject.optInt("statusCode");
                    if (code == 200) {
                        ly_nodata.setVisibility(View.GONE);
                        lv_bill.setVisibility(View.VISIBLE);
                        // If "data" is absent, optJSONObject returns null and the next line throws
                        // a NullPointerException. The catch block then only prints it, and the
                        // visibility change already made stays.
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optDouble yields NaN when "totalAmount" is missing.
                        tv_total.setText("¥ " + Utils.roundByScale(data.optDouble("totalAmount"),2));
                        tv_num.setText("共" + data.optInt("tnums") + "笔");
                        JSONArray ja = data.optJSONArray("list");
                        // infoList is cleared on every answer, so an empty or absent "list" (the
                        // last bill deleted) empties the screen too.
                        infoList.clear();
                        if (ja != null && ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++) {
                                // Entries that are not JSON objects come back as null and are
                                // skipped.
                                JSONObject jo = ja.optJSONObject(i);
                                if (jo != null) {
                                    BillInfo b = new BillInfo();
                                    // Missing fields fall back to the org.json defaults: 0 for
                                    // optInt, "" for optString and NaN for optDouble.
                                    b.setId(jo.optInt("id"));
                                    b.setName(jo.optString("name"));
                                    b.setType(jo.optInt("type"));
                                    b.setRemark(jo.optString("remark"));
                                    b.setPdamount(jo.optDouble("pdamount"));
                                    b.setState(jo.optInt("state"));
                                    b.setDesc(jo.optString("desc"));
                                    b.setNums(jo.optInt("nums"));
                                    b.setPid(jo.optInt("pid"));
                                    b.setImg(jo.optString("img"));
                                    b.setRepdate(jo.optString("repdate"));
                                    infoList.add(b);
                                }
                            }
                        }
                        // The adapter is handed the same list instance it was created with.
                        adapter.setList(infoList);
                    } else {
                        // A non-200 reply hides the list, shows the no-data layout and shows the
                        // server's message.
                        lv_bill.setVisibility(View.GONE);
                        ly_nodata.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any failure, whether bad JSON or missing data, is only printed, and the
                    // views keep their last state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCacheResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK triggers a reload, and request codes 1 and 2 both call loadData the same
        // way.
        if (resultCode == Activity.RESULT_OK){
            isupd = true;
            if (requestCode == 1){
                loadData();
            }else if(requestCode == 2){
                loadData();
            }
        }
    }

}
