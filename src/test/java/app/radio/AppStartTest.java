package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;

import com.melriria.radiopopular923fm.R;
import com.melriria.radiopopular923fm.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(RadioTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherRunsSplashIntoRadioScreen() {
        MainActivity main = Host.launch();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle().toString());
        assertNotNull(main.findViewById(R.id.btn_play_pause));
        assertEquals(11, ((SeekBar) main.findViewById(R.id.volumeBar)).getProgress());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view_container).getVisibility());
    }
}
