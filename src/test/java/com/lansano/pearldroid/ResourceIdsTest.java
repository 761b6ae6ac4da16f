package com.lansano.pearldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric ids that the launch screen names resolve, under their numbers, to resources of their type. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void launchIdsResolveUnderTheirNumbers() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        assertEquals("layout", res.getResourceTypeName(2131427543));
        assertNotNull(LayoutInflater.from(context).inflate(2131427543, null));
        assertTrue(res.getInteger(2131296258) > 0);
        assertEquals("style", res.getResourceTypeName(2131689769));
    }
}
