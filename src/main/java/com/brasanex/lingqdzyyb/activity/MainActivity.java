/*
 * Main screen with three tabs. The home container stays in place, and a separate content container
 * swaps in either the search or the capital fragment. On start it restores the customer saved by
 * LoginActivity into GloData. While GloData holds no customer, the capital tab sends the user to
 * login.
 */
package com.brasanex.lingqdzyyb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brasanex.lingqdzyyb.R;
import com.brasanex.lingqdzyyb.bean.CustomerDTO;
import com.brasanex.lingqdzyyb.bean.GloData;
import com.brasanex.lingqdzyyb.fragment.CapitalFragment;
import com.brasanex.lingqdzyyb.fragment.HomeFragment;
import com.brasanex.lingqdzyyb.fragment.SearchFragment;
import com.brasanex.lingqdzyyb.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

/**
 * 首页：账单、信用卡、资产三个页签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private View fl_home, fl_content;
    private SearchFragment searchFragment;
    private CapitalFragment capitalFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Null when nobody has logged in yet, which leaves GloData null as well.
        String json = SharedPreferencesUtil.getString(this, "custormer", "custormer");
        if (json != null) {
            GloData.setCustomerDTO(new Gson().fromJson(json, CustomerDTO.class));
        }

        fl_home = findViewById(R.id.fl_home);
        fl_content = findViewById(R.id.fl_content);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_search).setOnClickListener(this);
        findViewById(R.id.tab_capital).setOnClickListener(this);
        // Only on a fresh start. After recreation the fragment manager restores HomeFragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_home, new HomeFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The home tab only toggles visibility, so HomeFragment keeps its state while hidden.
            case R.id.tab_home:
                fl_home.setVisibility(View.VISIBLE);
                fl_content.setVisibility(View.GONE);
                break;
            case R.id.tab_search:
                // Each fragment is created once on first use and reused afterwards, so switching
                // tabs keeps its kept view and loaded data.
                if (searchFragment == null) {
                    searchFragment = new SearchFragment();
                }
                show(searchFragment);
                break;
            case R.id.tab_capital:
                // Not logged in: login opens instead of the tab. No result is awaited, so the user
                // must tap the tab again after logging in.
                if (GloData.getCustomerDTO() == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                if (capitalFragment == null) {
                    capitalFragment = new CapitalFragment();
                }
                show(capitalFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces whatever is in fl_content with the given fragment, then hides home and shows the
     * content area.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        fl_home.setVisibility(View.GONE);
        fl_content.setVisibility(View.VISIBLE);
    }
}
