package com.taltador.carcore;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class) public class WarmTest { @Test public void t() { org.junit.Assert.assertNotNull(RuntimeEnvironment.getApplication()); } }
