package com.jalberix.wialon.di

import javax.inject.Scope

/** Scope of what lives as long as the activity. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityContext
