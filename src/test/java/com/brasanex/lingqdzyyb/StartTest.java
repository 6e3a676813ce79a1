/*
 * Checks start-up and tab switching. A customer saved in preferences is restored into GloData when
 * MainActivity starts. The home list and totals match what the server's own list reports. While
 * logged out, the add button and the asset tab open the login screen, but the search and home tabs
 * still switch.
 */
package com.brasanex.lingqdzyyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanex.lingqdzyyb.activity.LoginActivity;
import com.brasanex.lingqdzyyb.activity.MainActivity;
import com.brasanex.lingqdzyyb.bean.GloData;
import com.brasanex.lingqdzyyb.fragment.SearchFragment;
import com.brasanex.lingqdzyyb.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void startRestoresSavedCustomerAndShowsBillHome() throws Exception {
        // No login here: the home list is expected to load and show these bills anyway.
        addBill("房贷", "3000", 1, 12, "2030-01-10");
        addBill("车贷", "1500.5", 1, 3, "2030-02-10");
        // Seeds the same preference entry that login writes, with creditCase 3, so start-up has
        // something to restore.
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "custormer", "custormer",
                "{\"haveCreditCard\":1,\"housePropety\":2,\"carPropety\":1,\"haveLoan\":2,\"creditCase\":3}");

        MainActivity main = start();

        assertEquals(3, GloData.getCustomerDTO().getCreditCase());
        ListView list = main.findViewById(R.id.lv_bill_my);
        // The expected values are taken from the server rather than hard-coded. Here the total is
        // 12 × 3000 + 3 × 1500.5 = 40501.5, shown as "¥ 40501.50".
        JSONObject bills = call("/api/bill/list").getJSONObject("data");
        assertEquals(bills.getInt("tnums"), list.getAdapter().getCount());
        assertEquals("共" + bills.getInt("tnums") + "笔", ((TextView) main.findViewById(R.id.tv_bill_tnum)).getText().toString());
        assertEquals("¥ " + String.format("%.2f", bills.getDouble("totalAmount")),
                ((TextView) main.findViewById(R.id.tv_bill_total)).getText().toString());
    }

    @Test
    public void loggedOutAddAndAssetTabAskForLoginAndTabsSwitch() {
        MainActivity main = start();
        main.findViewById(R.id.btn_add_bill).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The search tab shows fl_content, hides fl_home and sets the static
        // SearchFragment.searchFragment.
        main.findViewById(R.id.tab_search).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_content).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_home).getVisibility());
        assertNotNull(SearchFragment.searchFragment);

        // The asset tab needs a login, so it opens LoginActivity instead of switching.
        main.findViewById(R.id.tab_capital).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.tab_home).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_home).getVisibility());
    }
}
