// Stands in for the hosting's web sign-in page: the login form hands it user name and password, the
// fleet server stand-in answers with an auth hash, which the app then signs in with.
package com.jalberix.wialon.stubs

object SignInPage {
    /** The auth hash, or null when the server refuses the user name and password. */
    fun signIn(user: String, password: String): String? =
        try { FleetServer.instance.signIn(user, password) } catch (e: FleetException) { null }
}
