/*
 * Serializes a TreeAmf with a nested AssociationAmf and one PearlAmf neighbour, reads the bytes
 * into a fresh TreeAmf, and checks that scalar fields, the nested label and the pearl's fields
 * come back.
 */
package com.lansano.api.amf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The local cache keeps a tree as the gateway sent it: AmfSerializer's bytes give the same tree back. */
public class AmfSerializerTest {
    @Test
    public void treeWithItemsComesBackFromItsBytes() throws Exception {
        AssociationAmf association = new AssociationAmf();
        association.id = 7;
        association.label = "team";
        PearlAmf page = new PearlAmf();
        page.id = 42;
        page.title = "a page";
        page.left = 2;
        TreeAmf tree = new TreeAmf();
        tree.treeId = 5;
        tree.title = "my tree";
        tree.association = association;
        tree.ownerId = 7;
        tree.color = 3;
        tree.neighbours = new ArrayList<>(List.of(page));
        tree.nneighbours = 1;

        TreeAmf read = new TreeAmf();
        // Reads into a new instance, so every value checked must have come from the bytes.
        AmfSerializer.deserialize(read, AmfSerializer.serialize(tree));

        assertEquals(5, read.treeId);
        assertEquals("my tree", read.title);
        assertEquals(7, read.ownerId);
        assertEquals(3, read.color);
        assertEquals("team", read.association.label);
        // space was never set, and a null must stay null rather than become an empty value.
        assertNull(read.space);
        // The list comes back holding a PearlAmf, so the element's type survives as well as its
        // fields.
        PearlAmf readPage = (PearlAmf) read.neighbours.get(0);
        assertEquals(42, readPage.id);
        assertEquals("a page", readPage.title);
        assertEquals(2, readPage.left);
    }
}
