/*
 * Checks MyApp's request tagging: a request added with an empty tag is given MyApp.TAG, so
 * cancelling by TAG cancels it while a request with its own tag keeps running. The requests go to
 * a faked network that has no responses.
 */
package com.solrovex.jurassic.craft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    private static Request<String> request() {
        // The listeners do nothing, because only the tag and the cancelled state are checked.
        return new StringRequest("http://localhost/never", response -> { }, error -> { });
    }

    @Test
    public void emptyTagFallsBackToTheAppTagSoItsCancelReachesTheRequest() throws Exception {
        TestSupport.fakeNetwork(new HashMap<>());
        Request<String> untagged = request();
        Request<String> tagged = request();
        MyApp.getInstance().addToRequestQueue(untagged, "");
        MyApp.getInstance().addToRequestQueue(tagged, "mine");

        MyApp.getInstance().cancelPendingRequests(MyApp.TAG);

        assertEquals(MyApp.TAG, untagged.getTag());
        assertTrue(untagged.isCanceled());
        assertFalse(tagged.isCanceled());
    }
}
