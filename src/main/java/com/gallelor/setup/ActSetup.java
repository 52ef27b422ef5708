/*
 * Runs the two setup steps as fragments in layContainer. Each step's "next" callback is wired
 * here: step 4's callback swaps in step 5, and step 5's callback closes the activity.
 */
package com.gallelor.setup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gallelor.R;

/**
 * Adding a thermometer: FrgSetup4 waits for a new one, FrgSetup5 names and saves it, then the
 * device list shows again.
 */
public class ActSetup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setup);

        FrgSetup4 frgSetup4 = new FrgSetup4();
        // Set directly on the protected field, which is reachable from this class because both are
        // in the same package.
        frgSetup4.onClickNextListener = new FrgSetupBase.OnClickNextListener() {
            @Override
            public void onClickedNext() {
                FrgSetup5 frgSetup5 = new FrgSetup5();
                frgSetup5.onClickNextListener = new FrgSetupBase.OnClickNextListener() {
                    @Override
                    public void onClickedNext() {
                        // Closing the activity returns to the screen under it in the back stack.
                        finish();
                    }
                };
                // replace without addToBackStack: step 4 is dropped, and back from step 5 leaves
                // the whole setup.
                getSupportFragmentManager().beginTransaction().replace(R.id.layContainer, frgSetup5).commit();
            }
        };
        getSupportFragmentManager().beginTransaction().add(R.id.layContainer, frgSetup4).commit();
    }
}
