package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class NamedLabelTest {
    @Test
    void showsItsLabelAndNullForNone() {
        assertEquals("root", new NamedLabel("root").toString());
        assertNull(new NamedLabel(null).toString());
    }
}
