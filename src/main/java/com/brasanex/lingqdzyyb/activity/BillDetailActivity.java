/*
 * Shows one bill and its repayment periods, lets the user mark a period as paid or unpaid, and
 * deletes the whole bill. onCreate reads the bill id, builds the list and adapter in initView and
 * calls loadData, which fills the header views and detailList from the detail endpoint and selects
 * the period the server names as aid. Tapping a row or loading data sets nowdetail, the period
 * that the state button acts on; updBill posts the new state and then reloads through loadData.
 * isupd records whether any state change succeeded, so leaving by the title back button or the
 * back key returns RESULT_OK, while a successful delete returns RESULT_OK at once.
 */
package com.brasanex.lingqdzyyb.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.adapter.BillDetailAdapter;
import com.brasanex.lingqdzyyb.bean.BillDetail;
import com.brasanex.lingqdzyyb.cache.CacheMode;
import com.brasanex.lingqdzyyb.callback.DialogCallback;
import com.brasanex.lingqdzyyb.http.model.HttpParams;
import com.brasanex.lingqdzyyb.http.utils.OkHttpUtils;
import com.brasanex.lingqdzyyb.utils.Utils;
import com.brasanex.lingqdzyyb.widget.BillStateDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单详情
 */
public class BillDetailActivity extends BaseActivity implements View.OnClickListener{


