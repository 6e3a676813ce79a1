/*
 * Exercises the customer flows. The login screen refuses empty fields before contacting the
 * server, then stores and saves the customer it gets back. The asset tab refuses to save until
 * each choice is set, in a fixed order. Saved choices appear again when the tab is reopened. When
 * the server refuses a save, its message is shown.
 */
package com.brasanex.lingqdzyyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.brasanex.lingqdzyyb.activity.LoginActivity;
import com.brasanex.lingqdzyyb.activity.MainActivity;
import com.brasanex.lingqdzyyb.bean.CustomerDTO;
import com.brasanex.lingqdzyyb.bean.GloData;
import com.brasanex.lingqdzyyb.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CustomerTest extends AppTest {

    /**
     * Reads the saved customer JSON, passing "custormer" for both arguments exactly as the app's
     * own calls do.
     */
    private static String saved() {
        return SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "custormer", "custormer");
    }

    /**
     * settle after each choice lets any work posted by the selection run before the next step.
     */
    private static void choose(MainActivity main, int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        settle();
    }

    @Test
    public void loginRefusesEmptyFieldsThenSetsAndSavesTheCustomer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Both refusals happen on the screen itself: no customer has been set yet.
        assertNull(GloData.getCustomerDTO());

        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        // A phone StubServer has not seen before gets every field filled with 0, so creditCase is
        // 0.
        assertEquals(0, GloData.getCustomerDTO().getCreditCase());
        assertTrue(saved().contains("\"creditCase\":0"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void assetPageStopsAtEachUnsetChoiceThenSavesAndShowsItOnReopening() throws Exception {
        login();
        MainActivity main = startOn(R.id.tab_capital);
        String[] toasts = {"请选择是否有信用卡", "请选择是否有房产", "请选择是否有车产", "请选择是否有贷款记录", "请选择信用情况"};
        int[] spinners = {R.id.spinner_xyk, R.id.spinner_fc, R.id.spinner_cc, R.id.spinner_dk, R.id.spinner_xy};
        // Each press of save complains about the first choice still unset, in the order credit
        // card, house, car, loan, credit. The loop then sets that choice, to position 3 for the
        // house and 2 for the rest.
        for (int i = 0; i < spinners.length; i++) {
            main.findViewById(R.id.btn_save).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            choose(main, spinners[i], i == 1 ? 3 : 2);
        }
        // The company spinner is never asked for in the loop; it is set to 4 here only to show its
        // value is saved too.
        choose(main, R.id.spinner_gs, 4);
        main.findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, GloData.getCustomerDTO().getHousePropety());
        assertTrue(saved().contains("\"housePropety\":3"));

        // With the in-memory customer cleared, the reopened tab has to restore the positions from
        // the saved record, as happens at start-up.
        GloData.setCustomerDTO(null);
        MainActivity reopened = startOn(R.id.tab_capital);
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.spinner_fc)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.spinner_xy)).getSelectedItemPosition());
        assertEquals(4, ((Spinner) reopened.findViewById(R.id.spinner_gs)).getSelectedItemPosition());
    }

    @Test
    public void assetSaveRefusedByTheServerShowsItsMessage() {
        // The customer is set only inside the app, without logging in. StubServer therefore has no
        // current customer and refuses the edit with its 401 message.
        CustomerDTO customer = new CustomerDTO();
        customer.setHaveCreditCard(1);
        customer.setHousePropety(1);
        customer.setCarPropety(1);
        customer.setHaveLoan(1);
        customer.setCreditCase(1);
        GloData.setCustomerDTO(customer);
        MainActivity main = startOn(R.id.tab_capital);
        main.findViewById(R.id.btn_save).performClick();
        settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
