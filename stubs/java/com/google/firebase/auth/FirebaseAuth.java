// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication), called members only.
// Sign-in services are not rebuilt here: nobody is signed in until a test or the start
// signs a user in by signIn(uid, email); signOut() clears it.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Firebase has no such method; its sign-in is asynchronous, this is immediate.
     */
    public FirebaseUser signIn(String uid, String email) {
        currentUser = new FirebaseUser(uid, email);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
