/*
 * Hosts ImprintFragment in the shared fragment container and reports the screen name "Imprint".
 */
package activities;

import activities.customBackgroundBase.CustomBackgroundBaseFragmentActivity;

import android.os.Bundle;

import com.nordalix.avanti.stationfinder.R;

import fragments.ImprintFragment;

/**
 * Imprint screen.
 */
public class ImprintActivity extends CustomBackgroundBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After recreation the restored fragment is reused; adding it again would put a second
        // ImprintFragment in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_host_container, new ImprintFragment()).commit();
        }
    }

    @Override
    public String getScreenName() {
        return "Imprint";
    }
}
