/*
 * Checks that the language picked from the start screen's Language entry changes the text of the
 * screens. The choose helper goes from MainActivity to LanguageSettingActivity, clicks a row's
 * radio button and follows the restart of MainActivity. assertCutScreenReads then opens the Cut
 * screen on a 2 s clip to check its title and the toast shown with no range. Position 1 gives the
 * Spanish strings and position 0 brings back the English ones.
 */
package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;
import com.app.videoeditor.videoallinone.utils.IntentExtraKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    @Test
    public void theLanguageChosenIsTheLanguageOfTheScreens() throws Exception {
        // Called inline, as this class has no setUp.
        TestMedia.useDeviceStorage();
        File clip = TestMedia.makeClip(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "clip.mp4", 2, 160, 120);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The MainActivity returned is a new instance built from the restart intent, so its text
        // is read after the change.
        MainActivity again = choose(main, 1);
        assertEquals("Reproducir", ((ListView) again.findViewById(R.id.tool_list)).getAdapter().getItem(0));
        assertEquals("Vídeos", ((TextView) again.findViewById(R.id.list_title)).getText().toString());
        assertCutScreenReads(clip, "Cortar", "Selecciona primero un intervalo");

        // Choosing position 0 from the Spanish screen restores English; the returned screen goes
        // unused, since the Cut screen check covers it.
        choose(again, 0);
        assertCutScreenReads(clip, "Cut", "Please select a range first");
    }

    /**
     * Picks the language at the position from the start screen's Language entry and returns the
     * start screen that it opens again.
     */
    private MainActivity choose(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.tool_list)).performItemClick(null, MainActivity.LANGUAGE, 0);
        // The item click at MainActivity.LANGUAGE starts the language screen, which is built from
        // that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class, intent).setup().get();
        RecyclerView list = language.findViewById(R.id.language_list);
        // Clicking the row's radio button is what selects the language; the screen must then start
        // MainActivity again.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.radio_button).performClick();

        Intent start = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, start).setup().get();
    }

    /**
     * The Cut screen's title, and the toast of cutting with no range chosen.
     */
    private void assertCutScreenReads(File clip, String title, String toast) {
        Intent intent = TestMedia.toolIntent(CutPreviewActivity.class, clip, IntentExtraKeys.cutAction);
        CutPreviewActivity cut = Robolectric.buildActivity(CutPreviewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) cut.findViewById(R.id.toolbar_title)).getText().toString());
        // No range was set on the bar, so the tap shows the toast instead of the naming dialog.
        cut.findViewById(R.id.cut_now_layout).performClick();
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(toast, message.getText().toString());
    }
}
