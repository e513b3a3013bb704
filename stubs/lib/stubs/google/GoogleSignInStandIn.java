/*
 * Stand-in for Google's sign-in service (the Google Play services sign-in screen), used where the
 * device has no Google Play services: it asks for the Google account's e-mail address and answers
 * as the sign-in screen does, with the signed-in GoogleSignInAccount (play-services-auth's own
 * class) under "googleSignInAccount", which GoogleSignIn.getSignedInAccountFromIntent reads. The
 * account carries a fresh one-time server auth code for the contacts server.
 */
package stubs.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

public class GoogleSignInStandIn extends Activity {
	/** Ids of the e-mail field and the sign-in button. */
	public static final int EMAIL_ID = 0x7f5e0001, SIGN_IN_ID = 0x7f5e0002;
	private static final long TOKEN_LIFETIME_SECONDS = 3600;

	private EditText mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Sign in with Google");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		mEmail = new EditText(this);
		mEmail.setId(EMAIL_ID);
		mEmail.setHint("Google account e-mail");
		layout.addView(mEmail);
		Button signIn = new Button(this);
		signIn.setId(SIGN_IN_ID);
		signIn.setText("Sign in");
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn(mEmail.getText().toString().trim());
			}
		});
		layout.addView(signIn);
		setContentView(layout);
		setResult(RESULT_CANCELED);
	}

	private void signIn(String email) {
		// Only an "@" is checked; Google's screen verifies the account and its password.
		if (!email.contains("@")) {
			mEmail.setError("Enter the account's e-mail address");
			return;
		}
		try {
			String id = UUID.nameUUIDFromBytes(email.toLowerCase().getBytes("UTF-8")).toString();
			JSONObject json = new JSONObject();
			json.put("id", id);
			json.put("email", email);
			json.put("displayName", email.substring(0, email.indexOf('@')));
			json.put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS));
			json.put("obfuscatedIdentifier", id);
			// Grants no scopes, where Google's screen returns the scopes the request asked for.
			json.put("grantedScopes", new JSONArray());
			json.put("serverAuthCode", UUID.randomUUID().toString());
			// The library's own reader of a stored account (its JSON form).
			GoogleSignInAccount account = GoogleSignInAccount.zaa(json.toString());
			setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
