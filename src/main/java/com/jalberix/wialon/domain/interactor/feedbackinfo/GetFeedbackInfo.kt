package com.jalberix.wialon.domain.interactor.feedbackinfo

import javax.inject.Inject

// Handed to the root presenter only; nothing calls it.
class GetFeedbackInfo @Inject constructor()
