/*
 * Login entry points per provider. loginQq and loginWx take a single code string, while Google and
 * Facebook take profile fields plus tokens.
 */
package com.garrolix.libs.android.plugins.login2;

public interface ThirdPartyLogin {
    void loginQq(String code);

    void loginWx(String code);

    void loginGoogle(String googleId, String googleName, String googleAvatar, String googleIdToken, String googleServerAuthCode);

    void loginFacebook(String facebookId, String facebookName, String facebookAvatar, String facebookGender, String facebookAccessToken);
}
