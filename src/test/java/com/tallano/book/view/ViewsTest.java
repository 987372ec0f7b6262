/*
 * Inflates each view class on a plain Robolectric activity and checks the text, padding,
 * underlining and child layout they produce. text reads a TextView child by id, and underlined
 * tests the underline paint flag. The tests fix the display rules. A pipe becomes "\n" in Text and
 * "\r\n" in SpecialText but stays as it is in SpecialTitle. References end in " »" and are
 * underlined, and a sub_number indents the row.
 */
package com.tallano.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tallano.lessonsontheway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean underlined(View view) {
        return (((TextView) view).getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0;
    }

    @Test
    public void textsTurnPipesIntoLineBreaksOrKeepThem() {
        // Text drops the HTML tags and turns the pipe into a line break.
        assertEquals("A bold word\nnext", ((TextView) new Text("A <b>bold</b> word|next").inflate(activity)).getText().toString());
        assertEquals("One|Two", ((TextView) new SpecialTitle("One|Two", new String[]{"Map"}).inflate(activity)).getText().toString());

        View special = new SpecialText("Before|after", new String[]{"Map", "Other"}).inflate(activity);
        assertEquals("Before\r\nafter", text(special, R.id.label));
        assertEquals("Map »", text(special, R.id.reference));
        assertTrue(underlined(special.findViewById(R.id.reference)));
        // A null reference array hides the reference view rather than showing it empty.
        View unreferenced = new SpecialText("Plain", null).inflate(activity);
        assertEquals(View.GONE, unreferenced.findViewById(R.id.reference).getVisibility());
    }

    @Test
    public void referencedTextIsNumberedOrIndentedAndSkipsEmptyReferences() {
        // Of the references "See A", "", "See B", the empty one is skipped. The layout therefore
        // holds the label, two references and a fourth child with empty text.
        LinearLayout numbered = (LinearLayout) new ReferencedText("1", null, "Look", "See A", "", "See B").inflate(activity);
        assertEquals("1. Look", text(numbered, R.id.label));
        // A number with no sub_number gives "1." and no indent. With sub_number "a", the letter
        // labels the row and the row is indented.
        assertEquals(0, numbered.getPaddingLeft());
        assertEquals(4, numbered.getChildCount());
        assertEquals("See A »", ((TextView) numbered.getChildAt(1)).getText().toString());
        assertTrue(underlined(numbered.getChildAt(1)));
        assertEquals("See B »", ((TextView) numbered.getChildAt(2)).getText().toString());
        assertEquals("", ((TextView) numbered.getChildAt(3)).getText().toString());

        LinearLayout sub = (LinearLayout) new ReferencedText("1", "a", "Look").inflate(activity);
        assertEquals("a. Look", text(sub, R.id.label));
        assertEquals(40, sub.getPaddingLeft());
        assertEquals(1, sub.getChildCount());
    }

    @Test
    public void questionsShowTheirAnswerAndAnAnsweredOneIsReadOnly() {
        View question = new Question("7", "3", null, "What?", "A sign", "Ref").inflate(activity);
        assertEquals("3. What?", text(question, R.id.label));
        assertEquals("A sign", text(question, R.id.answer));
        assertEquals("Ref »", ((TextView) ((LinearLayout) question).getChildAt(2)).getText().toString());
        // A blank saved input " " shows as an empty answer field.
        assertEquals("", text(new Question("8", null, "b", "Why?", " ").inflate(activity), R.id.answer));

        View answered = new AnsweredQuestion("What?", "A sign").inflate(activity);
        assertEquals("What?", text(answered, R.id.label));
        EditText answer = answered.findViewById(R.id.answer);
        assertEquals("A sign", answer.getText().toString());
        // AnsweredQuestion shows the given answer in a disabled field that cannot be edited.
        assertFalse(answer.isEnabled());
    }

    @Test
    public void selectorListsCleanOptionsAndChecksTheOneContainingTheInput() {
        // With ignore_first_option true, "Choose one" is dropped, and "Yes/  / " and "No/  / " are
        // cleaned to "Yes" and "No". The input "Not" checks "Not sure", the option that contains
        // it.
        View selector = new Selector("9", null, "c", "Again?", true, new String[]{"Lesson four"}, "Not",
                "Choose one", "Yes/  / ", "No/  / ", "Not sure").inflate(activity);
        assertEquals("c. Again?", text(selector, R.id.label));
        assertEquals(40, selector.getPaddingLeft());
        assertEquals("Lesson four »", text(selector, R.id.reference));
        RadioGroup options = selector.findViewById(R.id.options);
        assertEquals(3, options.getChildCount());
        assertEquals("Yes", ((RadioButton) options.getChildAt(0)).getText().toString());
        assertEquals("No", ((RadioButton) options.getChildAt(1)).getText().toString());
        assertFalse(((RadioButton) options.getChildAt(1)).isChecked());
        assertTrue(((RadioButton) options.getChildAt(2)).isChecked());

        // Without the flag both options stay, and a null input checks none, so the group reports
        // -1.
        RadioGroup all = new Selector("9", "4", null, "Again?", false, null, null, "A", "B")
                .inflate(activity).findViewById(R.id.options);
        assertEquals(2, all.getChildCount());
        assertEquals(-1, all.getCheckedRadioButtonId());
    }
}
