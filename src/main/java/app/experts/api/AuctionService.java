package app.experts.api;

import android.content.Context;

public class AuctionService {
    private static AuctionService instance;
    private final Context context;

    private AuctionService(Context context) {
        this.context = context;
    }

    public static synchronized AuctionService getInstance(Context context) {
        if (instance == null)
            instance = new AuctionService(context.getApplicationContext());
        return instance;
    }
}
