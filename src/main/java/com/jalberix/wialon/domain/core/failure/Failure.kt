package com.jalberix.wialon.domain.core.failure

/**
 * Why a call failed. The server's error codes map onto these kinds in the data layer.
 */
sealed class Failure {
    /** The stored token or auth hash was refused by the server. */
    object InvalidTokenFailure : Failure()
    /** The server refused the call for lack of rights. */
    object AccessDeniedFailure : Failure()
    /** The server no longer knows the session. */
    object NoSidFailure : Failure()
    /** User name or password refused. */
    object InvalidCredentialsFailure : Failure()
    /** Nothing stored to work with, e.g. no active account. */
    object NoDataFailure : Failure()
    /** Any other server error, with its code. */
    data class ServerFailure(val code: Int) : Failure()
}
