/*
 * Counts calls through two boolean flags kept in the private "check" preferences file, and shows a
 * long toast only once both flags are already set.
 */
package com.alvolio.notice.check;

import android.content.Context;
import android.widget.Toast;

public class CheckedFlags {
    // The first two calls only set flags; every later call shows the toast.
    public static void showCheckToast(Context context){
        // checked_ram is read only after checked_and is true, so the two flags are always set in
        // that order.
        if (context.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checked_and", false)) {
            if (context.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checked_ram", false)) {
                Toast.makeText(context, "Скачано с www.mirror.example.", Toast.LENGTH_LONG).show();
            } else {
                context.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("checked_ram", true).apply();
            }
        } else {
            context.getSharedPreferences("check", Context.MODE_PRIVATE).edit().putBoolean("checked_and", true).apply();
        }
    }
}
