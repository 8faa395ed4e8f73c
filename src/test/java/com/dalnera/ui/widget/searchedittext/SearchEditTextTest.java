package com.dalnera.ui.widget.searchedittext;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchEditTextTest {
    @Test
    public void typingFiltersAndTheKeyboardActionSubmits() {
        final SearchEditText search = new SearchEditText(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<String>();
        search.setOnFilterTextListener(new OnFilterTextListener() {
            @Override
            public void onSearchTextChanged() {
                events.add("changed:" + search.getSearchString());
            }

            @Override
            public void onSearchSubmitted() {
                events.add("submitted");
            }
        });
        search.setText(" ana ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("changed:ana", "submitted"), events);
    }
}
