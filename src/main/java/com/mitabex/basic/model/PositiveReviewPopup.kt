/*
 * Declares an empty class, not Serializable, with no properties or methods.
 */
package com.mitabex.basic.model

class PositiveReviewPopup
