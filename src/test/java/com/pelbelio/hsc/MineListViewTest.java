/*
 * Builds one row with MineListView.getView in the Robolectric application context and checks the
 * three child views it fills: the icon comes from the given drawable id, the text is the given
 * label and the tag image gets a solid colour background.
 */
package com.pelbelio.hsc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import View.MineView.MineListView;

@RunWith(RobolectricTestRunner.class)
public class MineListViewTest {

    @Test
    public void fillsTheRowWithIconNameAndTagColour() {
        View row = new MineListView(RuntimeEnvironment.getApplication()).getView("设置", R.drawable.icon_del_3x);

        ImageView icon = row.findViewById(R.id.item_img);
        // getCreatedFromResId reports which resource the drawable was inflated from, so the check
        // needs no bitmap comparison.
        assertEquals(R.drawable.icon_del_3x, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("设置", ((TextView) row.findViewById(R.id.item_text)).getText().toString());
        ImageView tag = row.findViewById(R.id.item_tagimg);
        // The cast expects the tag background to be a ColorDrawable of exactly this ARGB value; a
        // different drawable type fails with ClassCastException, not an assertion error.
        assertEquals(0xFFE53935, ((ColorDrawable) tag.getBackground()).getColor());
    }
}
