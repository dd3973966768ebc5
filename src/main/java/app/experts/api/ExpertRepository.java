package app.experts.api;

import android.content.Context;

public class ExpertRepository {
    private static ExpertRepository instance;
    private final Context context;

    private ExpertRepository(Context context) {
        this.context = context;
    }

    public static synchronized ExpertRepository getInstance(Context context) {
        if (instance == null)
            instance = new ExpertRepository(context.getApplicationContext());
        return instance;
    }
}
