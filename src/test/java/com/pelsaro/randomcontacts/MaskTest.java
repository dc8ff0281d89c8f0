/*
 * Attaches Mask's text watcher to a bare EditText. CPF digits set in one go must take the mask and
 * unmask back. A mobile number typed and then deleted key by key at the cursor must end formatted
 * and then empty.
 */
package com.pelsaro.randomcontacts;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaskTest {

    private static EditText campo(String mask) {
        EditText ed = new EditText(RuntimeEnvironment.getApplication());
        ed.addTextChangedListener(Mask.insert(mask, ed));
        return ed;
    }

    @Test
    public void pastedDigitsTakeMaskUnmaskGivesThemBack() {
        EditText cpf = campo(Mask.CPF_MASK);
        cpf.setText("12345678901");
        assertEquals("123.456.789-01", cpf.getText().toString());
        assertEquals("12345678901", Mask.unmask(cpf.getText().toString()));
    }

    @Test
    public void typingAndDeletingAtTheCursorOneKeyAtATime() {
        EditText cel = campo(Mask.CELULAR_MASK);
        for (char d : "11987654321".toCharArray()) cel.getText().insert(cel.getSelectionEnd(), "" + d);
        assertEquals("(11) 98765-4321", cel.getText().toString());
        // Eleven single deletions empty a fifteen-character text, so deleting a digit must also
        // remove the mask characters tied to it.
        for (int i = 0; i < 11; i++) cel.getText().delete(cel.getSelectionEnd() - 1, cel.getSelectionEnd());
        assertEquals("", cel.getText().toString());
    }
}
