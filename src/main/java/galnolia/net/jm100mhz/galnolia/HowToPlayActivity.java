/*
 * Shows the instructions screen, and its start button opens the game play screen.
 */
package galnolia.net.jm100mhz.galnolia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

public class HowToPlayActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howtoplay_base);

        Button buttonStart = (Button)findViewById(R.id.button_start);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goGameMain();
            }
        });
    }

    /**
     * Starts GamePlayActivity on top of this screen; this activity is not finished, so it stays on
     * the back stack.
     */
    public void goGameMain() {
        Intent myIntent = new Intent(this, GamePlayActivity.class);
        startActivity(myIntent);
    }
}
