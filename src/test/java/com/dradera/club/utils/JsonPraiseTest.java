package com.dradera.club.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradera.club.entity.Sys;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * opt001ListData: a missing array gives null, a JSON array an ArrayList filled by field name.
 */
public class JsonPraiseTest {

    @Test
    public void aNullArrayGivesNull() {
        assertNull(JsonPraise.opt001ListData(null, new TypeToken<List<Sys>>() { }.getType()));
    }

    @Test
    public void anArrayGivesAnArrayListOfItsItems() throws Exception {
        JSONArray array = new JSONArray("[{\"uid\":\"3\",\"tips\":\"0,1,0,0\"},{\"uid\":\"4\",\"access\":true}]");

        List list = JsonPraise.opt001ListData(array, new TypeToken<List<Sys>>() { }.getType());

        assertTrue(list instanceof ArrayList);
        ArrayList<Sys> items = (ArrayList<Sys>) list;
        assertEquals(2, items.size());
        assertEquals("3", items.get(0).getUid());
        assertEquals("0,1,0,0", items.get(0).getTips());
        assertEquals("4", items.get(1).getUid());
        assertTrue(items.get(1).getAccess());
    }
}
