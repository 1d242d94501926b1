/*
 * Checks WkCheckBox, a container whose first child is an ImageView and whose second is a TextView,
 * built from an attribute set. The attributes set the label, its size, its colour and its checked
 * state. Each click flips the state, switches the image between the on and off drawables, and
 * still reaches a click listener set on the box.
 */
package com.elbebex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.snda.wifilocating.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WkCheckBoxTest {
    @Test
    public void clickTogglesSwapsArtAndPassesTheClickOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A text size of "20px" is not scaled, so getTextSize gives exactly 20.
        WkCheckBox box = new WkCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checked, "true").addAttribute(R.attr.text, "Remember me")
                .addAttribute(R.attr.textSize, "20px").addAttribute(R.attr.textColor, "#ff336699").build());
        ImageView image = (ImageView) box.getChildAt(0);
        TextView text = (TextView) box.getChildAt(1);
        assertEquals("Remember me", text.getText().toString());
        assertEquals(20f, text.getTextSize(), 0f);
        assertEquals(0xff336699, text.getCurrentTextColor());
        assertTrue(box.isChecked());
        // getCreatedFromResId tells which drawable resource the image was built from, on or off.
        assertEquals(R.drawable.launcher_checkbox_on, shadowOf(image.getDrawable()).getCreatedFromResId());

        final List<View> clicks = new ArrayList<>();
        // The listener records each click that reaches it, to show the box passes clicks on.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(R.drawable.launcher_checkbox_off, shadowOf(image.getDrawable()).getCreatedFromResId());
        // One click has been recorded after the first press.
        assertEquals(1, clicks.size());
        box.performClick();
        assertTrue(box.isChecked());
        assertEquals(R.drawable.launcher_checkbox_on, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
