package com.jalberix.wialon.domain.interactor.usermessages

import javax.inject.Inject

// Handed to the root presenter only; nothing calls them.
class GetUserMessages @Inject constructor()
/**
 * Like the class above, this one has no members.
 */
class SetMessageRead @Inject constructor()
