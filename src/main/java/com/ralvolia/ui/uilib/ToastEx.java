/*
 * Shows centered toasts in two ways: a plain toast from a string, or a toast with a custom layout
 * filled from a string resource. Only the resource overload keeps its toast in the shared static
 * field.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolia.R;

public class ToastEx {
    public static Toast toast;

    public static void createToast(Context context, String text){
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Replaces the long duration given to makeText with 0, which is Toast.LENGTH_SHORT.
        toast.setDuration(0);
        toast.show();
    }

    public static void createToast(Context context, int stringId){
        View v = LayoutInflater.from(context).inflate(R.layout.view_toast_ex, null);
        TextView tipTextView = (TextView) v.findViewById(R.id.exToastText);
        tipTextView.setText(context.getText(stringId));
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
