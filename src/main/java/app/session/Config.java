package app.session;

import android.content.Context;

/**
 * Named settings of one size, bound to a context.
 */
public class Config {
    private final Context context;
    private final String name;
    private final int size;

    public Config(Context context, String name, int size) {
        this.context = context;
        this.name = name;
        this.size = size;
    }
}
