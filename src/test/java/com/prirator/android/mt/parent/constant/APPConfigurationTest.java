package com.prirator.android.mt.parent.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: both conf files come from the assets of the aapt-built resources apk. */
@RunWith(RobolectricTestRunner.class)
public class APPConfigurationTest {

    @Test
    public void initReadsBothConfFilesFromTheAssets() {
        assertEquals("com.prirator.android.mt.parent.goldapple", RuntimeEnvironment.getApplication().getPackageName());
        APPConfiguration.init(RuntimeEnvironment.getApplication());

        assertTrue(APPConfiguration.getFocusteachURL().startsWith("http://127.0.0.1:"));
        assertEquals(APPConfiguration.getFocusteachURL() + "/services/focus-teach/guardian", APPConfiguration.getGuardianURL());
        Integer.parseInt(APPConfiguration.getGuideVersion());
        assertTrue(System.getProperty("mt.sdk.servers").startsWith("127.0.0.1:"));
    }
}
