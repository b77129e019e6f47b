package com.mitabex.basic.net.exception

/**
 * 章节缓存写入失败
 */
class WriteFileFailException : Exception()
