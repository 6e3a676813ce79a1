/*
 * Collects a new bill's name, per-period amount, first repayment date, repayment cycle and number
 * of periods, then posts them to the bill-add endpoint. onCreate reads the launch extras, wires
 * the views through initView and fills the two picker lists, whose row indexes become the
 * submitted cycle and period codes. The picker dialogs and text watchers write into shared fields
 * (repdate, cycles, periods, isname, isamount), and addBill reads those fields when the add button
 * is pressed. On a success status the activity returns RESULT_OK and finishes; otherwise it stays
 * open and shows the server message.
 */
package com.brasanex.lingqdzyyb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.cache.CacheMode;
import com.brasanex.lingqdzyyb.callback.DialogCallback;
import com.brasanex.lingqdzyyb.http.model.HttpParams;
import com.brasanex.lingqdzyyb.http.utils.OkHttpUtils;
import com.brasanex.lingqdzyyb.utils.SecondTitle;
import com.brasanex.lingqdzyyb.utils.Utils;
import com.brasanex.lingqdzyyb.widget.DataPickerDialog;
import com.brasanex.lingqdzyyb.widget.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单添加
 */
public class AddBillActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name, et_amount;
    private TextView tv_date, tv_cycle, tv_nums;
    private LinearLayout ly_date, ly_cycle, ly_nums;
    private Button btn_add;
    /**
     * Both lists are filled once in onCreate; the pickers store the chosen row's position, not its
     * label, in cycles and periods.
     */
    private List<String> cycleList = new ArrayList<>();
    private List<String> numsList = new ArrayList<>();

    private Dialog dateDialog, cycleDialog, numsDialog;
    /**
     * The default of 1 matches the cycle picker's preselected row 1 ("每月"), so a bill submitted
     * without opening that picker is sent with cycles 1.
     */
    private int cycles = 1;
    /**
     * The default of 1 matches row 1 of numsList ("1期"); the submitted value is the list position,
     * so 0 would mean the "无期数" row.
     */
    private int periods = 1;
    private int type = 2;  //类型（1：名称由调用方带入，并提交pid和img）
    private int pid;
    /**
     * Holds the repayment date either dash-separated (set in initView) or dot-separated (set by
     * the date picker); addBill turns dots into dashes so both forms are sent the same way.
     */
    private String repdate = "";
    private String remark = "";
    private String img = "";
    /**
     * Both flags must be true for the add button to turn blue; they only drive the button's look,
     * since addBill checks the fields again itself.
     */
    private boolean isname = false;
    private boolean isamount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_add);

        // A missing "type" extra falls back to 2; "name", "pid" and "img" are used further only
        // when type is 1.
        type = getIntent().getIntExtra("type", 2);
        remark = getIntent().getStringExtra("name");
        pid = getIntent().getIntExtra("pid", 0);
        img = getIntent().getStringExtra("img");
        initView();
        new SecondTitle(this).setTitle("添加账单", null);
        // With type 1 the name comes from the launching screen and the field is locked, and isname
        // is set true directly.
        if(type==1){
            et_name.setText(remark);
            et_name.setEnabled(false);
            isname = true;
        }
        // Builds the cycle labels so each position equals the number of months between repayments:
        // 0 is once only, 1 monthly, 2 to 11 every n months with 6 labelled half-yearly, and
        // position 12 yearly. For example, choosing "每3月" (position 3) stores cycles = 3.
        cycleList.add("仅一次");
        cycleList.add("每月");
        for(int i=2;i<=11;i++){
            if(i==6){
                cycleList.add("每半年");
            }
            else{
                cycleList.add("每"+i+"月");
            }
        }
        cycleList.add("每年");

        // Position 0 is "no period count" and positions 1 to 360 are "1期" to "360期", so the stored
        // periods equals the count picked; for example "24期" sits at position 24.
        numsList.add("无期数");
        for(int i=1;i<=360;i++){
            numsList.add(i+"期");
        }
    }

    private void initView(){
        et_name = (EditText)findViewById(R.id.et_bill_name);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes isname on every edit; a non-empty name turns the button blue only if
                // an amount is also present, while clearing the name always restores the default
                // background.
                String nn = et_name.getText().toString();
                if(!TextUtils.isEmpty(nn)){
                    isname = true;
                    if(isamount){
                        btn_add.setBackgroundResource(R.drawable.xq_blue);
                    }
                }
                else{
                    isname = false;
                    btn_add.setBackgroundResource(R.drawable.bill_addbtn_bg);
                }
            }
        });
        et_amount = (EditText)findViewById(R.id.et_bill_amount);
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the name watcher, so together the two watchers keep the button blue only
                // while both fields are non-empty.
                String am = et_amount.getText().toString();
                if(!TextUtils.isEmpty(am)){
                    isamount = true;
                    if(isname){
                        btn_add.setBackgroundResource(R.drawable.xq_blue);
                    }
                }
                else{
                    isamount = false;
                    btn_add.setBackgroundResource(R.drawable.bill_addbtn_bg);
                }
            }
        });
        ly_date = (LinearLayout)findViewById(R.id.ly_bill_date);
        ly_date.setOnClickListener(this);
        ly_cycle = (LinearLayout)findViewById(R.id.ly_bill_cycle);
        ly_cycle.setOnClickListener(this);
        ly_nums = (LinearLayout)findViewById(R.id.ly_bill_nums);
        ly_nums.setOnClickListener(this);

        tv_date = (TextView)findViewById(R.id.tv_bill_date);
        // The same date is stored with dashes for submission but displayed with dots.
        repdate = Utils.getCurrentTime("yyyy-MM-dd");
        tv_date.setText(Utils.getCurrentTime("yyyy-MM-dd").replace("-","."));
        tv_cycle = (TextView)findViewById(R.id.tv_bill_cycle);
        tv_nums = (TextView)findViewById(R.id.tv_bill_nums);

        btn_add = (Button)findViewById(R.id.btn_bill_add);
        btn_add.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_bill_date:
                // The date picker always opens at today's date, not at a date picked earlier.
                showDateDialog(Utils.getDateForString(Utils.
                        getCurrentTime("yyyy-MM-dd")));
                break;
            case R.id.ly_bill_cycle:
                showCycleDialog(cycleList);
                break;
            case R.id.ly_bill_nums:
                showNumsDialog(numsList);
                break;
            case R.id.btn_bill_add:
                addBill();
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择弹框
     */
    private void showDateDialog(List<Integer> date) {
        //实例化Builder,设置选择日期监听
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] date) {
                // Pads month and day to two digits; a pick of month 3, day 5 gives ".03.05". The
                // dotted result is shown as is and converted back to dashes at submit time.
                repdate = date[0]+"."+(date[1]>9?date[1]:"0"+date[1])+
                        "." + (date[2]>9?date[2]:"0"+date[2]);
                tv_date.setText(repdate);
            }

            @Override
            public void onCancel() {

            }
        }).setSelectYear(date.get(0)-1).setSelectMonth(date.get(1)-1)
                .setSelectDay(date.get(2) - 1);
        dateDialog = builder.create();
        dateDialog.show();
    }

    /**
     * 周期选择弹框
     */
    private void showCycleDialog(List<String> mlist) {
        //实例化Builder,设置选择数据监听
        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        cycleDialog = builder
                .setData(mlist)
                .setSelection(1)
                .setTitle("取消","还款周期")
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String itemValue, int position) {
                        tv_cycle.setText(itemValue);
                        // Stores the row index, which the list layout makes equal to the month
                        // count (12 for yearly, 0 for once only).
                        cycles = position;
                    }

                    @Override
                    public void onCancel() {

                    }
                }).create();
        cycleDialog.show();
    }

    /**
     * 期数选择弹框
     */
    private void showNumsDialog(List<String> mlist) {
        //实例化Builder,设置选择数据监听
        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        numsDialog = builder
                .setData(mlist)
                .setSelection(1)
                .setTitle("取消","还款期数")
                .setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
                    @Override
                    public void onDataSelected(String itemValue, int position) {
                        tv_nums.setText(itemValue);
                        // Stores the row index, which equals the chosen number of periods (0 for
                        // "无期数").
                        periods = position;
                    }

                    @Override
                    public void onCancel() {

                    }
                }).create();
        numsDialog.show();
    }

    /**
     * 添加账单
     */
    private void addBill(){
        // Validation runs again on submit regardless of the button colour; an empty name or amount
        // shows a toast and sends nothing.
        final String name = et_name.getText().toString();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this,"产品名称不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        String pdamount = et_amount.getText().toString();
        if(TextUtils.isEmpty(pdamount)){
            Toast.makeText(this,"每期金额不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        HttpParams params = new HttpParams();
        params.put("name", name);
        params.put("pdamount", pdamount);
        // Numbers are sent as strings, and the amount is passed exactly as typed, with no parsing.
        params.put("type", "" + type);
        params.put("cycles", "" + cycles);
        params.put("periods", "" + periods);
        params.put("repdateStr", repdate.replace(".","-"));
        // pid and img are sent only for type 1, the same case in which the name field was filled
        // from the intent.
        if(type==1){
            params.put("pid", "" + pid);
            params.put("img", img);
        }

        OkHttpUtils.post("http://app5.billing.example/api/bill/add")
                .tag(this)
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<String>(this, String.class, null) {
                    @Override
                    public void onCacheResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try{
                            JSONObject jsonObject = new JSONObject(s);
                            // getInt throws JSONException when statusCode is missing or not
                            // numeric; that case, like a malformed body, is only logged and the
                            // screen stays open.
                            if(jsonObject.getInt("statusCode")==200){
                                Toast.makeText(AddBillActivity.this,"添加账单成功，系统将及时提醒您还款",Toast.LENGTH_LONG).show();
                                // RESULT_OK tells the launching screen that a bill was added.
                                setResult(Activity.RESULT_OK, null);
                                finish();
                            }
                            else{
                                Toast.makeText(AddBillActivity.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        // Error handling is left entirely to DialogCallback.
                        super.onError(isFromCache, call, response, e);
                    }
                });
    }
}
