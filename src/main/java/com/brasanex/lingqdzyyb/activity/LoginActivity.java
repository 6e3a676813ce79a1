/*
 * Login screen. It checks phone and password locally, then posts them as a form without caching.
 * On a statusCode 200 reply it stores the returned customer in GloData and in shared preferences,
 * then closes. MainActivity reads that preference when it starts and checks GloData before it
 * opens the capital tab, so both writes are needed.
 */
package com.brasanex.lingqdzyyb.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.bean.CustomerDTO;
import com.brasanex.lingqdzyyb.bean.GloData;
import com.brasanex.lingqdzyyb.cache.CacheMode;
import com.brasanex.lingqdzyyb.callback.DialogCallback;
import com.brasanex.lingqdzyyb.http.model.HttpParams;
import com.brasanex.lingqdzyyb.http.utils.OkHttpUtils;
import com.brasanex.lingqdzyyb.utils.SecondTitle;
import com.brasanex.lingqdzyyb.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录，成功后保存用户信息
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Passing null as the back listener makes the title's left button finish this activity.
        new SecondTitle(this).setTitle("登录", null);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone number is trimmed but the password is not, so spaces around the password are
        // sent exactly as typed.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastShow("手机号不能为空");
            return;
        }
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastShow("密码不能为空");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("password", password);
        // The request is tagged with this activity. DialogCallback shows its progress dialog
        // before the call and dismisses it when the reply or an error arrives.
        OkHttpUtils.post("https://api.service.example/api/customer/login")
                .tag(this)
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DialogCallback<String>(this, String.class, null) {
                    // Left empty because NO_CACHE means BaseRequest never delivers a cached body
                    // here.
                    @Override
                    public void onCacheResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                    }

                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        try {
                            // The body is a JSON envelope: statusCode, then data holding the
                            // customer object on success, or message on failure.
                            JSONObject jo = new JSONObject(s);
                            if (jo.getInt("statusCode") == 200) {
                                Gson gson = new Gson();
                                CustomerDTO customerDTO = gson.fromJson(jo.getString("data"), CustomerDTO.class);
                                GloData.setCustomerDTO(customerDTO);
                                // Saved under file and key custormer, the same pair MainActivity
                                // reads on start, so the login is restored after a restart.
                                SharedPreferencesUtil.putString(LoginActivity.this, "custormer", "custormer", gson.toJson(customerDTO));
                                ToastShow("登录成功");
                                finish();
                            } else {
                                ToastShow(jo.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastShow("登录失败");
                        }
                    }
                });
    }
}
