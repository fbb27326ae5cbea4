package galnolia.net.jm100mhz.galnolia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class HowToPlayActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howtoplay_base);
    }

    /**
     * Starts GamePlayActivity on top of this screen.
     */
    public void goGameMain() {
        Intent myIntent = new Intent(this, GamePlayActivity.class);
        startActivity(myIntent);
    }
}
