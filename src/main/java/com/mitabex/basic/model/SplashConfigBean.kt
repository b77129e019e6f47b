/*
 * Declares an empty Serializable class with no properties or methods.
 */
package com.mitabex.basic.model

import java.io.Serializable

class SplashConfigBean : Serializable
