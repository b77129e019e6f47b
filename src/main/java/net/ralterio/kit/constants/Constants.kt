/*
 * Holds app-wide constants, currently one negative result code.
 */
package net.ralterio.kit.constants

object Constants {
    /**
     * 加入书架时书籍已在书架中（LocalDataRepository.addBook 的返回值）
     */
    const val BOOK_EXISTS = -3L
}
