// Stand-in for the house-ad page (its ads come from an outside service that is not linked): a
// plain screen that says there are no ads and closes on back.
package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.inshot.neonphotoeditor.R;

public class FunnyAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.funny_ad_none);
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
