// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication), called members only:
// a signed-in user as FirebaseAuth.signIn made it. Sign-in services are not rebuilt here.
package com.google.firebase.auth;

/**
 * Abstract in Firebase; here it just holds given values.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
