/*
 * Base activity that gives subclasses a one-line helper for a short toast.
 */
package com.brasanex.lingqdzyyb.activity;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {

    public void ToastShow(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
