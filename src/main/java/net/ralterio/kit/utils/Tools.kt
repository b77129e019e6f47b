/*
 * Validates input with one character-class regex; null and empty fail before matching.
 */
package net.ralterio.kit.utils

object Tools {
    /**
     * 输入是否只含汉字、字母和数字（空输入为 false）
     */
    fun checkInput(input: String?): Boolean {
        return !input.isNullOrEmpty() && input.matches(Regex("[\\u4e00-\\u9fa5a-zA-Z0-9]+"))
    }
}
