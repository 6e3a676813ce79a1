/*
 * Shows six spinners for the customer's credit card, house, car, company type, loan and credit
 * standing, and saves the chosen positions to the server. Each spinner is seeded from the shared
 * CustomerDTO in GloData, and every pick is written back into that same object. onCreateView
 * inflates or reuses the root view, then calls initView and then addAction; addAction needs the
 * spinner fields that initView sets. The save button's onClick rejects the save if any required
 * answer is still position 0, and otherwise calls saveData. saveData posts the six positions, and
 * a 200 reply replaces the GloData customer and stores it as JSON in shared preferences.
 */
package com.brasanex.lingqdzyyb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.bean.CustomerDTO;
import com.brasanex.lingqdzyyb.bean.GloData;
import com.brasanex.lingqdzyyb.cache.CacheMode;
import com.brasanex.lingqdzyyb.callback.DialogCallback;
import com.brasanex.lingqdzyyb.http.model.HttpParams;
import com.brasanex.lingqdzyyb.http.utils.OkHttpUtils;
import com.brasanex.lingqdzyyb.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CapitalFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view cached across onCreateView calls, so the same view tree and spinners are reused
     * when the fragment's view is rebuilt.
     */
    View myView;
    private Spinner spinner_xyk, spinner_fc, spinner_cc, spinner_gs, spinner_dk, spinner_xy;
    private Button btn_save;
    /**
     * Index 0 of every option array is the "please choose" placeholder, so a stored value of 0
     * means no answer; every other answer is stored as its array index, not as its label.
     */
    String[] xyk = {"请选择", "是", "否"};
    String[] fc = {"请选择", "无房产", "商品住宅", "商铺", "办公楼", "厂房", "在基地／自建房"};
    String[] cc = {"请选择", "无车产", "有车产", "有车但已抵押"};
    String[] gs = {"请选择", "普通企业", "国企", "世界500强", "上市企业", "其他"};
    String[] xy = {"请选择", "无信用记录", "信用记录良好", "少量逾期"};
    /**
     * Last position picked on each spinner. Each stays 0 until its listener fires, and saveData
     * sends these fields rather than reading the DTO.
     */
    long xxyk = 0L;
    long fcc = 0L;
    long ccc = 0L;
    long gss = 0L;
    long dkk = 0L;
    long xyy = 0L;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view must first be removed from its old parent, because Android throws
        // IllegalStateException when a view that already has a parent is added again.
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_capital, container, false);
        } else {
            ViewParent p = myView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(myView);
            }
        }
        // initView and addAction run on every call, including reuse, so the adapters and listeners
        // are rebuilt and each selection is reseeded from GloData.
        initView(myView);
        addAction();
        return myView;
    }

    /**
     * Binds each spinner to its option array and selects the position held in GloData's customer.
     * GloData.getCustomerDTO() must be non-null here, because it is dereferenced for every
     * spinner.
     */
    private void addAction() {
        ArrayAdapter<String> xxyk1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, xyk);
        xxyk1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_xyk.setAdapter(xxyk1);
        // The stored long is cast to int and used as the index into xyk. For example, a stored 1
        // selects the second option, and 0 leaves the placeholder shown.
        spinner_xyk.setSelection((int)GloData.getCustomerDTO().isHaveCreditCard(),true);
        spinner_xyk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // The position goes both to the field and into the shared DTO, so choosing the
                // placeholder again puts 0 back and onClick will refuse the save.
                xxyk= position;
                GloData.getCustomerDTO().setHaveCreditCard(xxyk);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> fc1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, fc);
        fc1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_fc.setAdapter(fc1);
        spinner_fc.setSelection((int)GloData.getCustomerDTO().getHousePropety(),true);
        spinner_fc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                fcc = position;
                GloData.getCustomerDTO().setHousePropety(fcc);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter<String> cc1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, cc);
        cc1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_cc.setAdapter(cc1);
        spinner_cc.setSelection((int)GloData.getCustomerDTO().getCarPropety(),true);
        spinner_cc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                ccc = position;
                GloData.getCustomerDTO().setCarPropety(ccc);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> gs1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, gs);
        gs1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_gs.setAdapter(gs1);
        spinner_gs.setSelection((int)GloData.getCustomerDTO().getCompanyType(),true);
        spinner_gs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                gss = position;
                GloData.getCustomerDTO().setCompanyType(gss);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The loan spinner reuses the xyk yes/no labels, so its valid positions are 0 to 2.
        ArrayAdapter<String> dk1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, xyk);
        dk1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_dk.setAdapter(dk1);
        spinner_dk.setSelection((int)GloData.getCustomerDTO().isHaveLoan(),true);
        spinner_dk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                dkk = position;
                GloData.getCustomerDTO().setHaveLoan(dkk);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter<String> xy1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, xy);
        xy1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_xy.setAdapter(xy1);
        spinner_xy.setSelection((int)GloData.getCustomerDTO().getCreditCase(),true);
        spinner_xy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                xyy = position;
                GloData.getCustomerDTO().setCreditCase(xyy);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Finds the six spinners and the save button in the given root view. This must run before
     * addAction, which dereferences these fields.
     */
    private void initView(View myView) {
        spinner_xyk = (Spinner) myView.findViewById(R.id.spinner_xyk);
        spinner_fc = (Spinner) myView.findViewById(R.id.spinner_fc);
        spinner_cc = (Spinner) myView.findViewById(R.id.spinner_cc);
        spinner_gs = (Spinner) myView.findViewById(R.id.spinner_gs);
        spinner_dk = (Spinner) myView.findViewById(R.id.spinner_dk);
        spinner_xy = (Spinner) myView.findViewById(R.id.spinner_xy);
        btn_save = (Button) myView.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        // The checks read the DTO values, not the fields. When a field is still 0 but the DTO
        // holds an answer, the DTO value is copied into the field. For example, a customer loaded
        // with haveCreditCard 1 whose spinner was never touched still sends "1" rather than "0".
        switch (v.getId()){
            case R.id.btn_save:
                    if (GloData.getCustomerDTO().isHaveCreditCard() == 0){
                        Toast.makeText(getActivity(), "请选择是否有信用卡", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (xxyk == 0){
                        xxyk = GloData.getCustomerDTO().isHaveCreditCard();
                    }
                    if (GloData.getCustomerDTO().getHousePropety()==0){
                        Toast.makeText(getActivity(), "请选择是否有房产", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fcc == 0){
                        fcc = GloData.getCustomerDTO().getHousePropety();
                    }
                    if (GloData.getCustomerDTO().getCarPropety()==0){
                        Toast.makeText(getActivity(), "请选择是否有车产", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ccc == 0){
                        ccc = GloData.getCustomerDTO().getCarPropety();
                    }
                    if (GloData.getCustomerDTO().getCarPropety()==0){
                        Toast.makeText(getActivity(), "请选择是否有车产", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (ccc == 0){
                        ccc = GloData.getCustomerDTO().getCarPropety();
                    }
                    // The company type may stay unchosen (0); it is sent as it stands.
                    if (gss == 0){
                        gss = GloData.getCustomerDTO().getCompanyType();
                    }
                    // A loan answer is required, like the credit card, house and car answers
                    // before it.
                    if (GloData.getCustomerDTO().isHaveLoan()==0){
                        Toast.makeText(getActivity(), "请选择是否有贷款记录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (dkk == 0){
                        dkk = GloData.getCustomerDTO().isHaveLoan();
                    }
                    if (GloData.getCustomerDTO().getCreditCase()==0){
                        Toast.makeText(getActivity(), "请选择信用情况", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (xyy == 0){
                        xyy = GloData.getCustomerDTO().getCreditCase();
                    }
                    // Only reached when every required answer is non-zero.
                    saveData();
                break;
        }
    }

    /**
     * Sends the six positions as decimal strings ("" + 2 gives "2"). NO_CACHE makes each save a
     * fresh request.
     */
    private void saveData() {
        HttpParams params = new HttpParams();
        params.put("haveCreditCard", "" + xxyk);
        params.put("housePropety", "" + fcc);
        params.put("carPropety", "" + ccc);
        params.put("companyType", "" + gss);
        params.put("haveLoan", "" + dkk);
        params.put("creditCase", "" + xyy);
        OkHttpUtils.post("https://api.service.example/api/customer/edit").tag(this)
                .params(params).cacheMode(CacheMode.NO_CACHE).execute(new DialogCallback<String>(getActivity(), String.class,null) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                try {
                    // getInt throws JSONException when "statusCode" is absent, which leads to the
                    // failure toast in the catch block.
                    JSONObject jo = new JSONObject(t);
                    int code = jo.getInt("statusCode");
                    Gson gson = new Gson();
                    if (code==200){
                        // getString throws JSONException when "data" is absent; that is caught
                        // below, and a failure toast is shown.
                        String data = jo.getString("data");
                        TypeToken<CustomerDTO> typeTI = new TypeToken<CustomerDTO>() {};
                        // The parsed customer replaces the shared one, so code that reads GloData
                        // afterwards sees the server's copy, not the local edits.
                        CustomerDTO customerDTO = gson.fromJson(data,typeTI.getType());
                        GloData.setCustomerDTO(customerDTO);
                        // The customer is stored with "custormer" as both name arguments, so any
                        // read of it must use the same two names.
                        SharedPreferencesUtil.putString(getActivity(),"custormer","custormer", gson.toJson(customerDTO));
                        Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
                    }else {
                        // On any code other than 200, the server's "message" is shown; if
                        // "message" is missing, getString throws and the failure toast is shown
                        // instead.
                        Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON is logged, and the user is told the save failed.
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
            // Left empty; this request is made with NO_CACHE.
            @Override
            public void onCacheResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {

            }

            // Errors are left entirely to DialogCallback's own handling.
            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
            }

        });

    }

}
