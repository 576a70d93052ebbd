/*
 * Shows the message as a short-duration toast; every call builds and shows a new Toast.
 */
package com.jalrato.breakin.inspection.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
