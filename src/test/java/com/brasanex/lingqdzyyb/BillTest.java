/*
 * Drives the bill screens against the running server. Each test builds state with addBill and
 * call, starts activities through Robolectric, then checks row texts and text colours. Row views
 * come from the adapter's getView where possible, so checks do not depend on layout. pick opens a
 * NumberPicker dialog from a row, sets its columns in order and confirms it.
 */
package com.brasanex.lingqdzyyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brasanex.lingqdzyyb.activity.AddBillActivity;
import com.brasanex.lingqdzyyb.activity.BillDetailActivity;
import com.brasanex.lingqdzyyb.activity.MainActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BillTest extends AppTest {

    /**
     * Colours the rows are expected to use, parsed once so the assertions compare plain ints
     * against getCurrentTextColor.
     */
    private static final int RED = Color.parseColor("#e31f1f");
    private static final int BLUE = Color.parseColor("#48BEFF");
    private static final int DARK = Color.parseColor("#3f3f3f");
    private static final int GREY = Color.parseColor("#878787");

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int color(View view, int id) {
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    /** Opens a picker from its row, sets each column and confirms. */
    private static Dialog pick(Activity activity, int row, int... values) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] columns = {R.id.np_first, R.id.np_second, R.id.np_third};
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) dialog.findViewById(columns[i])).setValue(values[i]);
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
        return dialog;
    }

    @Test
    public void listColoursRowsByState() throws Exception {
        login();
        addBill("信用卡", "500", 0, 0, "2020-01-01");
        addBill("房贷", "3000", 1, 3, "2099-01-01");
        int paid = addBill("车贷", "800", 0, 0, "2020-01-01");
        // Instalment ids are taken before their bill's id. The first bill gets part 1 and bill 2.
        // The second bill gets parts 3 to 5 and bill 6. The third gets part 7 and bill 8. So paid
        // - 1 is the third bill's only instalment, and state 2 marks it repaid.
        call("/api/bill/updstate", "id", "" + (paid - 1), "state", "2");
        MainActivity main = start();
        ListView list = main.findViewById(R.id.lv_bill_my);

        // The 2020 date has passed, so the first row is overdue: red state and a repay button.
        View overdue = list.getAdapter().getView(0, null, list);
        assertEquals("逾期", text(overdue, R.id.tv_bill_state));
        assertEquals(RED, color(overdue, R.id.tv_bill_state));
        assertEquals("还款", text(overdue, R.id.btn_login));
        // The 2099 instalment is not yet due. Its state is blue and its amount is red, shown with
        // two decimals.
        View running = list.getAdapter().getView(1, null, list);
        assertEquals("正常", text(running, R.id.tv_bill_state));
        assertEquals(BLUE, color(running, R.id.tv_bill_state));
        assertEquals(RED, color(running, R.id.tv_bill_amount));
        assertEquals("3000.00", text(running, R.id.tv_bill_amount));
        // Every instalment of this bill is repaid, so it shows as paid off, with a dark amount and
        // a view button.
        View repaid = list.getAdapter().getView(2, null, list);
        assertEquals("已还清", text(repaid, R.id.tv_bill_state));
        assertEquals(DARK, color(repaid, R.id.tv_bill_amount));
        assertEquals("查看", text(repaid, R.id.btn_login));
    }

    @Test
    public void addBillChecksFieldsPicksValuesAndHomeReloads() throws Exception {
        login();
        MainActivity main = start();
        main.findViewById(R.id.tv_right).performClick();
        // The add button on the home screen starts AddBillActivity for result with code 2. The
        // activity is then built by hand from that same intent.
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        AddBillActivity add = Robolectric.buildActivity(AddBillActivity.class, request.intent).setup().get();
        Button button = add.findViewById(R.id.btn_bill_add);

        // Checks run in field order: the empty name is reported before the empty amount.
        button.performClick();
        assertEquals("产品名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_bill_name)).setText("装修贷");
        button.performClick();
        assertEquals("每期金额不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bill_addbtn_bg, shadowOf(button.getBackground()).getCreatedFromResId());
        ((EditText) add.findViewById(R.id.et_bill_amount)).setText("1200");
        // With both name and amount filled, the button's background changes from bill_addbtn_bg to
        // xq_blue.
        assertEquals(R.drawable.xq_blue, shadowOf(button.getBackground()).getCreatedFromResId());

        // The first time the date dialog opens, its year column shows the current year.
        add.findViewById(R.id.ly_bill_date).performClick();
        assertEquals(LocalDate.now().getYear(), ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.np_first)).getValue());
        pick(add, R.id.ly_bill_date, 2027, 3, 5);
        // The row shows the date with dots, while the list later shows it with dashes.
        assertEquals("2027.03.05", text(add.getWindow().getDecorView(), R.id.tv_bill_date));
        // The cycle picker has one column. A value of 12 is shown as yearly.
        Dialog cycle = pick(add, R.id.ly_bill_cycle, 12);
        assertEquals("还款周期", text(cycle.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("每年", text(add.getWindow().getDecorView(), R.id.tv_bill_cycle));
        pick(add, R.id.ly_bill_nums, 3);
        assertEquals("3期", text(add.getWindow().getDecorView(), R.id.tv_bill_nums));

        button.performClick();
        settle();
        assertEquals("添加账单成功，系统将及时提醒您还款", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        // Feeding RESULT_OK back into MainActivity should make it reload, which puts the new bill
        // at the top of the list.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        ListView list = main.findViewById(R.id.lv_bill_my);
        assertEquals("还款日期：2027-03-05", text(list.getAdapter().getView(0, null, list), R.id.tv_bill_date));
        int id = call("/api/bill/list").getJSONObject("data").getJSONArray("list").getJSONObject(0).getInt("id");
        // The cycle value is the number of months between instalments. StubServer dates instalment
        // i at first.plusMonths(i * 12), giving 2027, 2028 and 2029, so index 2 is 2029-03-05.
        assertEquals("2029-03-05", call("/api/bill/detail", "tid", "" + id).getJSONObject("data")
                .getJSONArray("list").getJSONObject(2).getString("repdate"));
    }

    @Test
    public void detailHighlightsCurrentMovesOnTapAndMarksRepaid() throws Exception {
        // The first due date is five days ago, so the first instalment is overdue by exactly five
        // days.
        String first = LocalDate.now().minusDays(5).toString();
        // No login is needed here. The detail screen is opened straight from a bill id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class)
                .putExtra("id", addBill("房贷", "3000", 1, 3, first));
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        settle();
        ListView list = detail.findViewById(R.id.lv_bill_detail);
        View decor = detail.getWindow().getDecorView();
        // The header shows the current instalment out of the total, starting with the first unpaid
        // one.
        assertEquals("1/3", text(decor, R.id.tv_bill_nums));
        assertEquals(RED, color(list.getChildAt(0), R.id.tv_bill_amount));
        assertEquals("逾期5天", text(list.getChildAt(0), R.id.tv_bill_state));
        assertEquals(DARK, color(list.getChildAt(1), R.id.tv_bill_amount));

        // Tapping the second row selects it. The header then shows 2/3 and a date one month later,
        // since cycles is 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("2/3", text(decor, R.id.tv_bill_nums));
        assertEquals(LocalDate.now().minusDays(5).plusMonths(1).toString(), text(decor, R.id.tv_bill_date));
        assertEquals(RED, color(list.getChildAt(1), R.id.tv_bill_amount));
        assertEquals(DARK, color(list.getChildAt(0), R.id.tv_bill_amount));
        // A freshly built row 0 is also dark, so the highlight lives in the adapter's state and
        // not only in the visible child view.
        assertEquals(DARK, color(list.getAdapter().getView(0, null, list), R.id.tv_bill_amount));

        // The confirm dialog shows the selected instalment's amount with two decimals, and
        // tv_right accepts it.
        detail.findViewById(R.id.tv_bill_setstate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认还款3000.00元?", text(dialog.getWindow().getDecorView(), R.id.tv_amount));
        dialog.findViewById(R.id.tv_right).performClick();
        settle();
        // Only the selected second instalment is marked repaid, not the overdue first one. The
        // third instalment stays unpaid.
        assertEquals("已还款", text(list.getChildAt(1), R.id.tv_bill_state));
        assertEquals(GREY, color(list.getChildAt(1), R.id.tv_bill_state));
        assertEquals("未还款", text(list.getChildAt(2), R.id.tv_bill_state));

        // Pressing back sets RESULT_OK so the calling screen knows to reload.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void repaidBillAsksForAnInstalmentAndDeletingItEmptiesTheHomeList() throws Exception {
        login();
        int id = addBill("信用卡", "500", 0, 0, "2020-01-01");
        // As above, id - 1 is this bill's single instalment. Marking it repaid leaves the bill
        // fully paid off.
        call("/api/bill/updstate", "id", "" + (id - 1), "state", "2");
        MainActivity main = start();
        ListView list = main.findViewById(R.id.lv_bill_my);
        // Tapping a home row starts the detail screen for result with code 1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, opened.intent).setup().get();
        settle();

        // With nothing unpaid, StubServer's detail reports aid 0. The screen then asks for an
        // instalment to be chosen instead of sending a request.
        detail.findViewById(R.id.tv_bill_setstate).performClick();
        assertEquals("请先选择还款期数", ShadowToast.getTextOfLatestToast());

        // Deleting needs a confirmation dialog, and its tv_right button sends the delete.
        detail.findViewById(R.id.iv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认删除", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        dialog.findViewById(R.id.tv_right).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
        settle();
        // The deleted bill was the only one, so the reloaded home list is empty.
        assertEquals(0, list.getAdapter().getCount());
    }
}
