/*
 * Tests FacebookManager's static API with a launched activity. setUp clears the kept instance by
 * reflection, so every test starts from InitFacebook. init also calls SetFacebookCallback("FB"),
 * and that name is the "FB." prefix in GameHost.unity(). A login is two steps: FacebookLogin
 * starts the login intent for a result, then answerLogin hands that result to
 * FacebookManager.onActivityResult. The tests cover OK, cancel and a missing app id, the picture
 * address, sharing, and logout.
 */
package com.weltara.unityplugin;

import android.app.Activity;
import android.content.Intent;

import com.weltara.GameHost;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {

    Activity activity;

    /** FacebookManager keeps its first instance for the run: each test starts without one. */
    @Before
    public void setUp() throws Exception {
        activity = GameHost.launch();
        // The field name must match FacebookManager's; on a static field, set(null, null) clears
        // it.
        Field instance = FacebookManager.class.getDeclaredField("staticFacebook");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    void init(String appId) {
        FacebookManager.InitFacebook(activity, appId, "public_profile,email");
        FacebookManager.SetFacebookCallback("FB");
    }

    /** Answers the login screen as Unity's activity forwards the result. */
    void answerLogin(int resultCode) {
        // Takes the next login started for a result out of the shadow's list, so each
        // FacebookLogin needs its own answer.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The comma-separated permission string given to init is expected as a list, in the same
        // order.
        assertEquals("[public_profile, email]", login.intent.getStringArrayListExtra("permissions").toString());
        Intent data = new Intent().putExtra("access_token", "tok").putExtra("user_id", "42");
        // The request code goes back unchanged, so CallbackManager finds the handler that
        // LoginManager registered for it. OK and cancel get the same extras, and cancel ignores
        // them.
        FacebookManager.onActivityResult(login.requestCode, resultCode, data);
    }

    @Test
    public void loginAnsweredOkOrCancelled() {
        init("app");
        FacebookManager.FacebookLogin();
        answerLogin(Activity.RESULT_OK);
        assertEquals("42", FacebookManager.GetFaceBookValue("userId"));
        assertEquals("tok", FacebookManager.GetFaceBookValue("token"));

        FacebookManager.FacebookLogin();
        answerLogin(Activity.RESULT_CANCELED);
        // The success message has empty text and the cancel message has "cancel". Each answered
        // login adds one entry.
        assertEquals("[FB.__FB_LoginSuccess: , FB.__FB_LoginFailed: cancel]", GameHost.unity().toString());
    }

    @Test
    public void loginWithoutAppIdFails() {
        // With an empty app id, LoginManager reports onError and starts no intent. Only the
        // failure prefix is checked.
        init("");
        FacebookManager.FacebookLogin();
        assertTrue(GameHost.unity().get(0).startsWith("FB.__FB_LoginFailed: "));
    }

    @Test
    public void pictureAddressOfTheGivenId() {
        init("app");
        FacebookManager.SetFacebookPicture("1001");
        // The empty id is expected to leave the address built from 1001 in place.
        FacebookManager.SetFacebookPicture("");
        assertEquals("https://graph.facebook.com/1001/picture", FacebookManager.GetFaceBookValue("picture"));
    }

    @Test
    public void shareStartsIntentWithLinkAndQuote() {
        init("app");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("link", "https://example.com/game");
        params.put("quote", "Beat my score");
        FacebookManager.Share(params);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected text is the quote, a newline, then the link.
        assertEquals("Beat my score\nhttps://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logoutClearsUser() {
        init("app");
        FacebookManager.FacebookLogin();
        answerLogin(Activity.RESULT_OK);
        // After logout, userId is expected to read back as an empty string, not null.
        FacebookManager.FacebookLogout();
        assertEquals("", FacebookManager.GetFaceBookValue("userId"));
    }
}
