/*
 * Picker dialog anchored to the bottom of the screen, with cancel and confirm buttons over up to
 * three NumberPicker columns. Builder collects a list of strings, the starting index, the labels
 * and a listener. create fills only the first column and hides the other two. Confirm reports the
 * chosen string and its index, cancel calls onCancel, and both dismiss after the listener runs.
 */
package com.brasanex.lingqdzyyb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brasanex.lingqdzyyb.R;

import java.util.List;

/**
 * 底部选择框：取消、标题、确定，下面最多三列选择器
 */
public abstract class DataPickerDialog extends Dialog {

    public interface OnDataSelectedListener {
        void onDataSelected(String itemValue, int position);

        void onCancel();
    }

    /**
     * Three columns, matching the layout. The subclass built by create reads the choice from index
     * 0.
     */
    protected final NumberPicker[] pickers = new NumberPicker[3];

    protected DataPickerDialog(Context context, String cancel, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        pickers[0] = (NumberPicker) findViewById(R.id.np_first);
        pickers[1] = (NumberPicker) findViewById(R.id.np_second);
        pickers[2] = (NumberPicker) findViewById(R.id.np_third);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setText(cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel hook runs before dismiss. Dismissing with the back key or a tap
                // outside skips it, so the listener's onCancel is not called then.
                onCancelClick();
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
                dismiss();
            }
        });
    }

    protected abstract void onConfirmClick();

    protected abstract void onCancelClick();

    public static class Builder {

        private final Context context;
        private List<String> data;
        /**
         * Index into data of the item shown first; 0 unless set.
         */
        private int selection;
        private String cancel = "取消";
        private String title = "";
        private OnDataSelectedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public Builder setTitle(String cancel, String title) {
            this.cancel = cancel;
            this.title = title;
            return this;
        }

        public Builder setOnDataSelectedListener(OnDataSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * data and the listener must both be set before create. create calls data.size(), and both
         * click hooks call the listener without a null check.
         */
        public DataPickerDialog create() {
            DataPickerDialog dialog = new DataPickerDialog(context, cancel, title) {
                @Override
                protected void onConfirmClick() {
                    // The value is an index into data, because the range starts at 0 and the shown
                    // labels are data's strings. With three items, picking the second gives value
                    // 1 and reports item 1 at position 1.
                    int position = pickers[0].getValue();
                    listener.onDataSelected(data.get(position), position);
                }

                @Override
                protected void onCancelClick() {
                    listener.onCancel();
                }
            };
            NumberPicker picker = dialog.pickers[0];
            picker.setMinValue(0);
            // Range 0 to size-1, so each picker value maps to exactly one list position.
            picker.setMaxValue(data.size() - 1);
            // NumberPicker needs at least max-min+1 labels, and data's own array gives exactly
            // that many.
            picker.setDisplayedValues(data.toArray(new String[0]));
            // Set after the range and labels, because NumberPicker keeps the value inside its
            // current range.
            picker.setValue(selection);
            dialog.pickers[1].setVisibility(View.GONE);
            dialog.pickers[2].setVisibility(View.GONE);
            return dialog;
        }
    }
}
