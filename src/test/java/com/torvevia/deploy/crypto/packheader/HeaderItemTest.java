/*
 * Builds two header items in place with mapItem, writes their data into the slices it leaves, and
 * parses each one back through HeaderItem.
 */
package com.torvevia.deploy.crypto.packheader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torvevia.deploy.crypto.Tag;

import org.junit.jupiter.api.Test;

class HeaderItemTest {
    @Test
    void mappedVersionAndAlgorithmItemsParseBack() throws Exception {
        byte[] base = new byte[4 + 7];
        HeaderItem.mapItem(Tag.AES_128_CBC, TagHeader.VERSION, 1, base, 0);
        base[2] = TagHeader.CURRENT_VERSION;
        HIndRef alg = HeaderItem.mapItem(Tag.AES_128_CBC, TagHeader.ALGORITHM, 4, base, 4);
        // Copies the data part of a standalone ALGORITHM item, skipping its first two bytes, into
        // the slice that mapItem returned.
        System.arraycopy(new HeaderItem(TagHeader.ALGORITHM, Tag.AES_192_CBC.get()).base_message(), 2, base,
                alg.pOfs(), alg.pLen());
        assertEquals(TagHeader.CURRENT_VERSION, new HeaderItem(base, 0).num_message());
        assertEquals(Tag.AES_192_CBC.get(), new HeaderItem(base, 4).num_message());
    }
}