    private LinearLayout iv_right;
    private RelativeLayout rl_left;
    private TextView tv_name,tv_amount,tv_state,tv_desc,tv_date,tv_total,
            tv_nums;
    private ListView lv_detail;
    /**
     * The same list instance is given to the adapter at construction and is cleared and refilled
     * in place by loadData.
     */
    private List<BillDetail> detailList;
    private BillDetailAdapter adapter;
    /**
     * Bill id from the "id" extra; it is 0 when absent, in which case delete is not offered and
     * loadData requests tid 0.
     */
    private int bid;
    /**
     * Total number of periods from the last load, used as the denominator in the "n/total" label.
     */
    private int totalNums;
    /**
     * The period the state button acts on; it stays null until a row is tapped or loadData finds
     * the row matching aid, and the toggle refuses to open while it is null.
     */
    private BillDetail nowdetail;
    /**
     * Passed to the adapter on every row tap; it stays 0 unless setUpdPos is called.
     */
    private int updpos = 0;
    /**
     * Set once any state update succeeds and never cleared, so leaving the screen afterwards
     * always reports RESULT_OK.
     */
    private boolean isupd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);

        bid = getIntent().getIntExtra("id", 0);
        detailList = new ArrayList<>();

        initView();
        loadData();
    }

    private void initView(){
        rl_left = (RelativeLayout)findViewById(R.id.rl_title_left);
        rl_left.setOnClickListener(this);
        iv_right = (LinearLayout) findViewById(R.id.iv_right);
        iv_right.setOnClickListener(this);

        tv_state = (TextView)findViewById(R.id.tv_bill_setstate);
        tv_state.setOnClickListener(this);
        tv_name = (TextView)findViewById(R.id.tv_bill_name);
        tv_amount = (TextView)findViewById(R.id.tv_bill_amount);
        tv_desc = (TextView)findViewById(R.id.tv_bill_desc);
        tv_date = (TextView)findViewById(R.id.tv_bill_date);
        tv_total = (TextView)findViewById(R.id.tv_bill_total);
        tv_nums = (TextView)findViewById(R.id.tv_bill_nums);

        lv_detail = (ListView)findViewById(R.id.lv_bill_detail);
        adapter = new BillDetailAdapter(this,detailList);
        lv_detail.setAdapter(adapter);
        lv_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap makes that row the current period and refreshes the date, the "nums/total"
                // label and the toggle text. State 2 is treated as paid, so its button offers "set
                // unpaid" in grey, while any other state offers "set paid" in red.
                BillDetail detail = detailList.get(position);
                if(detail!=null){
                    nowdetail = detail;
                    tv_date.setText(detail.getRepdate());
                    tv_nums.setText(detail.getNums()+"/"+totalNums);
                    if(detail.getState()==2){
                        tv_state.setText("设为未还");
                        tv_state.setTextColor(Color.parseColor("#878787"));
                    }else{
                        tv_state.setText("设为已还");
                        tv_state.setTextColor(Color.parseColor("#e31f1f"));
                    }
                }
                // The adapter refresh runs for every tap, including when the row's item is null
                // and the header is left unchanged.
                adapter.updataView(position, lv_detail, updpos);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title_left:
                // The title back button and the back key follow the same rule: RESULT_OK only
                // after a successful state change.
                if(isupd){
                    setResult(Activity.RESULT_OK, null);
                }
                finish();
                break;
            case R.id.iv_right:
                // Delete is offered only for a positive bill id.
                if(bid>0){
                    delBill();
                }
                break;
            case R.id.tv_bill_setstate:
                // The toggle needs a selected period; with none, a toast asks the user to pick one
                // first.
                if(nowdetail==null){
                    Toast.makeText(this,"请先选择还款期数",Toast.LENGTH_LONG).show();
                    break;
                }
                BillStateDialog stateDialog = new BillStateDialog(this);
                stateDialog.setLeftBtnListener("取消", null);
                // The dialog offers the opposite of the current state: a paid period (state 2) is
                // sent as state 1, and any other state is sent as 2. The amount in the prompt is
                // the period amount passed through Utils.roundByScale with scale 2.
                if(nowdetail.getState() == 2) {
                    stateDialog.setAmount("确认取消还款" +
                            Utils.roundByScale(nowdetail.getPdamount(),2) + "元?");
                    stateDialog.setRightBtnListener("设为未还", new BillStateDialog.DialogListener() {
                        @Override
                        public void doClickButton(TextView btn, BillStateDialog dialog) {
                            updBill(1);
                        }
                    });
                }else{
                    stateDialog.setAmount("确认还款" +
                            Utils.roundByScale(nowdetail.getPdamount(),2) + "元?");
                    stateDialog.setRightBtnListener("设为已还", new BillStateDialog.DialogListener() {
                        @Override
                        public void doClickButton(TextView btn, BillStateDialog dialog) {
                            updBill(2);
                        }
                    });
                }
                stateDialog.show();
                break;
            default:
                break;
        }
    }


    private void loadData(){
        // FIRST_CACHE_THEN_REQUEST may deliver a cached copy first, but onCacheResponse is empty,
        // so only onResponse updates the views.
        OkHttpUtils.get("http://app5.billing.example/api/bill/detail")
                .tag(this)
                .params("tid",""+bid)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new DialogCallback<String>(this, String.class, null) {
                    @Override
                    public void onCacheResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try{
                            JSONObject json = new JSONObject(s);
                            // optInt returns 0 for a missing statusCode, so a body without it
                            // falls through to the message branch.
                            if (json.optInt("statusCode" )== 200){
                                JSONObject dataJson = json.optJSONObject("data");
                                // tv_total is written twice in this block; the coumpamount value
                                // set a few lines below replaces this one, so that is what the
                                // view ends up showing.
                                tv_total.setText(Utils.roundByScale(dataJson.optDouble("totalAmount"),2));
                                // aid names the period to select, matched against each period's
                                // id.
                                int aid = dataJson.optInt("aid");
                                totalNums = dataJson.optInt("totalnums");
                                int selpos = 0;
                                tv_name.setText(dataJson.optString("remark")+dataJson.optString("name"));
                                tv_amount.setText(Utils.roundByScale(dataJson.optDouble("pdamount"),2));

                                tv_total.setText(Utils.roundByScale(dataJson.optDouble("coumpamount"),2));
                                JSONArray array = dataJson.optJSONArray("list");
                                // An empty or missing list leaves detailList and the adapter
                                // untouched, so the previous rows stay visible.
                                if(array!=null&&array.length()>0) {
                                    detailList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        if (obj != null) {
                                            BillDetail info = new BillDetail();
                                            info.setId(obj.optInt("id"));
                                            info.setName(obj.optString("name"));
                                            info.setType(obj.optInt("type"));
                                            info.setRemark(obj.optString("remark"));
                                            info.setPdamount(obj.optDouble("pdamount"));
                                            info.setState(obj.optInt("state"));
                                            info.setDesc(obj.optString("desc"));
                                            info.setNums(obj.optInt("nums"));
                                            info.setPid(obj.optInt("pid"));
                                            info.setCoumpamount(obj.optDouble("coumpamount"));
                                            info.setPunumsdesc(obj.optString("punumsdesc"));
                                            info.setRepdate(obj.optString("repdate"));
                                            detailList.add(info);
                                            // When a row's id equals aid, it becomes nowdetail and
                                            // fills the header, and selpos becomes its index in
                                            // detailList; for example, the third parsed row gives
                                            // 2. If no row matches, selpos stays 0 and nowdetail
                                            // keeps its previous value.
                                            if (aid == info.getId()) {
                                                nowdetail = info;
                                                if(info.getState() == 2){
                                                    tv_state.setText("设为未还");
                                                    tv_state.setTextColor(Color.parseColor("#878787"));
                                                }else{
                                                    tv_state.setText("设为已还");
                                                    tv_state.setTextColor(Color.parseColor("#e31f1f"));
                                                }
                                                selpos = detailList.size() - 1;
                                                tv_date.setText(info.getRepdate());
                                                tv_nums.setText(info.getNums() + "/" + totalNums);
                                            }
                                        }
                                    }
                                    // The adapter also receives aid, and the list scrolls to the
                                    // matched row's index.
                                    adapter.setList(detailList, aid);
                                    lv_detail.setSelection(selpos);
                                }
                            }else{
                                ToastShow(json.optString("message"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 删除账单提示框
     */
    private void delBill(){
        BillStateDialog delDialog = new BillStateDialog(this);
        delDialog.setTitle("确认删除");
        delDialog.setAmount("确定删除此账单?");
        delDialog.setLeftBtnListener("取消", null);
        delDialog.setRightBtnListener("确定", new BillStateDialog.DialogListener() {
            @Override
            public void doClickButton(TextView btn, BillStateDialog dialog) {
                // Inside the listener, this refers to the listener instance, so the request is
                // tagged with it rather than with the activity.
                OkHttpUtils.get("http://app5.billing.example/api/bill/del")
                        .tag(this)
                        .params("tid",""+bid)
                        .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                        .execute(new DialogCallback<String>(BillDetailActivity.this, String.class, null) {
                            @Override
                            public void onCacheResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                            }

                            @Override
                            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                                try{
                                    JSONObject json = new JSONObject(s);
                                    // A successful delete closes the screen at once with
                                    // RESULT_OK, whatever isupd holds.
                                    if (json.optInt("statusCode" )== 200){
                                        Toast.makeText(BillDetailActivity.this,"删除成功", Toast.LENGTH_SHORT).show();
                                        setResult(Activity.RESULT_OK, null);
                                        finish();
                                    }else{
                                        ToastShow(json.optString("message"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        delDialog.show();
    }

    /**
     * This is the only place updpos changes; the value reaches adapter.updataView on the next row
     * tap.
     */
    public void setUpdPos(int pos){
        updpos = pos;
    }

    /**
     * 修改账单状态
     */
    private void updBill(int state){
        // Sends the current period's id with the target state; nowdetail is non-null here because
        // the dialog opens only after that check.
        HttpParams params = new HttpParams();
        params.put("id",""+nowdetail.getId());
        params.put("state",""+state);
        OkHttpUtils.post("http://app5.billing.example/api/bill/updstate")
                .tag(this)
                .params(params)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new DialogCallback<String>(this, String.class, null) {
                    @Override
                    public void onCacheResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try{
                            JSONObject json = new JSONObject(s);
                            if (json.optInt("statusCode" )== 200){
                                // On success the whole bill is reloaded, and the selection
                                // afterwards follows the server's aid, which need not be the row
                                // just changed.
                                isupd = true;
                                loadData();
                            }else{
                                ToastShow(json.optString("message"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and returns true so the default handling does not run; RESULT_OK
        // is set only if a state change went through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(isupd){
                setResult(Activity.RESULT_OK, null);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
