/*
 * Shows custom toasts built from the toast_ok layout, with the message written into its
 * toast_msg_tv text view. All variants except showToast place the toast at the top, offset 54 dp
 * down after DensityUtil.dip2px converts it to pixels. showToast centers the toast without an
 * offset, and showFocusToastLongTime is the only variant that sets LENGTH_LONG. The int overloads
 * resolve a string resource through the context and delegate to the String versions. Each call
 * creates and shows its own Toast instance.
 */
package com.prirator.android.studyfun.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prirator.android.studyfun.R;

public final class ToastUtil {
    private static Toast toast;

    public static void showOkToast(Context context, String text) {
        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_ok, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_msg_tv);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        // The horizontal offset is 0 and the vertical offset is 54 dp in pixels.
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dip2px(54.0F));
        toast.show();
    }


    public static void showOkToast(Context context, int id) {
        // The id is resolved through context.getString, so an unknown resource id throws
        // Resources.NotFoundException.
        showOkToast(context, context.getString(id));
    }

    public static void showOkToastWithoutActivity(Context context, int id) {
        showOkToastWithoutActivity(context, context.getString(id));
    }

    public static void showOkToastWithoutActivity(Context context, String text) {
        // Same view, text and placement as showOkToast.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_ok, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_msg_tv);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dip2px(54.0F));
        toast.show();
    }

    public static void showFocusToast(Context context, String text) {
        // Same view, text and placement as showOkToast.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_ok, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_msg_tv);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dip2px(54.0F));
        toast.show();
    }

    public static void showFocusToastWithoutActivity(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_ok, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_msg_tv);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dip2px(54.0F));
        toast.show();
    }

    public static void showFocusToastLongTime(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_ok, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_msg_tv);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, DensityUtil.dip2px(54.0F));
        // The only variant that sets LENGTH_LONG; the others keep the Toast default duration.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showFocusToastWithoutActivity(Context context, @StringRes int resId) {
        showFocusToastWithoutActivity(context, context.getString(resId));
    }

    public static void showFocusToast(Context context, @StringRes int resId) {
        showFocusToast(context, context.getString(resId));
    }

    public static void showFocusToastLongTime(Context context, @StringRes int resId) {
        showFocusToastLongTime(context, context.getString(resId));
    }

    public static void destory() {
        toast = null;
    }

    public static void showToast(Context context, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_ok, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_msg_tv);
        textView.setText(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        // Centered with no offset, unlike the top-anchored variants.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


}
