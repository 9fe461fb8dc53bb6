package com.jalberix.wialon.domain.interactor.menu

import javax.inject.Inject

// Handed to the root presenter only; nothing calls it.
class GetNavigationMenuItems @Inject constructor()
