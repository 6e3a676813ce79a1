/*
 * Wires up the title bar of a secondary page. setTitle sets the text and makes the left area run
 * the given listener, or finish the activity when there is none. The layout_title views must
 * already be in the content view, so call setTitle after setContentView.
 */
package com.brasanex.lingqdzyyb.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brasanex.lingqdzyyb.R;

/**
 * 二级页面的标题栏（layout_title），左侧返回
 */
public class SecondTitle {

    private final Activity activity;

    public SecondTitle(Activity activity) {
        this.activity = activity;
    }

    /**
     * back 为 null 时点返回关闭页面
     */
    public void setTitle(String title, final View.OnClickListener back) {
        ((TextView) activity.findViewById(R.id.tv_title)).setText(title);
        activity.findViewById(R.id.rl_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back != null) {
                    back.onClick(v);
                } else {
                    activity.finish();
                }
            }
        });
    }
}
