/*
 * Inflates its layout on creation and nothing else; it reads no extras and wires up no views.
 */
package com.galrenor.moj.AuctionsServices;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galrenor.moj.R;

public class AuctionFilesView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_files_view);
    }
}
