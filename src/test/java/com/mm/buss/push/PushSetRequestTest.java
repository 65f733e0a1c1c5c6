/*
 * Checks the JSON that PushSetRequest.Serialize produces for a configManager.setConfig call. The
 * key "CallNoAnswered&VTO" is split at the ampersand into Code and SubCode, and its number list
 * becomes Indexs. The entry sits under params.table, keyed by the register id, together with the
 * validity period.
 */
package com.mm.buss.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushSetRequestTest {

    @Test
    public void serializeSplitsAlarmCodeAndSubCodeUnderTheRegisterId() throws Exception {
        HashMap<String, ArrayList<Integer>> list = new HashMap<String, ArrayList<Integer>>();
        // The part before & becomes Code and the part after becomes SubCode; the list 0, 2 is
        // carried over as Indexs, so index 1 reads 2.
        list.put("CallNoAnswered&VTO", new ArrayList<Integer>(Arrays.asList(0, 2)));
        PushSetRequest request = new PushSetRequest("reg-1", 3600, "u", "p", list);

        JSONObject json = new JSONObject(new String(request.Serialize(), "utf-8"));

        assertEquals("configManager.setConfig", json.getString("method"));
        JSONObject cfg = json.getJSONObject("params").getJSONObject("table").getJSONObject("reg-1");
        JSONArray subscribes = cfg.getJSONArray("Subscribes");
        assertEquals(1, subscribes.length());
        JSONObject item = subscribes.getJSONObject(0);
        assertEquals("CallNoAnswered", item.getString("Code"));
        assertEquals("VTO", item.getString("SubCode"));
        assertEquals(2, item.getJSONArray("Indexs").getInt(1));
        assertTrue(cfg.getLong("PeriodOfValidity") == 3600);
    }
}
