/*
 * Checks how SignInCache reads a saved sign-in account from the sign-in preferences file. The
 * instance is static, so setUp clears it by reflection and every test starts from a fresh
 * application. The tests show lookup runs from the default id entry to the JSON entry stored under
 * that id, and that a missing, empty or unparsable step gives null.
 */
package signin.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignInCacheTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The instance is process-wide; each test has a fresh application.
        ReflectionHelpers.setStaticField(SignInCache.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    @Test
    public void savedAccountIsParsedFromTheDefaultIdsEntry() {
        prefs.edit().putString("defaultGoogleSignInAccount", "abc")
                .putString("googleSignInAccount:abc", "{\"id\":\"abc\",\"email\":\"ann@example.com\",\"expirationTime\":\"0\",\"grantedScopes\":[],"
                        + "\"obfuscatedIdentifier\":\"abc\"}").commit();

        // Any preference read through this wrapper throws, so a pass shows the cache reads through
        // the application context.
        SignInCache cache = SignInCache.getInstance(new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                throw new AssertionError("reads the caller's context, not the application's");
            }
        });
        GoogleSignInAccount account = cache.getSavedAccount();

        assertEquals("abc", account.getId());
        assertEquals("ann@example.com", account.getEmail());
        // A later call with another context returns the same instance.
        assertSame(cache, SignInCache.getInstance(app));
    }

    @Test
    public void noDefaultIdEmptyIdMissingEntryOrBadJsonGiveNull() {
        SignInCache cache = SignInCache.getInstance(app);
        assertNull(cache.getSavedAccount());
        // An empty default id counts as missing, even when an entry exists under the bare key
        // prefix.
        prefs.edit().putString("defaultGoogleSignInAccount", "").putString("googleSignInAccount:", "{}").commit();
        assertNull(cache.getSavedAccount());
        prefs.edit().putString("defaultGoogleSignInAccount", "abc").commit();
        // An id with no entry gives null, and so does an entry that is not valid JSON.
        assertNull(cache.getSavedAccount());
        prefs.edit().putString("googleSignInAccount:abc", "not json").commit();
        assertNull(cache.getSavedAccount());
    }
}
