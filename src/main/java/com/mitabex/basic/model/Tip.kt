/*
 * Declares an empty class with no properties or methods.
 */
package com.mitabex.basic.model

class Tip
