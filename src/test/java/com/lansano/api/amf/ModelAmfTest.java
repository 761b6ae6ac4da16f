package com.lansano.api.amf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The gateway sends lists as arrays or as lists; the value classes turn both into an ArrayList and back. */
public class ModelAmfTest {
    @Test
    public void arraysAndListsFromTheGatewayBecomeArrayListsAndGoBackAsArrays() {
        assertNull(ModelAmf.toArrayList(null));
        assertEquals(List.of("a", "b"), ModelAmf.toArrayList(new Object[] {"a", "b"}));
        assertEquals(List.of(1, 2, 3), ModelAmf.toArrayList(List.of(1, 2, 3)));
        assertTrue("neither an array nor a list: empty", ModelAmf.toArrayList("a").isEmpty());

        // A copy: changing it leaves the gateway's list alone.
        List<Object> sent = new ArrayList<>(List.of("x"));
        ArrayList copy = ModelAmf.toArrayList(sent);
        copy.add("y");
        assertEquals(1, sent.size());

        assertNull(ModelAmf.toArray(null));
        assertArrayEquals(new Object[] {"a", "b"}, (Object[]) ModelAmf.toArray(List.of("a", "b")));
    }
}
