package com.mitabex.basic.model

import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models. A plain ViewModel, so the default factory can build subclasses
 * that have a no-argument constructor.
 */
open class DisposableAndroidViewModel : ViewModel()
