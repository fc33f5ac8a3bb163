package fentario.mchatcore.uinew;

/**
 * What account/verifyPhoneNumber answered, handed from the HTTP thread to the verify screens.
 */
final class LoginResult {

    final int userId;
    final String pwd;
    final String token;
    final boolean isNewUser;
    final boolean isUnsetProfile;
    final int hideName;
    final int hideEmail;
    final int hideHomePage;

    LoginResult(int userId, String pwd, String token, boolean isNewUser, boolean isUnsetProfile,
            int hideName, int hideEmail, int hideHomePage) {
        this.userId = userId;
        this.pwd = pwd;
        this.token = token;
        this.isNewUser = isNewUser;
        this.isUnsetProfile = isUnsetProfile;
        this.hideName = hideName;
        this.hideEmail = hideEmail;
        this.hideHomePage = hideHomePage;
    }
}
