package com.app.videoeditor.videoallinone.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;
import com.app.videoeditor.videoallinone.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    @Test
    public void theLanguageChosenIsTheLanguageOfTheScreens() throws Exception {
        TestMedia.useDeviceStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.tool_list)).performItemClick(null, MainActivity.LANGUAGE, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class, intent).setup().get();
        RecyclerView list = language.findViewById(R.id.language_list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio_button).performClick();

        Intent start = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertEquals("Reproducir", ((ListView) again.findViewById(R.id.tool_list)).getAdapter().getItem(0));
        assertEquals("Vídeos", ((TextView) again.findViewById(R.id.list_title)).getText().toString());
    }
}
