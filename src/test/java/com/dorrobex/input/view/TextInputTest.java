/*
 * Tests a password input from a page tree: its attributes read back, typing through key events,
 * the editor's done action, and the focus and blur calls. A TestPage builds the tree and records
 * each event it sends as "event@id {params}", so each test checks both the view's values and the
 * order of those events. The second test types past a maxlength, and the third sets the value
 * through a text attribute.
 */
package com.dorrobex.input.view;

import static org.junit.Assert.assertEquals;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.dorrobex.engine.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * Job d: "input".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
public class TextInputTest {

    @Test
    public void inputAttributesEventsAndFocusMethods() {
        // out of touch mode a cleared focus goes to the first focusable view: the button
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'view',id:'v',children:["
                + "{type:'button',id:'ok'},{type:'input',id:'i',attributes:{"
                + "placeholder:'name',maxlength:5,type:'password',value:'ab'},"
                + "events:['input','confirm','focus','blur']}]}]}", "");
        TextInputView input = p.view("i");
        assertEquals("name", p.get("i", "placeholder"));
        assertEquals(5, p.get("i", "maxlength"));
        assertEquals("password", p.get("i", "type"));
        // The selection is given as a start and end pair, and both sit at 2, which is the end of
        // the initial value 'ab'.
        assertEquals(Arrays.asList(2, 2), p.get("i", "selection"));
        // setting the value sends no "input"
        assertEquals("[]", p.events.toString());

        p.call("i", "focus");
        assertEquals(true, p.get("i", "focused"));
        // The virtual keyboard map turns "cdefg" into key events. With maxlength 5 and 'ab'
        // already present, only c, d and e get in, and each one sends its own input event. The f
        // and g keys change nothing and send no event.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("cdefg".toCharArray())) {
            input.dispatchKeyEvent(key);
        }
        assertEquals("abcde", p.get("i", "value"));
        // The done action sends confirm with the current value and then blur, because focus leaves
        // the input.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        p.call("i", "focus");
        p.call("i", "blur");
        assertEquals(false, p.get("i", "focused"));
        assertEquals("[focus@i, input@i {value=abc}, input@i {value=abcd}, input@i {value=abcde},"
                + " confirm@i {value=abcde}, blur@i, focus@i, blur@i]", p.events.toString());
    }

    @Test
    public void maxlengthAfterValueStillHolds() {
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'input',id:'i',"
                + "attributes:{value:'q',maxlength:2}}]}", "");
        TextInputView input = p.view("i");
        p.call("i", "focus");
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("123".toCharArray())) {
            input.dispatchKeyEvent(key);
        }
        // Here maxlength is given after value in the attributes, and the limit of 2 still applies
        // to typed text. Starting from 'q', only '1' fits, and '2' and '3' are dropped.
        assertEquals(2, p.get("i", "maxlength"));
        assertEquals("q1", p.get("i", "value"));
    }

    @Test
    public void textAttributeOnAnInputIsItsText() {
        TestPage p = new TestPage("{type:'body',id:'b',children:[{type:'input',id:'i'}]}", "");
        // A text attribute set on an input ends up as its value.
        p.set("i", "{text:'typed'}");
        assertEquals("typed", p.get("i", "value"));
    }
}
