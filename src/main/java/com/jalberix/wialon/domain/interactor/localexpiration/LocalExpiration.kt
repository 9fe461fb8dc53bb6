package com.jalberix.wialon.domain.interactor.localexpiration

import javax.inject.Inject

// Handed to the root presenter only; nothing calls them.
class GetLocalExpirationInfo @Inject constructor()
/**
 * Like the class above, this one has no members.
 */
class GetWialonLocalExpiredDate @Inject constructor()
