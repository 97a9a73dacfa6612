/*
 * Checks that a PreferenceStore named "test" returns null for a key that was never written, and
 * that putObject followed by getObject with the class to read as gives the object's fields back.
 */
package tr.com.galratec.kocaeli.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tr.com.galratec.kocaeli.api.results.MemberProfile;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void profileRoundTripAndAbsentProfile() {
        PreferenceStore store = new PreferenceStore("test", RuntimeEnvironment.getApplication());
        // Robolectric gives each test a fresh application, so nothing is stored under this key
        // yet.
        assertNull(store.getObject("profile", MemberProfile.class));

        MemberProfile profile = new MemberProfile();
        profile.name = "Ayşe";
        profile.email = "ayse@example.com";
        profile.age = 30;
        store.putObject("profile", profile);
        MemberProfile read = store.getObject("profile", MemberProfile.class);
        assertEquals("Ayşe", read.name);
        assertEquals("ayse@example.com", read.email);
        assertEquals(30, read.age);
    }
}
