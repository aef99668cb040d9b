/*
 * Turns a GraphQL login, registration or social sign-in response into a LoginData that holds a
 * user, an account error or social registration details. The Type fixed at construction decides
 * which top-level field parseData reads, and parseErrors maps only the first error. For responses
 * that carry a user, the token, profile id and client object go to SocialNetDataReader, which
 * builds the User.
 */
package ru.quarevio.client.objects.parsing;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.quarevio.client.repositories.user.data.AccountError;
import ru.quarevio.client.repositories.user.data.User;
import ru.quarevio.CommandUtils;
import ru.quarevio.GraphqlResponseParser;
import ru.quarevio.LoginData;
import ru.quarevio.SocialNetDataReader;
import ru.quarevio.SocialRegistrationInfo;
import ru.quarevio.StringUtils;

public class LoginRegisterParser extends GraphqlResponseParser {

    public final Type type;

    public LoginRegisterParser(Type type) {
        super(true, false);
        this.type = type;
    }

    @NonNull
    @Override
    public Object parseErrors(JSONArray jArray) throws JSONException {
        // Only the first entry is read. An empty array makes getJSONObject throw JSONException to
        // the caller.
        final JSONObject error = jArray.getJSONObject(0);
        AccountError accountError;
        // The error's code is preferred. If it has no code string, the message is mapped instead,
        // and if both are missing the JSONException escapes to the caller.
        try {
            final String code = error.getString("code");
            accountError = AccountError.Companion.fromString(code);
        } catch (JSONException e) {
            final String message = error.getString("message");
            accountError = AccountError.Companion.fromString(message);
        }
        return new LoginData(null, accountError, null);
    }

    @NonNull
    @Override
    public Object parseData(JSONObject jData) throws JSONException {
        final LoginData loginData;
        switch (type) {
            case LOGIN: {
                final JSONObject loginObject = jData.getJSONObject("login");

                // Only the login path prefixes the token with "JWT "; registration and social
                // tokens are passed on exactly as received.
                final String authToken = StringUtils.newBuilder("JWT ")
                        .append(loginObject.getString("token"))
                        .toString();
                final JSONObject userObject = loginObject.getJSONObject("user");
                final String userProfileId = userObject.getString("_id");
                final JSONObject clientObject = userObject.getJSONObject("client");

                final User usr = new SocialNetDataReader().readUser(clientObject, userProfileId, authToken);
                loginData = new LoginData(usr, null, null);
                break;
            }
            case REGISTER: {
                final JSONObject registerObject = jData.getJSONObject("registerWithCheck");
                final String authToken = registerObject.getString("token");
                final JSONObject userObject = registerObject.getJSONObject("user");
                final String userProfileId = userObject.getString("_id");
                final JSONObject clientObject = userObject.getJSONObject("client");


                final User usr = new SocialNetDataReader().readUser(clientObject, userProfileId, authToken);
                loginData = new LoginData(usr, null, null);
                break;
            }
            // SOCIAL is handled by the default branch together with any unmatched value.
            case SOCIAL:
            default: {
                final JSONObject socialNetObject = jData.getJSONObject("requireCheckSocialNet");

                final String socialNetInfo = socialNetObject.getString("socialNetInfo");
                // An empty socialNetInfo selects the branch that reads token and user in the same
                // way as the other types. A non-empty one selects registration details instead,
                // and the result then holds no User.
                if (CommandUtils.isEmptyString(socialNetInfo)) {
                    final String authToken = socialNetObject.getString("token");
                    final JSONObject userObject = socialNetObject.getJSONObject("user");
                    final String userProfileId = userObject.getString("_id");
                    final JSONObject clientObject = userObject.getJSONObject("client");

                    final User usr = new SocialNetDataReader().readUser(clientObject, userProfileId, authToken);
                    loginData = new LoginData(usr, null, null);
                } else {
                    // userRegistrationInfo comes as a JSON string rather than a nested object, so
                    // it is parsed a second time before email and name are read.
                    final String userRegistrationInfo = socialNetObject.getString("userRegistrationInfo");
                    final JSONObject userRegInfo = new JSONObject(userRegistrationInfo);
                    final String email = userRegInfo.getString("email");
                    final String name = userRegInfo.getString("name");
                    final SocialRegistrationInfo user = new SocialRegistrationInfo(socialNetInfo, email, name);
                    loginData = new LoginData(null, null, user);
                }
            }
        }
        return loginData;
    }

    /**
     * Each value holds the name of the response field that its branch in parseData reads; for
     * example LOGIN corresponds to "login".
     */
    public enum Type {
        LOGIN("login"),
        REGISTER("registerWithCheck"),
        SOCIAL("requireCheckSocialNet");

        Type(String value) {
            this.value = value;
        }

        public String value;
    }
}
