/*
 * Reads the saved Google sign-in account from the app-private preferences file
 * "com.google.android.gms.signin" through a process-wide singleton. getSavedAccount reads the
 * default account id, then the JSON stored under "googleSignInAccount:<id>", and returns the
 * account that zab builds from it. It returns null when either entry is missing or the JSON throws
 * JSONException.
 */
package signin.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

import com.google.common.base.Preconditions;

public class SignInCache {
   /**
    * Guards lazy creation, so concurrent first calls still create a single instance.
    */
   private static final Lock instanceLock = new ReentrantLock();
   private static SignInCache instance;
   /**
    * Serializes reads of prefs made through readString.
    */
   private final Lock prefsLock = new ReentrantLock();
   private final SharedPreferences prefs;

   SignInCache(Context context) {
      this.prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
   }

   private static final String joinKey(String prefix, String suffix) {
      return prefix + ":" + suffix;
   }

   public GoogleSignInAccount getSavedAccount() {
      String defaultId = this.readString("defaultGoogleSignInAccount");
      // TextUtils.isEmpty is true for both null and "", so neither leads to a second lookup.
      if (!TextUtils.isEmpty(defaultId)) {
         String json = this.readString(joinKey("googleSignInAccount", defaultId));
         if (json != null) {
            try {
               return GoogleSignInAccount.zab(json);
            } catch (JSONException e) {
               return null;
            }
         }
      }

      return null;
   }

   public static SignInCache getInstance(Context context) {
      Preconditions.checkNotNull(context);
      instanceLock.lock();
      try {
         if (instance == null) {
            // Keeps the application context rather than the caller's; contexts passed to later
            // calls are ignored.
            instance = new SignInCache(context.getApplicationContext());
         }

         return instance;
      } finally {
         instanceLock.unlock();
      }
   }

   protected final String readString(String key) {
      this.prefsLock.lock();
      try {
         // A missing key gives null, which getSavedAccount treats as no saved account.
         return this.prefs.getString(key, null);
      } finally {
         this.prefsLock.unlock();
      }
   }
}
