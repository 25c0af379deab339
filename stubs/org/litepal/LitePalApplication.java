// Small replacement for the ORM library's entry point: it keeps the context whose private
// database "litepal.db" the replacement DataSupport uses.
package org.litepal;

import android.content.Context;

public class LitePalApplication {
    private static Context context;

    public static void initialize(Context context) {
        LitePalApplication.context = context;
    }

    /**
     * Null before initialize here; LitePal throws instead.
     */
    public static Context getContext() {
        return context;
    }
}
