/*
 * Confirm dialog with no window title. The caller sets the title, the amount text and two button
 * labels with their listeners, and tapping either button runs its listener and then dismisses.
 * Views are looked up once in the constructor, so every setter works before show.
 */
package com.brasanex.lingqdzyyb.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brasanex.lingqdzyyb.R;

/**
 * 确认框：标题、提示文字和左右两个按钮，点按钮后关闭
 */
public class BillStateDialog extends Dialog {

    public interface DialogListener {
        void doClickButton(TextView btn, BillStateDialog dialog);
    }

    private final TextView tv_title, tv_amount, tv_left, tv_right;

    public BillStateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bill_state);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
    }

    /**
     * Overrides Dialog.setTitle to write into the layout's own title view, because the window
     * title bar has been removed.
     */
    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setAmount(String amount) {
        tv_amount.setText(amount);
    }

    public void setLeftBtnListener(String text, DialogListener listener) {
        setButton(tv_left, text, listener);
    }

    public void setRightBtnListener(String text, DialogListener listener) {
        setButton(tv_right, text, listener);
    }

    /**
     * listener may be null, in which case the button only closes the dialog. Otherwise the
     * listener receives the tapped button and this dialog, and dismiss always follows, so the
     * listener cannot keep the dialog open.
     */
    private void setButton(final TextView btn, String text, final DialogListener listener) {
        btn.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doClickButton(btn, BillStateDialog.this);
                }
                dismiss();
            }
        });
    }
}
